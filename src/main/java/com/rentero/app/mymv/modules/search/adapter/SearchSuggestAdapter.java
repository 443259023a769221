/*
 * Renders search-suggestion strings and highlights, in each one, the first place where the user's
 * current search word appears. The activity sets the word through setSearchWord, then convert uses
 * it for every row it binds.
 */
package com.rentero.app.mymv.modules.search.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.mm.appmodule.utils.UIs;
import com.rentero.app.mymv.R;

import java.util.List;

public class SearchSuggestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Holds the highlight target, set from the live edit-box text. While it is null or empty, rows
     * show as plain text.
     */
    private String searchWord;

    public SearchSuggestAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView mSearchName = helper.getView(R.id.search_suggest_key_name);
        mSearchName.setText(item);
        // An empty suggestion string hides its row with GONE, so it takes no space in the list.
        if (!TextUtils.isEmpty(item)) {
            mSearchName.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = null;
            // Only the first match is coloured. For item "abcabc" and word "bc", indexOf gives 1,
            // so characters 1 to 3 are highlighted and the second "bc" stays plain.
            if (!TextUtils.isEmpty(searchWord) && item.contains(searchWord)) {
                int hightIndex = item.indexOf(searchWord);
                spannableStringBuilder = UIs.setTextHighlightColor(item,
                        hightIndex, hightIndex + searchWord.length());
            }
            // Falls back to the plain string when nothing matched.
            mSearchName.setText(spannableStringBuilder != null ? spannableStringBuilder : item);
        } else {
            mSearchName.setVisibility(View.GONE);
        }
    }
}
