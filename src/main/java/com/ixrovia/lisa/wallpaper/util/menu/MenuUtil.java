package com.ixrovia.lisa.wallpaper.util.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.config.ConfigConstants;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.fanpage.Fanpage;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.moreapp.MoreAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu actions of the photo list and settings screens, each run for the context handed to
 * getInstance.
 */
public class MenuUtil {
    /**
     * Web store page prefix; the package name is appended to it.
     */
    private static final String STORE_WEB_URL = "http://play.google.com/store/apps/details?id=";
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;

    private MenuUtil(Context context) {
        mContext = context;
    }

    /**
     * A new instance per call, so no screen is held after it finishes.
     */
    public static MenuUtil getInstance(Context context) {
        return new MenuUtil(context);
    }

    public void fb() {
        Fanpage fanpage = ConfigManager.getInstance().getFanpage();
        // Nothing opens while no fanpage config is loaded.
        if (fanpage != null) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(fanpage.getLink())));
        }
    }

    /**
     * Opens the "link" of the shop entry FetchPreConfig saved; nothing happens while none is saved.
     */
    public void shopping() {
        try {
            // With nothing saved the empty string fails to parse, and a missing "link" also
            // throws; both end in the catch.
            JSONObject shop = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, ""));
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(shop.getString("link"))));
        } catch (JSONException e) {
            LogDebug.e(TAG, e.getMessage());
        }
    }

    public void moreApp() {
        // Started directly, with no toast fallback, since the activity is in this app.
        mContext.startActivity(new Intent(mContext, MoreAppActivity.class));
    }

    public void feedback() {
        sendMail(mContext.getString(R.string.email));
    }

    /**
     * Starts a mail to the given address with the app's name as subject.
     */
    public void sendMail(String email) {
        // ACTION_SENDTO with mailto, so only mail apps offer to handle it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        open(intent);
    }

    /**
     * Opens the store app at this app's page, or the web store page when no store app is there.
     */
    public void rate() {
        try {
            // Started directly, so a missing store app reaches the catch; open would only show a
            // toast.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Goes through open, so a device with no browser gets a toast.
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + mContext.getPackageName())));
        }
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_URL + mContext.getPackageName());
        // A chooser, so the user picks the app each time.
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_app_via)));
    }

    public void about(Activity activity) {
        // Stays empty in the message when the package info cannot be read.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        showMessage(activity, activity.getString(R.string.app_name), activity.getString(R.string.about_version, version));
    }

    public void privacyPolicy() {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.privacy_policy_url))));
    }

    public void disclaimer(Activity activity) {
        showMessage(activity, activity.getString(R.string.disclaimer), activity.getString(R.string.disclaimer_content));
    }

    private void showMessage(Activity activity, String title, String message) {
        // Takes an Activity, because the dialog needs a window to attach to.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Starts the intent, with a toast instead of a crash when no app can handle it.
     */
    private void open(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.unexpected_exception, Toast.LENGTH_SHORT).show();
        }
    }
}
