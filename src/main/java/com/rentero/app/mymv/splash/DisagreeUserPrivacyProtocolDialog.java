/*
 * Shows a non-cancelable follow-up dialog after the user has declined the privacy terms. Its text
 * links to the license agreement and the privacy policy, each opened in a web view. The left
 * button exits the app. The right button stores consent, passes the click to the optional
 * listener, then dismisses the dialog.
 */
package com.rentero.app.mymv.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.rentero.app.mymv.R;

public class DisagreeUserPrivacyProtocolDialog extends Dialog {
    private Context mContext;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Notified only by the agree button, after consent is stored; when null, agreeing just stores
     * the flag and dismisses.
     */
    private View.OnClickListener listener;

    public DisagreeUserPrivacyProtocolDialog(Context context) {
        super(context, R.style.bb_custom_dialog);
        mContext = context;
        // Runs inside the constructor, so the layout and click handlers exist before a caller can
        // set the listener; the listener is read at click time, so setting it after construction
        // still takes effect.
        initConstructor();
    }

    public void initConstructor() {
        setCancelable(false);
        setContentView(R.layout.disagree_user_privacy_protocol_layout);
        findView();
    }

    private void findView() {

        String privacyContent = mContext.getResources().getString(R.string.disagree_user_privacy_protocol_content);
        TextView textView = findViewById(R.id.privacy_protocol_content);
        // SpanUtils builds the text segment by segment, and each setClickSpan applies to the
        // segment appended just before it, so only the two bracketed titles are clickable and
        // colored.
        SpanUtils.with(textView)
                .append("在您使用我们的产品前，请务必审慎阅读并同意")
                .append("《用户许可协议》")
                .setClickSpan(Color.parseColor("#00A3EC"), false, //点击字体颜色
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both links start the same activity with the page address under
                                // "url"; only the address and the "loadType" label differ between
                                // them.
                                Intent intent = new Intent();
                                intent.putExtra("url", "http://203.0.113.10/license/app/agreement.html");
                                intent.putExtra("jumpType", 1);
                                intent.putExtra("loadType", "免责声明");
                                intent.setClass(mContext, WebViewActivity.class);
                                mContext.startActivity(intent);
                            }
                        })
                .append("和")
                .append("《隐私政策》")
                .setClickSpan(Color.parseColor("#00A3EC"), false, //点击字体颜色
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("url", "http://203.0.113.10/license/app/privacy-new.html");
                                intent.putExtra("jumpType", 1);
                                intent.putExtra("loadType", "隐私政策");
                                intent.setClass(mContext, WebViewActivity.class);
                                mContext.startActivity(intent);
                            }
                        })
                .append("，若您仍不同意隐私政策，很遗憾我们将无法为您提供服务，谢谢您的理解")
                        .create();
        // Without LinkMovementMethod the click spans still render in color, but taps never reach
        // their handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.privacy_protocol_leftbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a second time ends the app rather than returning to the first dialog.
                AppUtils.exitApp();
            }
        });
        findViewById(R.id.privacy_protocol_rightbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is written before the listener runs, so the callback can already read
                // the agreed flag.
                BloomPreferenceHelper.putConfigUserprivacyAgree(mContext, true);

                if (listener != null){
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
