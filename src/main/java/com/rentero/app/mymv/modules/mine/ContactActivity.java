/*
 * Static screen outside IBaseActivity: only the layout and a titled bar are set up here.
 */
package com.rentero.app.mymv.modules.mine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.baselibrary.widget.title.TitleBuilder;
import com.rentero.app.mymv.R;

/**
 * Contact us: how to reach the app's team (through the feedback entry of the mine tab).
 */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Every title button press finishes the activity, since the callback never checks which
        // button it was.
        new TitleBuilder(findViewById(R.id.title_left), findViewById(R.id.title_text), button -> finish())
                .setTitle(getString(R.string.setting_contact));
    }
}
