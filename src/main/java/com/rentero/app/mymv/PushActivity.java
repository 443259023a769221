/*
 * Relays an Umeng notification click into MainActivity. onMessage reads the "body" extra and posts
 * it to a Handler. The handler parses it as JSON, wraps its "extra" object in a PushInfoBean and
 * starts MainActivity with that bean under "PUSHDATA". The activity shows nothing of its own.
 */
package com.rentero.app.mymv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavolin.android.client.component.bean.PushInfoBean;
import com.quavolin.core.utils.LogInfo;
import com.rentero.app.mymv.modules.home.MainActivity;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {

    /**
     * Created without a Looper, this Handler is bound to the thread that constructs the activity,
     * so parsing and startActivity run there whichever thread calls onMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgbody = (String) msg.obj;
            try {
                JSONObject json = new JSONObject(msgbody);
                // optJSONObject yields null when "extra" is absent or not an object, and that null
                // is passed to PushInfoBean as is.
                JSONObject extra = json.optJSONObject("extra");
                PushInfoBean infoBean = new PushInfoBean(extra);
                LogInfo.log(infoBean.toString());
                Intent intent = new Intent(PushActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PUSHDATA",infoBean);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This activity only relays the push: it closes once MainActivity has PUSHDATA, or
            // when the body can't be read.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.log("Malone","push activity init start");
    }


    @Override
    public void onMessage(Intent intent) {
        String body = intent.getStringExtra("body");
        // A null or empty body skips the handler and closes the activity at once.
        if (!TextUtils.isEmpty(body)){
            Message msg = Message.obtain();
            msg.obj = body;
            handler.sendMessage(msg);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
