/*
 * Builds each tab page as a common frame with a title bar over a content area, and fills the
 * content from the subclass's layout. Subclasses then set up the title through a TitleBuilder and
 * wire their views through the returned root.
 */
package com.android.baselibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.baselibrary.widget.title.TitleBuilder;
import com.rentero.app.mymv.R;

/**
 * Base of the tab pages, like IBaseActivity for screens: a title bar (whose back button goes back)
 * above the subclass's layout (getLayoutView), then initToolBar and initUiAndListener with the
 * page's view. P is the page's presenter type.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Set in onCreateView, so setToolBarVisible may only be called after the view exists.
     */
    private View mToolBar;

    protected abstract int getLayoutView();

    public abstract void initToolBar(TitleBuilder mTitleBuilder);

    public abstract void initUiAndListener(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the frame out of container, because the fragment manager attaches
        // the returned view itself.
        View root = inflater.inflate(R.layout.ibase_activity, container, false);
        // Giving a parent with no attach flag inflates the page layout straight into the content
        // slot.
        inflater.inflate(getLayoutView(), (ViewGroup) root.findViewById(R.id.ibase_content));
        mToolBar = root.findViewById(R.id.title_bar);
        // The back button is routed to the host activity's back handling; requireActivity throws
        // if the page is no longer attached.
        initToolBar(new TitleBuilder(root.findViewById(R.id.title_left), (TextView) root.findViewById(R.id.title_text),
                button -> requireActivity().onBackPressed()));
        initUiAndListener(root);
        return root;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and hides only the bar, leaving the content area in
     * place.
     */
    public void setToolBarVisible(int visibility) {
        mToolBar.setVisibility(visibility);
    }
}
