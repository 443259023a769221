/*
 * Binds an IntroduceActivity's single text view to the view found by id under a root view, and
 * nulls that field on unbind.
 */
package com.rentero.app.mymv.modules.video.page;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class IntroduceActivity_ViewBinding implements Unbinder {
    private IntroduceActivity target;

    public IntroduceActivity_ViewBinding(IntroduceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public IntroduceActivity_ViewBinding(IntroduceActivity target, View source) {
        this.target = target;
        // Required lookup: a layout without this id, or with a non-TextView there, fails at bind
        // time rather than later.
        target.textView = Utils.findRequiredViewAsType(source, R.id.v_text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        IntroduceActivity target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
