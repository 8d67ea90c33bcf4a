/*
 * At process start, subscribes the install to the "all" messaging topic and initializes
 * SharedPreferenceUtil with the application context before any activity runs.
 */
package com.ixrovia.lisa.wallpaper;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseMessaging.getInstance().subscribeToTopic("all");
        SharedPreferenceUtil.getInstance().init(this);
    }
}
