/*
 * Downloads the remote JSON config once on an AsyncTask worker thread and spreads its sections
 * into local storage. The fanpage, more-app, update, redirect and shopping sections go into
 * preferences through ConfigManager. The ad waterfall, timing and ad models go to AdsManager. The
 * albums listed under "album" each get a database table and a data-update task.
 * ConfigManager.fetch creates this task with the URL from getLink, and ConfigManager's getters
 * later read what it saved. A failed download or a missing required section leaves the values
 * stored by the previous run untouched.
 */
package com.ixrovia.lisa.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.network.PinterestUpdateDataTask;
import com.ixrovia.lisa.wallpaper.util.CountryCodeUtil;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchPreConfig extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private String mConfigURL;
    private Context mContext;

    public FetchPreConfig(Context context, String configURL) {
        mContext = context;
        mConfigURL = configURL;
    }

    /**
     * Runs off the main thread, which lets fetchConfig(String) make a blocking network call.
     */
    @Override
    protected Void doInBackground(Void... params) {
        fetchConfig();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * The five getJSONObject calls all run before anything is saved, so if any required section is
     * missing, nothing is stored.
     */
    private void fetchConfig() {
        JSONObject json = fetchConfig(mConfigURL);
        if (json != null) {
            try {
                LogDebug.i(TAG, "fetchConfig: " + json.toString());
                JSONObject fb_json = json.getJSONObject("fanpage_config");
                JSONObject moreapp_json = json.getJSONObject("moreapp_config");
                JSONObject update_json = json.getJSONObject("update_config");
                JSONObject redirect_json = json.getJSONObject("redirect_config");
                JSONObject ad_config_json = json.getJSONObject("ads_config");
                // Each section handler catches its own exceptions, so one malformed section does
                // not stop the ones after it.
                fetchAdConfig(ad_config_json);

                fetchUpdate(update_json);
                fetchRedirect(redirect_json);
                fetchFanpage(fb_json);

                fetchMoreApp(moreapp_json);
                // optJSONObject gives null for an absent shopping section, and fetchShopping
                // ignores null.
                fetchShopping(json.optJSONObject("shopping_config"));
                // The whole root object is passed because loadAlbums both reads its "album" array
                // and stores the full text.
                loadAlbums(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries are scanned in order: an entry whose target equals the user's country, compared
     * ignoring case, is saved and ends the scan, while each "def" entry is saved and the scan goes
     * on. With [def, us] and country US, def is saved and then overwritten by us. With [us, def],
     * us is saved and def is never reached. With no match and no "def", the previously stored
     * fanpage remains.
     */
    public void fetchFanpage(JSONObject json) {
        if (json != null) {
            try {
                LogDebug.i(TAG, "fb_json: " + json.toString());
                JSONArray fanpage = json.getJSONArray("fanpage");
                for (int i = 0; i < fanpage.length(); i++) {
                    JSONObject fanpage_obj = fanpage.getJSONObject(i);

                    String target = fanpage_obj.getString("target");
                    if (target != null) {
                        if (target.equalsIgnoreCase(CountryCodeUtil.getUserCountry(mContext))) {
                            ConfigManager.getInstance().saveFanpage(fanpage_obj.toString());
                            break;
                        } else if ("def".equals(target)) {
                            ConfigManager.getInstance().saveFanpage(fanpage_obj.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the section's JSON text unchanged; it is parsed only later, in
     * ConfigManager.getMoreApp.
     */
    public void fetchMoreApp(JSONObject json) {
        if (json != null) {
            try {
                String moreApp = json.toString();
                LogDebug.i(TAG, "moreapp_json: " + json);
                ConfigManager.getInstance().saveMoreApp(moreApp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the text unchanged for ConfigManager.getUpdate to parse.
     */
    public void fetchUpdate(JSONObject json) {
        if (json != null) {
            try {
                String update = json.toString();
                LogDebug.i(TAG, "update_json: " + json);
                ConfigManager.getInstance().saveUpdate(update);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the text unchanged for ConfigManager.getRedirect to parse.
     */
    public void fetchRedirect(JSONObject json) {
        if (json != null) {
            try {
                String redirect = json.toString();
                LogDebug.i(TAG, "redirect_json: " + json);
                ConfigManager.getInstance().saveRedirect(redirect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same country-first, "def"-fallback scan as fetchFanpage.
     */
    public void fetchShopping(JSONObject json) {
        if (json != null) {
            try {
                LogDebug.i(TAG, "shopping_json: " + json.toString());
                JSONArray shopping = json.getJSONArray("shopping");
                for (int i = 0; i < shopping.length(); i++) {
                    JSONObject shopping_obj = shopping.getJSONObject(i);

                    String target = shopping_obj.getString("target");
                    if (target != null) {
                        if (target.equalsIgnoreCase(CountryCodeUtil.getUserCountry(mContext))) {
                            ConfigManager.getInstance().saveShopModel(shopping_obj.toString());
                            break;
                        } else if ("def".equals(target)) {
                            ConfigManager.getInstance().saveShopModel(shopping_obj.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Settings are applied in order, so a failure partway keeps the earlier ones: without
     * "ad_spacing", the waterfall and ad_time are saved but no ad model is.
     */
    public void fetchAdConfig(JSONObject json) {
        if (json != null) {
            try {
                LogDebug.i(TAG, json.toString());
                JSONArray ad_waterfall = json.getJSONArray("ad_waterfall");
                ArrayList<String> ad_water_fall_list = new ArrayList<>();
                for (int i = 0; i < ad_waterfall.length(); i++) {
                    String ad_platform = ad_waterfall.getString(i);
                    ad_water_fall_list.add(ad_platform);
                }
                AdsManager.getInstance().saveWaterFall(ad_water_fall_list);

                long limitTime = json.getLong("ad_time");
                AdsManager.getInstance().setLimitTime(limitTime);

                int limit_show_number = json.getInt("ad_spacing");
                AdsManager.getInstance().setPopupLimitShow(limit_show_number);

                JSONArray ad_model = json.getJSONArray("ad_model");
                for (int i = 0; i < ad_model.length(); i++) {
                    JSONObject model = ad_model.getJSONObject(i);
                    String name = model.getString("name");
                    String app_id = model.getString("app_id");
                    String banner_id = model.getString("banner_id");
                    String popup_id = model.getString("popup_id");
                    String reward_id = model.getString("reward_id");
                    // Each model is saved as soon as it is parsed, so a bad entry at index 2 keeps
                    // models 0 and 1.
                    AdsManager.getInstance().saveAdModel(new AdModel(name, app_id, banner_id, popup_id, reward_id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadAlbums(JSONObject json) {
        if (json != null) {
            try {
                // A missing "album" array throws before the save, which leaves the stored albums
                // unchanged.
                JSONArray album = json.getJSONArray("album");
                ConfigManager.getInstance().saveAlbums(json.toString());
                for (int i = 0; i < album.length(); i++) {
                    String album_name = album.getString(i);
                    LogDebug.i(TAG, "fetch_album: " + album_name);
                    // The table is created before the update task starts for the same album name;
                    // if one album throws, the ones after it are skipped.
                    DBHelper.getInstance(mContext).createTable(album_name);
                    new PinterestUpdateDataTask(mContext, album_name, new PinterestUpdateDataTask.OnUpdateDataListener() {
                        @Override
                        public void OnUpdateDataSuccess() {

                        }
                    }).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes a synchronous call on the calling thread; the body is parsed whatever the HTTP status,
     * and an I/O failure or a body that is not a JSON object is logged and yields null.
     */
    public JSONObject fetchConfig(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            String jsonData = response.body().string();
            return new JSONObject(jsonData);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
        return null;
    }
}
