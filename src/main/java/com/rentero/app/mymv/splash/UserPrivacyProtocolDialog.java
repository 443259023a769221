/*
 * Shows the first-run, non-cancelable privacy dialog. Its text comes from a string resource, and
 * the two bracketed titles in it become colored links that open a web page. Each button writes the
 * user's choice to a preference, dismisses the dialog, then calls the matching method of the
 * optional UserprivacyProtocol listener. Callers construct the dialog, set the listener, then call
 * showPrivacyProtocolDialog.
 */
package com.rentero.app.mymv.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.rentero.app.mymv.R;

public class UserPrivacyProtocolDialog extends Dialog {
    private Context mContext;
    /**
     * Optional; when null, the buttons still store the choice and dismiss.
     */
    private UserprivacyProtocol mListener;

    public UserPrivacyProtocolDialog(Context context) {
        super(context, R.style.bb_custom_dialog);
        mContext = context;
        initConstructor();
    }

    public void initConstructor() {
        setCancelable(false);
        setContentView(R.layout.new_user_privacy_protocol_layout);
        findView();
    }

    private void findView() {

        TextView textView = findViewById(R.id.privacy_protocol_content);
        String privacyContent = mContext.getResources().getString(R.string.new_user_privacy_protocol_content);
        SpannableString spannableString = new SpannableString(privacyContent);
        // Span ranges are found by searching the resource text for its bracket markers, so the
        // string must contain both the privacy and the user-agreement titles in 《》 brackets for
        // these offsets to be valid.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("url", "http://203.0.113.10/license/app/privacy-new.html");
                intent.putExtra("jumpType", 1);
                intent.putExtra("loadType", "隐私政策");
                intent.setClass(mContext, WebViewActivity.class);
                mContext.startActivity(intent);
            }

            // Not calling super skips ClickableSpan's default link color as well as the underline,
            // so the visible color comes only from the ForegroundColorSpans below.
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉点击超链接时的下划线效果
                ds.setUnderlineText(false);
            }
        }, privacyContent.indexOf("《隐") + 1, privacyContent.lastIndexOf("策》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("url", "http://203.0.113.10/license/app/agreement.html");
                intent.putExtra("jumpType", 1);
                intent.putExtra("loadType", "免责声明");
                intent.setClass(mContext, WebViewActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉点击超链接时的下划线效果
                ds.setUnderlineText(false);
            }
        }, privacyContent.indexOf("《用户") + 1, privacyContent.lastIndexOf("协议》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3EC")), privacyContent.indexOf("《隐"), privacyContent.lastIndexOf("策》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3EC")), privacyContent.indexOf("《用户"), privacyContent.lastIndexOf("议》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString); //给textView添加文本内容
        // Required for taps to reach the ClickableSpans; without it the text is styled but inert.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.privacy_protocol_leftbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is store, dismiss, then notify, so the callback sees the saved choice
                // and can show another dialog while this one is already gone.
                BloomPreferenceHelper.putConfigUserprivacyAgree(mContext, false);
                dismiss();
                if (mListener != null) {
                    mListener.doRefuseProtocal();
                }
            }
        });
        findViewById(R.id.privacy_protocol_rightbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement stores true, which is the same flag the follow-up dialog writes when
                // the user agrees there.
                BloomPreferenceHelper.putConfigUserprivacyAgree(mContext, true);
                dismiss();
                if (mListener != null) {
                    mListener.doAgreeProtocal();
                }
            }
        });
    }

    /**
     * Thin wrapper over show(); construction has already built the content, so the dialog can be
     * shown straight away.
     */
    public void showPrivacyProtocolDialog() {
        show();
    }

    public void setListener(UserprivacyProtocol listener) {
        this.mListener = listener;
    }

    /**
     * Exactly one method fires per button press, always after the preference write and the
     * dismiss.
     */
    public interface UserprivacyProtocol {
        void doRefuseProtocal();
        void doAgreeProtocal();
    }
}
