/*
 * Walks the startup chain without naming its screens. Each activity gets up to 10 s of looper time
 * to start the next, and each one found is built from the started intent so its extras carry over.
 * Once PhotoListActivity is reached, the run waits for the adapter to fill and gives pending work
 * another 3 s, then counts rows and draws the decor view. A screen that stalls fails with an
 * AssertionError naming it.
 */
package com.ixrovia.lisa.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's run command: starts the manifest's launcher activity as the host does, follows each started
 * activity into the photo list, prints what it shows and writes target/photo-list.png. Its name keeps it out of
 * the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher is resolved from the manifest, so a change of launcher activity needs no
        // change here.
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = start(name, intent);
        while (!(activity instanceof PhotoListActivity)) {
            Intent next = null;
            // At most 100 passes of 100 ms looper time, each also sleeping 50 ms of real time.
            for (int i = 0; i < 100 && next == null; i++) {
                pass(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
            }
            activity = start(next.getComponent().getClassName(), next);
        }
        RecyclerView list = activity.findViewById(R.id.lv_photo);
        // Up to 100 more passes until the adapter exists and has items; if it never fills, the run
        // goes on and reports 0 photos.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            pass(Duration.ofMillis(100));
        }
        // Thirty passes, 3 s of looper time, for work started after the items arrive to finish
        // before counting.
        for (int i = 0; i < 30; i++) {
            pass(Duration.ofMillis(100));
        }
        int photos = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        int shown = 0;
        int labels = 0;
        // Only attached children are counted, so shown and labels cover the rows on screen, while
        // photos counts every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            shown += item.findViewById(R.id.photo).getVisibility() == View.VISIBLE ? 1 : 0;
            labels += item.findViewById(R.id.tv_label_new).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        System.out.println("Photo list: " + photos + " photos, " + list.getChildCount() + " on screen, "
                + shown + " images loaded, " + labels + " with the NEW label");
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                System.out.println("Dialog shown: " + fragment.getTag());
            }
        }
        View root = activity.getWindow().getDecorView();
        // On the w360dp-h640dp-xhdpi screen set by @Config, density 2 makes a full-screen decor
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder does not
        // exist.
        File png = new File("target/photo-list.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        System.out.println("Started " + className);
        // setup runs create, start and resume and makes the activity visible before it is
        // returned.
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets the main looper's clock run on while background work goes on. */
    private static void pass(Duration duration) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Sleeping for half the advanced time gives background threads real time to progress, 50
        // ms for each 100 ms pass.
        Thread.sleep(duration.toMillis() / 2);
    }
}
