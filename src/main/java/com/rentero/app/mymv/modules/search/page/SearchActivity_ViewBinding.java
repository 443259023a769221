/*
 * Wires the search screen's widgets into fields of a SearchActivity and clears them again. The
 * two-argument constructor looks up each view by id under a given root and assigns it to the
 * matching field. The one-argument form uses the activity's window decor view as that root. unbind
 * drops the held activity first and then nulls every field it set, so a second call fails instead
 * of silently doing nothing.
 */
package com.rentero.app.mymv.modules.search.page;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. The constructor sets it and unbind nulls it, so a non-null
   * value marks the bindings as live.
   */
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searching from the decor view covers the whole window content, so any id in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails here, with the quoted
    // field name in the message.
    target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.navigation_left_back, "field 'leftBackBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.search_right_view, "field 'rightBtn'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.rvHotSearch, "field 'mFlowLayout'", TagFlowLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", ImageView.class);
    target.topTextView = Utils.findRequiredViewAsType(source, R.id.search_top_text_view, "field 'topTextView'", TextView.class);
    target.topHistoryView = Utils.findRequiredViewAsType(source, R.id.search_history_top_layout, "field 'topHistoryView'", RelativeLayout.class);
    target.mHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.search_history_flowlayout, "field 'mHistoryFlowLayout'", TagFlowLayout.class);
    target.mClearHistoryView = Utils.findRequiredViewAsType(source, R.id.section_history_delete, "field 'mClearHistoryView'", ImageView.class);
    target.mSuggestRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_suggest_recycler_view, "field 'mSuggestRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A null target means unbind already ran, and the exception reports the repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBackBtn = null;
    target.rightBtn = null;
    target.mRecyclerView = null;
    target.mFlowLayout = null;
    target.searchEditText = null;
    target.cancelButton = null;
    target.topTextView = null;
    target.topHistoryView = null;
    target.mHistoryFlowLayout = null;
    target.mClearHistoryView = null;
    target.mSuggestRecyclerView = null;
  }
}
