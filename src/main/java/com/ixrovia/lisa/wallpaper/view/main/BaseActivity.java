/*
 * Base for activities that pick a dark or light theme from the stored "theme_dark" preference,
 * light by default, and rebuild themselves when the theme-change observable notifies them. Each
 * instance registers in onCreate and unregisters in onDestroy.
 */
package com.ixrovia.lisa.wallpaper.view.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.observables.ThemeChangeObservable;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends AppCompatActivity implements Observer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeChangeObservable.getInstance().addObserver(this);
        // Subclasses call super.onCreate before setContentView, so the theme is set before their
        // views are inflated.
        if (SharedPreferenceUtil.getInstance().getBoolean("theme_dark", false))
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the singleton would keep the destroyed activity and still call recreate on
        // it.
        ThemeChangeObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ThemeChangeObservable) {
            // recreate runs onCreate again, which rereads the preference and applies the new
            // theme.
            recreate();
        }
    }
}
