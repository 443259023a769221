/*
 * Standalone screen that does not use IBaseActivity: it sets its layout, wires its own title bar
 * and fills in the version line.
 */
package com.rentero.app.mymv.modules.mine;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.baselibrary.widget.title.TitleBuilder;
import com.rentero.app.mymv.BuildConfig;
import com.rentero.app.mymv.R;

/**
 * About: the app's logo, name and version (BuildConfig.VERSION_NAME).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The callback ignores which title button was pressed, so any of them closes the screen.
        // The version name fills the string's format argument.
        new TitleBuilder(findViewById(R.id.title_left), findViewById(R.id.title_text), button -> finish())
                .setTitle(getString(R.string.setting_about_us));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
