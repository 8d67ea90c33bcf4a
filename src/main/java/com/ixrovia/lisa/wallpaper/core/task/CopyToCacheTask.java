/*
 * Copies a chosen photo file into the cache file that the parallax wallpaper reads, on a
 * background thread, and reports success back on the main thread. The constructor fixes the
 * destination from the context's cache directory, execute takes the source file, doInBackground
 * streams the bytes across, and onPostExecute calls the listener only when the copy returned true.
 */
package com.ixrovia.lisa.wallpaper.core.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the given file over the one cache file that LiveWallpaperService draws, off the main
 * thread; the listener hears only of a copy that worked.
 */
public class CopyToCacheTask extends AsyncTask<File, Void, Boolean> {
    private final String TAG = getClass().getSimpleName();
    private File mDest;
    private CopyToCacheListener mListener;

    public CopyToCacheTask(Context context, CopyToCacheListener listener) {
        // Same cache directory and file name that LiveWallpaperService decodes, so a copy written
        // here is what the wallpaper draws the next time it becomes visible.
        this.mDest = new File(context.getCacheDir(), Constants.PARALLAX_CACHE_FILE);
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        // Only the first file passed to execute is read; the output stream truncates any earlier
        // copy, and try-with-resources closes both streams on success and on failure.
        try (InputStream in = new FileInputStream(files[0]); OutputStream out = new FileOutputStream(mDest)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file, which ends the loop; each write passes on only the
            // len bytes just read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogDebug.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        if (copied) {
            mListener.OnCopySuccessful();
        }
    }

    public interface CopyToCacheListener {
        void OnCopySuccessful();
    }
}
