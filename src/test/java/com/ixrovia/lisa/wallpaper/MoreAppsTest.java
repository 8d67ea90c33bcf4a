/*
 * Tests the more-apps screen reached from settings. The two apps saved into ConfigManager's
 * moreapp list are shown with title, text, user count and rating. Install opens the market link
 * for the app's actionUrl, falling back to the web store link when no market app resolves. The
 * icon and image URLs point at AppTestBase's closed port, so image loads cannot reach a server.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.view.moreapp.MoreAppActivity;
import com.ixrovia.lisa.wallpaper.view.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MoreAppsTest extends AppTestBase {
    /**
     * Filled as title, text, actionUrl, stars, numberOfUser; stars go in unquoted, so "4.5"
     * becomes the JSON number 4.5.
     */
    private static final String APP = "{\"title\":\"%s\",\"text\":\"%s\",\"iconUrl\":\"" + CLOSED + "i.png\",\"mainImageUrl\":\""
            + CLOSED + "m.png\",\"actionUrl\":\"%s\",\"stars\":%s,\"numberOfUser\":%d}";

    @Before
    public void init() throws Exception {
        MyBillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Saved before any screen opens, so the list the screen shows comes from this JSON.
        ConfigManager.getInstance().saveMoreApp("{\"moreapp\":[" + String.format(APP, "Puzzle", "A puzzle game", "com.example.puzzle", "4.5", 120000)
                + "," + String.format(APP, "Notes", "Quick notes", "com.example.notes", "4.0", 5000) + "]}");
    }

    private static MoreAppActivity openFromSettings() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s.findViewById(R.id.row_setting_moreapp));
        // MoreAppActivity is built from the intent the settings row started, so it gets whatever
        // extras that row sends.
        return Robolectric.buildActivity(MoreAppActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    private static View row(MoreAppActivity a, int position) throws InterruptedException {
        RecyclerView rv = a.findViewById(R.id.lv_more_app);
        // RecyclerView binds only the rows it lays out, so the row is scrolled into place and the
        // looper is run until its holder exists.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void configAppsListedAndInstallOpensMarket() throws Exception {
        MoreAppActivity a = openFromSettings();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.lv_more_app)).getAdapter().getItemCount());
        View first = row(a, 0);
        assertEquals("Puzzle", text(first, R.id.tv_title));
        assertEquals("A puzzle game", text(first, R.id.tv_text));
        // The count is shown raw with a users suffix and no digit grouping: 120000 gives "120000
        // users".
        assertEquals("120000 users", text(first, R.id.tv_no_of_user));
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rating_bar)).getRating(), 0f);
        View second = row(a, 1);
        assertEquals("Notes", text(second, R.id.tv_title));
        assertEquals("5000 users", text(second, R.id.tv_no_of_user));
        click(second.findViewById(R.id.btn_install));
        assertEquals("market://details?id=com.example.notes", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void installFallsBackToWebStoreWithoutMarket() throws Exception {
        MoreAppActivity a = openFromSettings();
        Application app = RuntimeEnvironment.getApplication();
        String web = "http://play.google.com/store/apps/details?id=com.example.puzzle";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Only the web store link gets an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting the market intent, which nothing resolves, throws,
        // so the screen has to fall back to the web link.
        shadowOf(app).checkActivities(true);
        click(row(a, 0).findViewById(R.id.btn_install));
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }
}
