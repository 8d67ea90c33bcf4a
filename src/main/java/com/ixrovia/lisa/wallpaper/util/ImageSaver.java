package com.ixrovia.lisa.wallpaper.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Saves a bitmap as PNG, using MediaStore on API 29 and above and direct file writes below.
 */
public class ImageSaver extends AsyncTask<Void, Void, Void> {
    private static final String EXTENSION_PNG = ".png";
    /**
     * Weak reference so the task does not keep an Activity alive; get() may return null after it
     * is collected.
     */
    private final WeakReference<Context> weakContext;
    private String filename;
    private String path;
    private Bitmap bitmap;
    private File file;
    private ImageSaverListener listener;
    private String errorMsg;
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public ImageSaver(Context context, Bitmap bitmap, String path, String filename, ImageSaverListener listener) {
        weakContext = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.path = path;
        this.filename = filename;
        this.listener = listener;
    }

    private void saveLegacy() {
        // A null path means the Pictures root; otherwise it is treated as a subfolder of Pictures.
        if (this.path == null) {
            this.path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        } else {
            this.path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                    + File.separator + this.path;
        }

        File dir = new File(path);
        dir.mkdirs(); // Create directory if does not exist

        file = new File(dir, filename + EXTENSION_PNG);
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(this.file))) {
            // PNG is lossless, so the quality value 0 is ignored.
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.toString();
            // Cancelling makes onCancelled deliver onSaveFail instead of onPostExecute.
            this.cancel(true);
        } finally {
            // Drops the bitmap reference in every case; a second run would find it null.
            this.bitmap = null;
        }
    }

    private void saveScopedStorage() {
        // On scoped storage the path is relative to shared storage, e.g. "Pictures/album", not
        // absolute.
        if (this.path != null) {
            this.path = Environment.DIRECTORY_PICTURES + File.separator + this.path;
        } else {
            this.path = Environment.DIRECTORY_PICTURES;
        }

        ContentValues values = new ContentValues();
        // DISPLAY_NAME carries no extension; MediaStore derives it from MIME_TYPE.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(EXTENSION_PNG));

        ContentResolver contentResolver= weakContext.get().getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            errorMsg = String.format("Couldn't insert ContentValues with data: [%s] into the ContentResolver", values.toString());
            this.cancel(true);
            return;
        }

        try (OutputStream output = contentResolver.openOutputStream(uri)) {
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
            // Built only for the callback path; this relative File does not point to the real
            // stored file.
            file = new File(path, filename + EXTENSION_PNG);
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.toString();
            // Removes the pending MediaStore row so a failed write leaves no empty entry.
            contentResolver.delete(uri, null, null);
            this.cancel(true);
        } finally {
            this.bitmap = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (isAboveAPI29()) {
            saveScopedStorage();
        } else {
            saveLegacy();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs only when not cancelled, so file is set by then.
        listener.onSaveSuccess(file.getAbsolutePath());
        // Scan media content for older devices, so that the image can be visible In the Gallery app.
        if (!isAboveAPI29()) {
            MediaScannerConnection.scanFile(weakContext.get(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    @Override
    protected void onCancelled() {
        // Deliver the failure callback on the main thread.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Falls back to the bare filename when the failure happened before a File was
                // created.
                listener.onSaveFail(file != null ? file.getAbsolutePath() : filename, errorMsg);
            }
        });
    }

    /**
     * Image Saver Listener.
     */
    public interface ImageSaverListener {

        /**
         * Called when the image is successfully saved to the disk.
         *
         * @param outputPath path of saved image.
         */
        void onSaveSuccess(String outputPath);

        /**
         * Called when the save operation fails for any reason.
         *
         * @param fileName The filename of the file that was being saved.
         * @param errorMsg The message of the error that occurred.
         */
        void onSaveFail(String fileName, String errorMsg);
    }

    /**
     * Get The mime type of the image based on its extension.
     *
     * @param extension The image name extension.
     * @return image mime type.
     */
    private String getMimeType(String extension) {
        // Strips the leading dot: ".png" becomes "image/png"; "jpg" is mapped to the standard
        // "jpeg" subtype.
        extension = extension.substring(1);
        extension = extension.equals("jpg") ? "jpeg" : extension;
        return "image" + File.separator + extension;
    }

    /**
     * @return true if api >= 29; false otherwise
     */
    private boolean isAboveAPI29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
