package com.ixrovia.lisa.wallpaper.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.view.main.BaseActivity;

/**
 * Sets the parallax effect strength, which LiveWallpaperService reads each time it becomes
 * visible. Also the wallpaper's settings screen in the system's live wallpaper preview.
 */
public class EffectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here, because setSupportActionBar has just run.
        getSupportActionBar().setTitle(R.string.parallax_effect);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen; the strength is already saved.
                finish();
            }
        });

        SeekBar seekEffect = findViewById(R.id.seek_effect);
        // Runs from 0 to MAX_PARALLAX_STRENGTH, the range shift() divides by, so a full bar gives
        // the full margin.
        seekEffect.setMax(Constants.MAX_PARALLAX_STRENGTH);
        seekEffect.setProgress(SharedPreferenceUtil.getInstance().getInt(Constants.PREF_PARALLAX_STRENGTH, Constants.DEFAULT_PARALLAX_STRENGTH));
        // Set after the saved value is shown, so only the user's changes are saved.
        seekEffect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every step while dragging; apply keeps the disk write off the main
                // thread. The wallpaper reads the value the next time it becomes visible.
                SharedPreferenceUtil.getInstance().putInt(Constants.PREF_PARALLAX_STRENGTH, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
