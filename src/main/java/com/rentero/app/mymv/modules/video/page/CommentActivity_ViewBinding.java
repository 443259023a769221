/*
 * Binds a CommentActivity's edit field and its text-count label to views looked up by id under a
 * root view, and nulls both fields again on unbind.
 */
package com.rentero.app.mymv.modules.video.page;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    public CommentActivity_ViewBinding(CommentActivity target) {
        // Uses the window's decor view as the lookup root, so the layout must already be set on
        // the activity before binding.
        this(target, target.getWindow().getDecorView());
    }

    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        this.target = target;
        target.videoEditView = Utils.findRequiredViewAsType(source, R.id.video_edit, "field 'videoEditView'", EditText.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.video_text_count_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        // Because target is cleared below, a second unbind call throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoEditView = null;
        target.textView = null;
    }
}
