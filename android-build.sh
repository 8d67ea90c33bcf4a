#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AAR libraries' classes into target/classes for javac and
# Robolectric, builds R and the resource package with Debian's aapt, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" '*.class' -d "$T/classes" || [ $? -eq 11 ]; }
    done
    # The old support library (ucrop's base) is taken for its classes only: its resources clash with androidx's.
    case "$(basename "$d")" in appcompat-v7-*|support-*|animated-vector-drawable-*) continue ;; esac
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:com.google.android.material:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.recyclerview:androidx.transition:androidx.viewpager2:pub.devrel.easypermissions:com.bumptech.glide:com.yalantis.ucrop
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixrovia.lisa.wallpaper
PROPS
