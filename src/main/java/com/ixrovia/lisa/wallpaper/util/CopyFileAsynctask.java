/*
 * Copies a photo file on a background thread, then reports the resulting path to a listener on the
 * UI thread. The CopyType chooses the destination: the app's private files directory, or a
 * timestamped file under a shared pictures folder. doInBackground picks copyTempPhoto or
 * savePhotoToExternal, both of which delegate to copy, and stores the path in mOutputPath.
 * onPostExecute reads that field after the background work ends. If the copy throws, the exception
 * is only printed and the listener is still called, with mOutputPath left null.
 */
package com.ixrovia.lisa.wallpaper.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CopyFileAsynctask extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    /**
     * Set only in doInBackground, and stays null when the copy throws.
     */
    private String mOutputPath;
    private CopyType mType;

    public CopyFileAsynctask(Context context, File source, CopyType type, OnCopyFileListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mSource = source;
        this.mType = type;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread, and the listener receives null here when the copy threw.
        mListener.OnCopyFileSuccess(mOutputPath);
    }

    /**
     * The nested try/finally closes the output stream before the input stream, and still closes
     * the input if opening the output fails.
     */
    private String copy(File source, File dest) throws IOException {
        InputStream inStream = new FileInputStream(source);
        try {
            OutputStream outStream = new FileOutputStream(dest);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Writes only the len bytes actually read, so a 2500-byte file goes out in chunks
                // of 1024, 1024 and 452.
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
        return dest.getAbsolutePath();
    }

    public String copyTempPhoto(File source) throws IOException {
        // Uses a fixed name, so each call overwrites the previous temp photo.
        File destFile = new File(mContext.getFilesDir(), Constants.PHOTO_TEMP);
        return copy(source, destFile);
    }


    public String savePhotoToExternal(File source) throws IOException {
        File rootDirectory = new File("/sdcard/Pictures/");
        // mkdirs results are ignored, so a folder that could not be created surfaces later as an
        // IOException from copy.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
        File saveDir = new File(rootDirectory, Constants.PHOTO_SAVE_DIR);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // Names the file by the time to the second, so a save at 14:05:09 ends in _14_05_09.jpg.
        // Two saves in the same second reuse the name, and the later one overwrites the earlier.
        CharSequence s = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date());
        String name = s.toString() + ".jpg";
        File destFile = new File(saveDir, name);
        copy(source, destFile);
        return destFile.getPath();
    }

    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String path);
    }
}
