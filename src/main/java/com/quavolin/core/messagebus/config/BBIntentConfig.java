/*
 * Holds an Intent that callers fill with extras, and starts it from the context given at
 * construction in one of two modes.
 */
package com.quavolin.core.messagebus.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Launch data for one activity: sent as the data of MSG_ACTION_GO_ACTIVITY, the message bus sets
 * the activity registered for the config's class on the intent and calls run().
 */
public class BBIntentConfig {

    public enum IntentFlag {
        START_ACTIVITY, START_ACTIVITY_FOR_RESULT
    }

    private final Context mContext;
    private final Intent mIntent = new Intent();
    private IntentFlag mIntentFlag = IntentFlag.START_ACTIVITY;

    public BBIntentConfig(Context context) {
        mContext = context;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntentFlag(IntentFlag flag) {
        mIntentFlag = flag;
    }

    public void run() {
        Intent intent = getIntent();
        // A for-result start needs an Activity and always uses request code 0. From any other
        // context the start falls through to startActivity with FLAG_ACTIVITY_NEW_TASK, which
        // Android requires outside an activity, and START_ACTIVITY_FOR_RESULT is ignored.
        if (mContext instanceof Activity) {
            if (mIntentFlag == IntentFlag.START_ACTIVITY_FOR_RESULT) {
                ((Activity) mContext).startActivityForResult(intent, 0);
                return;
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
