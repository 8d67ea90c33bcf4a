/*
 * Checks that buying remove_ads makes the user vip only once the billing client reports it owned:
 * through the viewer's go_premium dialog, through the settings screen's remove_ads dialog, and
 * through MyBillingManager's callbacks directly. Each path runs twice, unpaid then paid.
 * AppTestBase clears the owned SKUs and the manager singleton before every test, so each test
 * starts as a user with nothing bought.
 */
package com.ixrovia.lisa.wallpaper;

import static com.ixrovia.lisa.wallpaper.PhotoScreenTestBase.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ixrovia.lisa.wallpaper.billing.MyBillingCallback;
import com.ixrovia.lisa.wallpaper.billing.MyBillingManager;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.setting.SettingActivity;
import com.ixrovia.lisa.wallpaper.view.show.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

public class BillingTest extends AppTestBase {
    /** Writes down what the billing manager reports. */
    static class Recorder implements MyBillingCallback {
        /**
         * Events in arrival order, so a test can compare a whole sequence such as details, failed,
         * bought.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * Kept so the test can pass the queried details straight back into purchaseProduct.
         */
        SkuDetails details;

        @Override
        public void OnQuerySkuDetail(SkuDetails skuDetails) {
            details = skuDetails;
            heard.add("details " + skuDetails.getSku());
        }

        @Override
        public void OnPurchaseSuccess(String sku) {
            heard.add("bought " + sku);
        }

        @Override
        public void OnPurchaseFail() {
            heard.add("failed");
        }
    }

    private static boolean vip() {
        // Defaults to false when the vip flag was never written.
        return SharedPreferenceUtil.getInstance().getBoolean("vip", false);
    }

    /**
     * Presses Buy in the dialog that the row opens, unpaid and then paid: only the paid purchase makes the user vip, with
     * one toast, and hides the given view.
     */
    private static void buy(AppCompatActivity screen, int row, String tag, View gone) throws Exception {
        // Nothing is owned on this first pass, so Buy must leave vip false, show no toast and keep
        // the view visible.
        click(screen, row);
        dialog(screen, tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button is clicked directly, not through click, so the looper is idled here to
        // let the purchase result post its toast and view changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gone.getVisibility());

        // From here on the billing client reports remove_ads as owned, so the second Buy succeeds.
        BillingClient.setOwnedSkusForTest("remove_ads");
        click(screen, row);
        dialog(screen, tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vip());
        assertEquals(screen.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast());
        // Exactly one toast across both passes: the unpaid attempt showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, gone.getVisibility());
    }

    @Test
    public void buyInGoPremiumDialogMakesVipOnlyWhenPaid() throws Exception {
        MockWebServer server = PhotoScreenTestBase.serveJpegs();
        ParallaxTest.addRotationSensor();
        // With the trial count at 0, the parallax button opens the go_premium dialog, which buy
        // needs to find.
        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", 0);
        try {
            PhotoViewActivity viewer = open(PhotoViewActivity.class, server, 0);
            buy(viewer, R.id.btn_feature_parallax, "go_premium", viewer.findViewById(R.id.banner));
        } finally {
            // Shut down in finally so a failed assertion does not leave the server running into
            // later tests.
            server.shutdown();
        }
    }

    @Test
    public void buyInRemoveAdsDialogHidesPremiumRowAndBanner() throws Exception {
        MyBillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        // A settings screen closed before must not hear the purchase.
        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        buy(settings, R.id.row_setting_premium, "remove_ads", settings.findViewById(R.id.row_setting_premium));
        // Besides the premium row, the paid purchase also hides the settings banner.
        assertEquals(View.GONE, settings.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void managerReportsToEveryCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyBillingManager billing = MyBillingManager.getInstance();
        billing.init(context);
        assertFalse(vip());
        // init alone already fills the SKU map with remove_ads details, before any query.
        assertEquals("remove_ads", billing.getSkuResultMap().get("remove_ads").getSku());

        Recorder one = new Recorder();
        Recorder two = new Recorder();
        billing.addCallback(one);
        billing.addCallback(two);
        // one.details is used on the next line, so the query must report to the callbacks before
        // it returns.
        billing.querySkuDetails("remove_ads", BillingClient.SkuType.INAPP);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Unpaid first, so each recorder hears failed before bought.
        billing.purchaseProduct(activity, one.details);
        BillingClient.setOwnedSkusForTest("remove_ads");
        billing.purchaseProduct(activity, one.details);
        for (Recorder recorder : Arrays.asList(one, two)) {
            assertEquals(Arrays.asList("details remove_ads", "failed", "bought remove_ads"), recorder.heard);
        }

        // A second init with remove_ads owned still leaves the user vip.
        MyBillingManager.getInstance().init(context);
        assertTrue(vip());
    }
}
