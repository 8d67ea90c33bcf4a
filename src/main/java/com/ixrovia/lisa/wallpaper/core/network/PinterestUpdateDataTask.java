/*
 * Fetches an album's photos page by page from a remote JSON feed on a background thread and stores
 * each pin as a Photo in the local database. Each page's address is built from the album name and
 * a page index, and after each request the next index is saved per album so later runs resume
 * there. The loop stops at the first request loadData cannot turn into JSON, then onPostExecute
 * notifies the listener on the main thread.
 */
package com.ixrovia.lisa.wallpaper.core.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinterestUpdateDataTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private OnUpdateDataListener mListener;
    private String mAlbum;

    public interface OnUpdateDataListener {
        void OnUpdateDataSuccess();
    }

    public PinterestUpdateDataTask(Context context, String album, OnUpdateDataListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mAlbum = album;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        JSONObject jsonResult;
        try {
            LogDebug.i(TAG, "context-album: " + mContext + "   " + mAlbum);
            LogDebug.i(TAG, "count " + DBHelper.getInstance(mContext).countPhotosInAlbum(mAlbum));
            int i = DBHelper.getInstance(mContext).getAlbumIndex(mAlbum);
            // Resumes one page before the saved index, never below Constants.DEFAULT_ALBUM_INDEX;
            // since a failed page still saves its index plus one, a run that failed on page 4
            // saved 5 and the next run retries page 4.
            i = Math.max(i - 1, Constants.DEFAULT_ALBUM_INDEX);
            // Keep fetching pages until a request fails
            while (true) {
                LogDebug.i(TAG, "index " + i);
                // The page key is the album name followed by the index, lowercased, so album
                // "Nature" at index 3 gives "nature3".
                String param = (mAlbum + i).toLowerCase();
                byte[] data = Base64.decode("aHR0cHM6Ly9hcGkucGludGVyZXN0LmNvbS92My9waWRnZXRzL3NlY3Rpb25zL2NoaWNoaWdvMTM0NS9ibHAv", Base64.DEFAULT);
                // The pins.url setting, when given, replaces the built-in address.
                String url = System.getProperty("pins.url", new String(data, "UTF-8"));
                jsonResult = loadData(url + param + "/pins/");
                if (jsonResult != null) {
                    // A response without data.pins throws JSONException, which ends the whole task
                    // through the outer catch before this page's index is saved.
                    JSONArray pins = jsonResult.getJSONObject("data").getJSONArray("pins");

                    LogDebug.i(TAG, "pins size: " + pins.length());


                    for (int j = 0; j < pins.length(); j++) {
                        String thumbnail;
                        // A pin without its image is skipped; the rest of the page still loads.
                        try {
                            thumbnail = pins.getJSONObject(j).getJSONObject("images").getJSONObject("564x").getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // The full-size address is the thumbnail address with every "564x" turned
                        // into "1200x".
                        String path = thumbnail.replace("564x", "1200x");
                        // The description starts with a yyyy-MM-dd date, which is stored alone; a
                        // missing or unparsable one falls back to 2019-01-01.
                        String created = pins.getJSONObject(j).optString("description");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // parse reads only a leading date and, being lenient by default, rolls
                            // out-of-range parts over, so "2019-13-01" is stored as "2020-01-01".
                            created = format.format(format.parse(created));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            created = "2019-01-01";
                        }
                        Photo photo = new Photo().setPath(path).setThumbnail(thumbnail).setCreated(created);
                        DBHelper.getInstance(mContext).insertToAlbum(mAlbum, photo);
                    }

                }
                // Saved before the break, so the failing page's index plus one is recorded too.
                DBHelper.getInstance(mContext).insertAlbumIndex(mAlbum, ++i);
                LogDebug.i(TAG, "insert_index: " + mAlbum + " " + i);
                if (jsonResult == null)
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called however the loop ended, including after a JSONException.
        mListener.OnUpdateDataSuccess();
    }

    /**
     * Makes one blocking GET with a new client and returns the body parsed as a JSON object; the
     * status code is not checked, and null comes back on an I/O error or a body that is not a JSON
     * object.
     */
    public static JSONObject loadData(String url) {
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();

            String result = response.body().string();

            return new JSONObject(result);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
