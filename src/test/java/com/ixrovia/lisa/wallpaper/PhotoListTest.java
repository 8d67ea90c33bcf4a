/*
 * Drives the album list screen against rows written straight into the database. The rows show in a
 * two-column staggered grid, twenty at a time, and a further page is appended after a delay when
 * the end is reached; each tile opens the viewer. Config saved through ConfigManager controls the
 * update dialog and the fanpage and shop links, which the settings screen opens too. Pressing back
 * finishes on the first run and afterwards asks for a rating, and the answer is remembered in
 * preferences.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.photolist.PhotoListActivity;
import com.ixrovia.lisa.wallpaper.view.setting.SettingActivity;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

public class PhotoListTest extends AppTestBase {
    /**
     * Store page for this app, opened by both the update dialog and a high rating.
     */
    private static final String MARKET = "market://details?id=com.ixrovia.lisa.wallpaper";
    /**
     * %b fills enable and %d the versionCode; in these tests 2 shows the dialog while 1 does not.
     */
    static final String UPDATE = "{\"enable\":%b,\"versionCode\":%d,\"versionName\":\"1.1\",\"title\":\"New\",\"message\":\"Update\"}";
    private static final String FANPAGE = "{\"target\":\"def\",\"link\":\"https://fanpage.example/def\",\"enable\":%b}";

    @Before
    public void initDb() throws Exception {
        // Each test needs the database created before any insert or screen reads it.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).initDatabase();
    }

    private static void insert(int count, String created) {
        for (int i = 0; i < count; i++) {
            // With no date given, row i is dated i days before a fixed start, so every row has
            // distinct URLs and newest-first order equals insertion order.
            String day = created != null ? created : LocalDate.of(2020, 1, 1).minusDays(i).toString();
            DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertToAlbum("Lisa",
                    new Photo().setThumbnail(CLOSED + "564x/" + day).setPath(CLOSED + "1200x/" + day).setCreated(day));
        }
    }

    private static PhotoListActivity open() {
        return Robolectric.buildActivity(PhotoListActivity.class).setup().get();
    }

    private static RecyclerView list(PhotoListActivity a) {
        return a.findViewById(R.id.lv_photo);
    }

    private static String nextUri(PhotoListActivity a) {
        return shadowOf(a).getNextStartedActivity().getData().toString();
    }

    @Test
    public void storedAlbumShowsAndTapOpensViewer() throws Exception {
        insert(3, null);
        PhotoListActivity a = open();
        RecyclerView rv = list(a);
        assertEquals(View.GONE, a.findViewById(R.id.load_init).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The grid binds its children on a later layout pass, so the test waits until position 1
        // exists before tapping it.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), i.getComponent().getClassName());
        // The viewer gets the album, plus the full-size path of the tapped row (the second, one
        // day older) as its starting photo.
        assertEquals("Lisa", ((Album) i.getParcelableExtra("album")).getName());
        assertEquals(CLOSED + "1200x/2019-12-31", i.getStringExtra("click_signature"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrollingAppendsPagesOfTwenty() throws Exception {
        insert(45, null);
        PhotoListActivity a = open();
        RecyclerView rv = list(a);
        View more = a.findViewById(R.id.load_more_progress);
        assertEquals(20, rv.getAdapter().getItemCount());
        // Each step is {scroll target, count while loading, count after}: reaching the last shown
        // item shows the progress bar, and the next 20 rows, or the last 5 of 45, arrive after 1.9
        // s but by 2.1 s.
        for (int[] step : new int[][]{{19, 20, 40}, {39, 40, 45}}) {
            rv.scrollToPosition(step[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals(View.VISIBLE, more.getVisibility());
            assertEquals(step[1], rv.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(step[2], rv.getAdapter().getItemCount());
        }
        // At the end of the data no further page is added even after five seconds, and the
        // progress bar is hidden again.
        rv.scrollToPosition(44);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(45, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());
        // Reads the adapter's own list to check that all 45 rows arrived in order, with no gaps or
        // repeats where the pages join.
        List<Photo> shown = (List<Photo>) field(rv.getAdapter(), "mPhotoList");
        for (int i = 0; i < 45; i++) {
            assertEquals(CLOSED + "564x/" + LocalDate.of(2020, 1, 1).minusDays(i), shown.get(i).getThumbnail());
        }
    }

    @Test
    public void newLabelOnlyWithinTwoDays() throws Exception {
        insert(1, LocalDate.now().minusDays(1).toString());
        insert(1, LocalDate.now().minusDays(3).toString());
        insert(1, "not a date");
        RecyclerView rv = list(open());
        waitUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        // Sorted by date text, newest first: "not a date", yesterday, three days ago.
        int[] expected = {View.GONE, View.VISIBLE, View.GONE};
        // Only yesterday's row, inside the two-day window, shows the label; the unparseable text
        // gets none.
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_label_new).getVisibility());
        }
    }

    @Test
    public void updateNoticeOpensStore() {
        ConfigManager.getInstance().saveUpdate(String.format(UPDATE, true, 2));
        PhotoListActivity a = open();
        // The dialog is found under the fragment tag update when config enables it with
        // versionCode 2.
        AlertDialog d = dialog(a, "update");
        assertTrue(d.isShowing());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MARKET, nextUri(a));
    }

    @Test
    public void updateNoticeNeedsEveryCondition() {
        // Each of three cases alone hides the dialog: disabled in config, versionCode 1, or
        // update_app_noti turned off by the user.
        ConfigManager.getInstance().saveUpdate(String.format(UPDATE, false, 2));
        assertNull(dialog(open(), "update"));
        ConfigManager.getInstance().saveUpdate(String.format(UPDATE, true, 1));
        assertNull(dialog(open(), "update"));
        ConfigManager.getInstance().saveUpdate(String.format(UPDATE, true, 2));
        SharedPreferenceUtil.getInstance().putBoolean("update_app_noti", false);
        assertNull(dialog(open(), "update"));
    }

    private static SettingActivity openSettings(PhotoListActivity a) {
        click(a.findViewById(R.id.btn_hamburger));
        // The hamburger starts the settings screen, and building it from that exact intent gives
        // it the extras the list sent.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fanpageButtonAndRowOpenLink() {
        MyBillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().saveFanpage(String.format(FANPAGE, true));
        PhotoListActivity a = open();
        View like = a.findViewById(R.id.btn_fb_like);
        assertEquals(View.VISIBLE, like.getVisibility());
        click(like);
        // The config link is opened both by the list's like button and by the settings row.
        assertEquals("https://fanpage.example/def", nextUri(a));
        SettingActivity s = openSettings(a);
        assertEquals(View.VISIBLE, s.findViewById(R.id.row_setting_fb).getVisibility());
        click(s.findViewById(R.id.row_setting_fb));
        assertEquals("https://fanpage.example/def", shadowOf(s).getNextStartedActivity().getData().toString());
    }

    @Test
    public void fanpageButtonHiddenWhenDisabledOrMissing() {
        // With no fanpage config saved the button is hidden, and saving one with enable false
        // keeps it hidden.
        assertEquals(View.GONE, open().findViewById(R.id.btn_fb_like).getVisibility());
        ConfigManager.getInstance().saveFanpage(String.format(FANPAGE, false));
        assertEquals(View.GONE, open().findViewById(R.id.btn_fb_like).getVisibility());
    }

    @Test
    public void shoppingButtonAndRowOpenShopLink() {
        MyBillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().saveShopModel("{\"target\":\"def\",\"name\":\"Shop\",\"link\":\"https://shop.example/\"}");
        PhotoListActivity a = open();
        click(a.findViewById(R.id.btn_shopping));
        assertEquals("https://shop.example/", nextUri(a));
        SettingActivity s = openSettings(a);
        click(s.findViewById(R.id.row_setting_shopping));
        assertEquals("https://shop.example/", shadowOf(s).getNextStartedActivity().getData().toString());
    }

    @Test
    public void firstBackLeavesThenRatingIsAsked() {
        PhotoListActivity a = open();
        // On the first run back finishes at once and records first_time, so the rating prompt
        // waits for a later run.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("first_time", false));
        PhotoListActivity b = open();
        // Now that first_time is set, back shows a dialog and keeps the screen open.
        b.onBackPressed();
        assertFalse(b.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static AlertDialog rate(PhotoListActivity a) {
        // Clearing the flag lets every call show the dialog again, even after an earlier answer
        // set it.
        SharedPreferenceUtil.getInstance().putBoolean("never_show_rate_app", false);
        a.onBackPressed();
        // Idling runs whatever the back press queued on the main looper, so the dialog exists when
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the dialog's views for the first RatingBar; a leaf that is not one, or
     * a group with none below it, gives null.
     */
    private static RatingBar bar(View v) {
        if (v instanceof RatingBar) {
            return (RatingBar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RatingBar r = bar(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static boolean never() {
        return SharedPreferenceUtil.getInstance().getBoolean("never_show_rate_app", false);
    }

    @Test
    public void ratingOutcomesOnBack() {
        // Marks the first run as done, so back asks for a rating instead of finishing.
        SharedPreferenceUtil.getInstance().putBoolean("first_time", true);
        PhotoListActivity a = open();

        AlertDialog d = rate(a);
        // Four stars with the positive button opens the store and stops future prompts.
        bar(d.getWindow().getDecorView()).setRating(4);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(never());
        assertEquals(MARKET, nextUri(a));

        d = rate(a);
        // Three stars with the same button opens a mail draft to the app's address instead, and it
        // also stops prompts.
        bar(d.getWindow().getDecorView()).setRating(3);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(never());
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.email), mail.getDataString());
        // The negative button stops prompts but leaves the screen open.
        click(rate(a).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(never());
        assertFalse(a.isFinishing());

        d = rate(a);
        // The neutral button leaves the flag unset so prompts continue; it finishes the screen and
        // starts nothing.
        click(d.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(never());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        PhotoListActivity b = open();
        // With prompts stopped, back finishes straight away with no new dialog; the latest is
        // still the one from the neutral case.
        SharedPreferenceUtil.getInstance().putBoolean("never_show_rate_app", true);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(d, ShadowDialog.getLatestDialog());
    }
}
