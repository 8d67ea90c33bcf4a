/*
 * Exercises the settings screen under Robolectric. It covers how the screen is reached from the
 * photo list, and which rows the VIP flag and the saved update, fanpage and more-app configs show
 * or hide. It also checks what each row starts or shows, and how a display-mode change recreates
 * both open screens. init prepares the database and the billing manager before every test. Configs
 * are always saved through ConfigManager before open builds the activity, because the rows are
 * checked right after setup.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.dialog.DisplayModeDialog;
import com.ixrovia.lisa.wallpaper.view.moreapp.MoreAppActivity;
import com.ixrovia.lisa.wallpaper.view.observables.ThemeChangeObservable;
import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;
import com.ixrovia.lisa.wallpaper.view.setting.EffectActivity;
import com.ixrovia.lisa.wallpaper.view.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class SettingsTest extends AppTestBase {
    /**
     * A single entry is enough to make the more-app row visible, while the empty moreapp array
     * used elsewhere hides it.
     */
    private static final String APPS = "{\"moreapp\":[{\"title\":\"Puzzle\",\"text\":\"Game\",\"iconUrl\":\"" + CLOSED
            + "i.png\",\"mainImageUrl\":\"" + CLOSED + "m.png\",\"actionUrl\":\"com.example.puzzle\",\"stars\":4.5,\"numberOfUser\":120000}]}";

    @Before
    public void init() throws Exception {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).initDatabase();
        MyBillingManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static SettingActivity open() {
        // setup takes the activity through create, start and resume, so the rows already reflect
        // the saved config and preferences when it returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static int visibility(SettingActivity s, int id) {
        return s.findViewById(id).getVisibility();
    }

    private static Intent next(SettingActivity s) {
        return shadowOf(s).getNextStartedActivity();
    }

    private static String message() {
        // Reads the message of whichever dialog was shown most recently, so it must be called
        // right after the click that opened the dialog being checked.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingsOpenFromPhotoListAndRate() {
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        click(list.findViewById(R.id.btn_hamburger));
        Intent open = shadowOf(list).getNextStartedActivity();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // No theme preference is saved in this test, and the display mode then reads Light.
        assertEquals("Light", ((TextView) s.findViewById(R.id.tv_display_mode)).getText().toString());
        click(s.findViewById(R.id.row_setting_rate));
        assertEquals("market://details?id=com.ixrovia.lisa.wallpaper", next(s).getDataString());
    }

    @Test
    public void rowsFollowConfigAndVip() {
        // First pass meets every hiding rule: a VIP user, an update config formatted with false, a
        // disabled fanpage and an empty more-app list. Each listed row and underline must then be
        // GONE.
        SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        ConfigManager.getInstance().saveUpdate(String.format(PhotoListTest.UPDATE, false, 2));
        ConfigManager.getInstance().saveFanpage("{\"target\":\"def\",\"link\":\"https://fanpage.example/\",\"enable\":false}");
        ConfigManager.getInstance().saveMoreApp("{\"moreapp\":[]}");
        SettingActivity s = open();
        for (int id : new int[]{R.id.row_setting_premium, R.id.row_setting_notify_update, R.id.underline_notify_update,
                R.id.row_setting_fb, R.id.underline_fb, R.id.row_setting_moreapp}) {
            assertEquals(View.GONE, visibility(s, id));
        }
        // The shopping row has no hiding rule, so its group stays.
        assertEquals(View.VISIBLE, visibility(s, R.id.row_setting_shopping));
        assertEquals(View.VISIBLE, visibility(s, R.id.row_moreapp_shop_fb));

        // Second pass reverses each condition and also saves the update notice preference as
        // false. The rows reappear, and the switch follows the saved false rather than the config.
        SharedPreferenceUtil.getInstance().putBoolean("vip", false);
        SharedPreferenceUtil.getInstance().putBoolean("update_app_noti", false);
        ConfigManager.getInstance().saveUpdate(String.format(PhotoListTest.UPDATE, true, 2));
        ConfigManager.getInstance().saveFanpage("{\"target\":\"def\",\"link\":\"https://fanpage.example/\",\"enable\":true}");
        ConfigManager.getInstance().saveMoreApp(APPS);
        s = open();
        for (int id : new int[]{R.id.row_setting_premium, R.id.row_setting_notify_update, R.id.underline_notify_update,
                R.id.row_setting_fb, R.id.underline_fb, R.id.row_setting_moreapp}) {
            assertEquals(View.VISIBLE, visibility(s, id));
        }
        assertFalse(((Switch) s.findViewById(R.id.swt_notify)).isChecked());
    }

    @Test
    public void rowsDoTheirActions() {
        ConfigManager.getInstance().saveUpdate(String.format(PhotoListTest.UPDATE, true, 2));
        ConfigManager.getInstance().saveMoreApp(APPS);
        SettingActivity s = open();
        // Each click is checked with next, which takes the intent that click started, so every
        // click must be paired with its check in this order.
        click(s.findViewById(R.id.row_setting_parallax));
        assertEquals(EffectActivity.class.getName(), next(s).getComponent().getClassName());
        click(s.findViewById(R.id.row_setting_moreapp));
        assertEquals(MoreAppActivity.class.getName(), next(s).getComponent().getClassName());
        click(s.findViewById(R.id.row_setting_feedback));
        Intent mail = next(s);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + s.getString(R.string.email), mail.getDataString());
        click(s.findViewById(R.id.row_setting_share));
        // The started intent carries the SEND intent in EXTRA_INTENT, as a chooser does, so the
        // shared text is read from the inner intent.
        Intent share = next(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixrovia.lisa.wallpaper"));
        click(s.findViewById(R.id.row_setting_privacy));
        assertEquals(s.getString(R.string.privacy_policy_url), next(s).getDataString());
        click(s.findViewById(R.id.row_setting_about));
        assertEquals("Version 1.0", message());
        click(s.findViewById(R.id.row_setting_disclaimer));
        assertEquals(s.getString(R.string.disclaimer_content), message());
        click(s.findViewById(R.id.row_setting_premium));
        assertTrue(((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("remove_ads")).getDialog().isShowing());

        Switch swt = s.findViewById(R.id.swt_notify);
        // With the preference unset, the switch starts checked. Clicking the row and clicking the
        // switch each flip it and save the new value under update_app_noti: first false, then
        // true.
        assertTrue(swt.isChecked());
        click(s.findViewById(R.id.row_setting_notify_update));
        assertFalse(swt.isChecked());
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("update_app_noti", true));
        click(swt);
        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("update_app_noti", false));
    }

    /** Picks a display mode in settings; the photo list behind is recreated and shows its update notice again. */
    private static void switchMode(ActivityController<SettingActivity> settings, ActivityController<PhotoListActivity> list,
                                   int mode) throws Exception {
        // Keeps the current instance so the wait below can tell when recreation has replaced it;
        // list.get() then returns the new one.
        PhotoListActivity oldList = list.get();
        click(settings.get().findViewById(R.id.row_setting_display));
        // mode is used as the list position of the dialog item, so DARK_MODE and LIGHT_MODE must
        // match the order of the items.
        shadowOf(dialog(settings.get(), "display_mode").getListView()).performItemClick(mode);
        // Recreation has not finished when the click returns, so the test waits for the instance
        // to change before checking the new screen.
        waitUntil(() -> list.get() != oldList);
        assertTrue(dialog(list.get(), "update").isShowing());
    }

    @Test
    public void darkModeRecreatesOpenScreens() throws Exception {
        // The update config is saved first so the photo list shows its update dialog, which
        // switchMode expects after every recreation.
        ConfigManager.getInstance().saveUpdate(String.format(PhotoListTest.UPDATE, true, 2));
        ActivityController<PhotoListActivity> list = Robolectric.buildActivity(PhotoListActivity.class).setup();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        switchMode(settings, list, DisplayModeDialog.DARK_MODE);

        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("theme_dark", false));
        TypedValue bg = new TypedValue();
        // Resolving bgColor through the recreated list's theme checks that the screen itself
        // picked up the dark theme, not just the preference.
        list.get().getTheme().resolveAttribute(R.attr.bgColor, bg, true);
        assertEquals(list.get().getColor(R.color.darkBackground), bg.data);
        assertEquals("Dark", ((TextView) settings.get().findViewById(R.id.tv_display_mode)).getText().toString());
        // Two observers means only the live list and settings screens are registered, not the
        // instances destroyed by recreation.
        assertEquals(2, ThemeChangeObservable.getInstance().countObservers());
        // Screens destroyed by the recreation must not stay registered for billing results.
        assertEquals(Collections.singletonList(settings.get()), field(MyBillingManager.getInstance(), "mBillingCallbacks"));

        switchMode(settings, list, DisplayModeDialog.LIGHT_MODE);
        assertEquals("Light", ((TextView) settings.get().findViewById(R.id.tv_display_mode)).getText().toString());
    }
}
