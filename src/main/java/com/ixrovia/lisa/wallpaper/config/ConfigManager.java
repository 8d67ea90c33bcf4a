/*
 * Stores and reads the app's remote config sections as raw JSON strings in shared preferences, and
 * parses them into models on demand. FetchPreConfig, started by fetch, calls the save methods
 * after downloading the config. The get methods parse the stored text on every call. They return
 * null, or an empty or partial list, when the text is absent, malformed or missing a key. Callers
 * therefore have to handle null results. Every method goes through SharedPreferenceUtil, so it
 * must have been initialized first.
 */
package com.ixrovia.lisa.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovia.lisa.wallpaper.config.fanpage.Fanpage;
import com.ixrovia.lisa.wallpaper.config.moreapp.AppNativeAds;
import com.ixrovia.lisa.wallpaper.config.redirect.RedirectModel;
import com.ixrovia.lisa.wallpaper.config.update.UpdateModel;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private final String TAG = this.getClass().getSimpleName();
    private static ConfigManager instance;

    private ConfigManager() {
    }

    // Picks one of the mirrored config locations at random, unless the config.url setting names one
    public String getLink() {
        String setting = System.getProperty("config.url");
        if (setting != null) {
            return setting;
        }
        String[] links = {
                "https://config-mirror-one.example/config.json",
                "https://config-mirror-two.example/config.json",
                "https://config-mirror-three.example/config.json",
        };
        // nextInt(3) gives 0, 1 or 2 with equal chance, so each call can pick a different mirror.
        int random = new Random().nextInt(links.length);
        return links[random];
    }

    /**
     * Creates the single instance lazily; it holds no state of its own beyond the TAG, since all
     * data lives in preferences.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Runs on the thread-pool executor rather than AsyncTask's serial default, so the download
     * does not wait behind other queued tasks.
     */
    public void fetch(Context context) {
        new FetchPreConfig(context, getLink()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * FetchPreConfig passes the whole root config text here, not just the album array.
     */
    public void saveAlbums(String album) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, album);
    }

    public ArrayList<String> getAlbums() {
        ArrayList<String> albums = new ArrayList<>();
        try {
            // With nothing stored, the default yields ["lisa"] and is then written back at the
            // next step, so the default becomes the saved value after the first read.
            JSONObject data = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, "{\"album\" : [ \"lisa\"]}"));
            LogDebug.i(TAG, "getAlbums: " + data.toString());
            // A stored text without an "album" array throws here, before the write-back, and the
            // method returns an empty list.
            JSONArray jsonArray = data.getJSONArray("album");
            SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, data.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                String album = jsonArray.getString(i);
                albums.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return albums;
    }

    public void saveFanpage(String fanPage) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_FANPAGE, fanPage);
    }

    /**
     * Returns null when the stored text does not parse or lacks target, link or enable.
     */
    public Fanpage getFanpage() {
        try {
            JSONObject data = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_FANPAGE, ""));
            String target = data.getString("target");
            String link = data.getString("link");
            boolean enable = data.getBoolean("enable");
            return new Fanpage(link, target, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Holds the one shopping entry that FetchPreConfig picked for the user's country or the "def"
     * fallback.
     */
    public void saveShopModel(String shopModel) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, shopModel);
    }

    public void saveMoreApp(String moreApp) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_MORE_APP, moreApp);
    }

    /**
     * Entries are parsed in order and added one by one: if the third app lacks "stars", the first
     * two are still returned and the rest are skipped.
     */
    public ArrayList<AppNativeAds> getMoreApp() {
        ArrayList<AppNativeAds> apps = new ArrayList<>();
        String jsonString = SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_MORE_APP, "");

        try {
            JSONObject moreAppData = new JSONObject(jsonString);
            JSONArray data = moreAppData.getJSONArray("moreapp");
            for (int i = 0; i < data.length(); i++) {
                JSONObject app = data.getJSONObject(i);
                String title = app.getString("title");
                String text = app.getString("text");
                String iconUrl = app.getString("iconUrl");
                String mainImageUrl = app.getString("mainImageUrl");
                // The entry's actionUrl value is what goes into setPackageName.
                String packageName = app.getString("actionUrl");
                double stars = app.getDouble("stars");
                long numberOfUser = app.getLong("numberOfUser");

                AppNativeAds appNativeAds = new AppNativeAds()
                        .setTitle(title)
                        .setText(text)
                        .setIconUrl(iconUrl)
                        .setMainImageUrl(mainImageUrl)
                        .setPackageName(packageName)
                        .setStars(stars)
                        .setNumberOfUser(numberOfUser);

                apps.add(appNativeAds);

                LogDebug.i(TAG, "actionUrl: " + packageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apps;
    }

    public void saveUpdate(String update) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_UPDATE_APP, update);
    }

    /**
     * Returns null when nothing parsable is stored or any of the five keys is missing, so callers
     * must check before use.
     */
    public UpdateModel getUpdate() {
        try {
            JSONObject updateData = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_UPDATE_APP, ""));
            boolean enable = updateData.getBoolean("enable");
            long versionCode = updateData.getLong("versionCode");
            String versionName = updateData.getString("versionName");
            String title = updateData.getString("title");
            String message = updateData.getString("message");
            LogDebug.i(TAG, "versionCode" + versionCode);
            return new UpdateModel(enable, versionCode, versionName, title, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void saveRedirect(String redirect) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_REDIRECT, redirect);
    }

    /**
     * Same contract as getUpdate: null on unparsable text or a missing key.
     */
    public RedirectModel getRedirect() {
        try {
            JSONObject redirectData = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_REDIRECT, ""));
            boolean enable = redirectData.getBoolean("enable");
            String title = redirectData.getString("title");
            String message = redirectData.getString("message");
            String url = redirectData.getString("url");

            return new RedirectModel(enable, title, message, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts at 0 before the first increase.
     */
    public int getOpenCount() {
        return SharedPreferenceUtil.getInstance().getInt(ConfigConstants.PREF_OPEN_COUNT, 0);
    }

    /**
     * Read then write: from a stored 4, one call stores 5.
     */
    public void increaseOpenCount() {
        int openCount = getOpenCount();
        SharedPreferenceUtil.getInstance().putInt(ConfigConstants.PREF_OPEN_COUNT, openCount + 1);
    }
}
