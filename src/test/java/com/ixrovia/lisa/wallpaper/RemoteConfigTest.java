/*
 * Drives the remote config download against a local MockWebServer and checks what reaches
 * ConfigManager, the shop preference and AdsManager. Each test gets a fresh server on a free
 * loopback port, which is shut down afterwards. serve queues one response and returns a URL to it.
 * fetch runs FetchPreConfig on the thread pool and blocks for it. The tests cover a full config,
 * choosing a fanpage by country, a config missing one section, and sources that are unreachable or
 * not JSON.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.ixrovia.lisa.wallpaper.config.ConfigConstants;
import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.config.FetchPreConfig;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class RemoteConfigTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigManager config = ConfigManager.getInstance();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
        return "http://127.0.0.1:" + server.getPort() + "/config.json";
    }

    static JSONObject stubConfig() throws Exception {
        // The path is relative, so it resolves against the working directory; the tests only find
        // the sample config when run from the folder that holds stubs/server.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json")), "UTF-8"));
    }

    private void fetch(String url) throws Exception {
        // The ten-second limit on get makes a task that never finishes fail the test with a
        // TimeoutException instead of hanging it.
        new FetchPreConfig(app, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
    }

    private String shop() {
        return SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, null);
    }

    @Test
    public void fetchSavesEverySection() throws Exception {
        // With the SIM country set to vn, the fanpage entry targeting vn is the one the link
        // assertion below expects.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("vn");
        // In this test the URL reaches config.fetch only through this system property; the other
        // tests hand it straight to FetchPreConfig.
        System.setProperty("config.url", serve(stubConfig().toString()));
        config.fetch(app);
        // config.fetch does not wait for the download, so the test polls until the shop entry
        // appears before asserting anything.
        waitUntil(() -> shop() != null);
        assertEquals("/config.json", server.takeRequest().getPath());
        assertEquals("https://fanpage.example/vn", config.getFanpage().getLink());
        assertEquals(2, config.getMoreApp().size());
        assertEquals(2, config.getUpdate().getVersionCode());
        assertEquals("https://store.example/apps/new-wallpaper-app", config.getRedirect().getRedirectUrl());
        assertEquals("Sample Shop", new JSONObject(shop()).getString("name"));
        AdsManager ads = AdsManager.getInstance();
        assertEquals(Collections.singletonList("unity"), field(ads, "waterfall"));
        assertEquals(30000L, field(ads, "limitTime"));
        assertEquals(3, field(ads, "popupLimitShow"));
        assertEquals("unity", ((List<AdModel>) field(ads, "adModels")).get(0).getName());
    }

    @Test
    public void fanpageForUserCountryElseDef() throws Exception {
        JSONObject fanpages = new JSONObject("{\"fanpage\":[{\"target\":\"DE\",\"link\":\"de\",\"enable\":true},"
                + "{\"target\":\"def\",\"link\":\"def\",\"enable\":true},{\"target\":\"fr\",\"link\":\"fr\",\"enable\":true}]}");
        FetchPreConfig fetch = new FetchPreConfig(app, CLOSED);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        Locale locale = Locale.getDefault();
        // Traced cases: a network country of de picks the DE entry, so matching ignores case. A
        // SIM country of fr then wins over the network de. With both empty, the default locale
        // decides: JAPAN has no entry and falls back to def, while FRANCE picks fr.
        try {
            phone.setNetworkCountryIso("de");
            fetch.fetchFanpage(fanpages);
            assertEquals("de", config.getFanpage().getLink());
            phone.setSimCountryIso("fr");
            fetch.fetchFanpage(fanpages);
            assertEquals("fr", config.getFanpage().getLink());
            phone.setSimCountryIso("");
            phone.setNetworkCountryIso("");
            Locale.setDefault(Locale.JAPAN);
            fetch.fetchFanpage(fanpages);
            assertEquals("def", config.getFanpage().getLink());
            Locale.setDefault(Locale.FRANCE);
            fetch.fetchFanpage(fanpages);
            assertEquals("fr", config.getFanpage().getLink());
        } finally {
            // Restores the JVM-wide default locale so later tests do not run under France.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void missingShoppingSectionKeepsTheOthers() throws Exception {
        JSONObject json = stubConfig();
        // Only shopping_config is dropped. Every other section must still be saved, and the shop
        // preference must stay null.
        json.remove("shopping_config");
        fetch(serve(json.toString()));
        assertEquals("https://fanpage.example/def", config.getFanpage().getLink());
        assertEquals(2, config.getMoreApp().size());
        assertEquals(2, config.getUpdate().getVersionCode());
        assertEquals(3, field(AdsManager.getInstance(), "popupLimitShow"));
        assertFalse(config.getRedirect().isEnable());
        assertNull(shop());
    }

    @Test
    public void unreachableOrBrokenConfigSavesNothing() throws Exception {
        // The first URL never reaches the mock server, since only one request is counted. The
        // second gets an HTML body that is not JSON. Neither fetch may leave any section, the shop
        // entry or the ad waterfall saved.
        fetch(CLOSED + "config.json");
        fetch(serve("<html>Not found</html>"));
        assertEquals(1, server.getRequestCount());
        assertNull(config.getFanpage());
        assertNull(config.getUpdate());
        assertNull(config.getRedirect());
        assertTrue(config.getMoreApp().isEmpty());
        assertNull(shop());
        assertNull(field(AdsManager.getInstance(), "waterfall"));
    }
}
