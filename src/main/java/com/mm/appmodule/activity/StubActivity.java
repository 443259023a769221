/*
 * Shared base for this module's screens, giving subclasses a getActivity call like a fragment's.
 */
package com.mm.appmodule.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the module's activities.
 */
public abstract class StubActivity extends AppCompatActivity {

    /**
     * Returns the activity itself.
     */
    public Activity getActivity() {
        return this;
    }
}
