/*
 * Refreshes every stored album from the network as a foreground service. onCreate shows a
 * notification and calls startForeground before any work starts; onHandleIntent then runs
 * PinterestUpdateDataTask for each album from DBHelper on the service's worker thread, one album
 * after another. Binding is not supported.
 */
package com.ixrovia.lisa.wallpaper.core.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.util.LogDebug;
import com.ixrovia.lisa.wallpaper.view.splash.SplashActivity;

import java.util.Random;
import java.util.concurrent.ExecutionException;

public class UpdateDataService extends IntentService {

    private final String TAG = getClass().getSimpleName();

    public UpdateDataService() {
        // Names the worker thread that IntentService uses for onHandleIntent.
        super("Update_service");
    }

    public UpdateDataService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification id is random in 1 to 59999; startForeground requires a non-zero id.
        int id = new Random().nextInt(1000 * 60 - 1) + 1;

        // Notification channels exist from Android 8.0 on; this id must match the one given to the
        // builder below. Creating a channel that already exists with the same values does nothing,
        // so this can repeat on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "update-channel-id";
            CharSequence name = "update-date-channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent resultIntent = new Intent(this, SplashActivity.class);
        // Tapping the notification opens SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel(false) keeps the notification when tapped; it is removed when the service
        // leaves the foreground as it stops.
        Notification notification = new NotificationCompat.Builder(this, "update-channel-id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.photo_updating))
                .setContentText(getString(R.string.photo_updating))
                .setAutoCancel(false)
                .setSound(sound)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(id, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogDebug.i(TAG, "onHandleIntent");
        // Each album's task is waited for, so the service stays in the foreground until fetching
        // is done.
        for (final Album album : DBHelper.getInstance(this).getAllAlbum()) {
            LogDebug.i(TAG, "album: " + album);
            try {
                // get() blocks only until doInBackground returns, so OnUpdateDataSuccess, posted
                // to the main thread, may log after the next album's fetch has begun.
                new PinterestUpdateDataTask(this, album.getName(), new PinterestUpdateDataTask.OnUpdateDataListener() {
                    @Override
                    public void OnUpdateDataSuccess() {
                        LogDebug.i(TAG, "OnUpdateDataSuccess update success: " + album);
                    }
                }).execute().get();
            } catch (InterruptedException | ExecutionException e) {
                // An interrupt or a task failure is logged and the loop goes on to the next album.
                LogDebug.e(TAG, e.getMessage());
            }
        }

    }
}
