/*
 * Renders the home carousel row as a full-width pager at a 2:1 aspect ratio, with a row of
 * indicator dots beneath it. Each bind sizes the pager, then copies the adapter's focus list. The
 * pager is handed new data only when that list differs from the last one seen, or when
 * setNeedFreshFocusView(true) was called before. The fields mOldFocusList and mIsNeedRefresh carry
 * that decision from one bind to the next. The indicator is rebuilt on every bind and on every
 * page selection, from the copy captured for that bind.
 */
package com.mm.appmodule.feed.ui.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.fragment.DQBaseFeedFragment;
import com.mm.appmodule.widget.viewpager.HomeFocusView;
import com.mm.appmodule.widget.viewpager.HomeFocusViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class BloomFocusViewRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter, BloomFocusViewRender.AntFocusViewHolder> {

    /**
     * Set by setNeedFreshFocusView. It is cleared again by the next bind that reloads the pager,
     * so one request forces exactly one reload.
     */
    private boolean mIsNeedRefresh = false;//是否需要刷新
    /**
     * Holds the adapter's own list object from the last reload, not the copy that was given to the
     * pager.
     */
    private List<Object> mOldFocusList = new ArrayList<>();
    private long mOldUpShowTime;
    /**
     * Used both to inflate the row and to create the indicator ImageViews.
     */
    private Context mContext;

    public BloomFocusViewRender(Context context){
        this.mContext = context;
    }


    public void setNeedFreshFocusView(boolean isNeedRefresh) {
        this.mIsNeedRefresh = isNeedRefresh;
    }

    @Override
    public AntFocusViewHolder getViewHolder(ViewGroup parent) {
        // Inflates with the context passed to the constructor, not the parent's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_focus_layout, parent, false);

        AntFocusViewHolder viewHolder = new AntFocusViewHolder(view);

        return viewHolder;
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, final AntFocusViewHolder holder, int position) {

        /*轮播的宽高比为2:1*/
        holder.mViewPager.getLayoutParams().width = UIsUtils.getScreenWidth();
        // Height is half the screen width; for example, a 1080 px screen gives a 1080 x 540 pager.
        holder.mViewPager.getLayoutParams().height = (UIsUtils.getScreenWidth() * 1) / 2;

        ArrayList<Object> focusList = adapter.getFocusList();

        // With no focus items the method returns after sizing, so the pager keeps whatever data it
        // had before.
        if (BaseTypeUtils.isListEmpty(focusList)) {
            return;
        }

        // Gives the pager and the page listener a snapshot, so later changes to the adapter's list
        // do not shift their indexes.
        List<Object> mFocusList = new ArrayList<Object>();
        mFocusList.addAll(focusList);


        holder.mViewPager.setCurrentPage(DQBaseFeedFragment.CurrentPage.HOME);
        holder.mViewPager.setMarginFlag(true);

        // Compares the lists with List.equals, element by element. Rebinding with equal content
        // therefore leaves the pager and its position untouched unless a refresh was requested.
        boolean isFireList = ((!focusList.equals(mOldFocusList)) || mIsNeedRefresh);
        if (isFireList) {
            mOldFocusList = focusList;
            mIsNeedRefresh = false;
            holder.mViewPager.setDataForPager(mFocusList);
            // The position is reset to the first page only when data is reloaded.
            holder.mViewPager.setPositionInMainViewPager(0);
        }

        // The limit equals the item count, so every page stays alive; five items give a limit of
        // 5.
        int offscreenlimit = mFocusList.size();
        holder.mViewPager.setOffscreenPageLimit(offscreenlimit);

        // The dots are redrawn on every bind, even without a reload, so they match the pager's
        // current page.
        int currentPosition = holder.mViewPager.getCurrentPosition();
        updataIndicaterView(currentPosition, holder.mIndicaterView, mFocusList);

        // A new listener is set on every bind. It captures this bind's snapshot and holder, so
        // page indexes resolve against the same list the pager was last shown.
        holder.mViewPager.setLoopOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int pos,
                                       final float posOffset, final int posOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int pos) {
                // Rebuilds all dots so the selected one moves with the page.
                updataIndicaterView(pos, holder.mIndicaterView, mFocusList);
                Object focusItemTmp = BaseTypeUtils.getElementFromList(mFocusList, pos);
                if ((focusItemTmp instanceof PersonBlockBean.PersonBlockContentBean)) {
                    PersonBlockBean.PersonBlockContentBean focusItem = (PersonBlockBean.PersonBlockContentBean) focusItemTmp;
                }
                // Forwards the selection to the pager with false as its second argument.
                holder.mViewPager.onPageSelect(pos, false);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    /**
     * Hides the indicator when there is no item or only one. Otherwise it creates one 13x3 dp dot
     * per item with 1 dp side margins. The dot at currentPosition gets the selected drawable from
     * HomeFocusView and all others get focus_indicator_normal. If currentPosition is out of range,
     * no dot is selected.
     */
    private void updataIndicaterView(int currentPosition, LinearLayout mIndicaterView, List<Object> mFocusList) {

        if (BaseTypeUtils.isListEmpty(mFocusList) || mFocusList.size() == 1) {
            mIndicaterView.setVisibility(View.GONE);
            return;
        }

        mIndicaterView.setVisibility(View.VISIBLE);
        // Needed because this runs on every bind and page change; without it, dots would pile up.
        mIndicaterView.removeAllViews();

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(UIsUtils.dipToPx(13), UIsUtils.dipToPx(3));
        mLayoutParams.setMargins(UIsUtils.dipToPx(1), 0,
                UIsUtils.dipToPx(1), 0);

        for (int i = 0, N = mFocusList.size(); i < N; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(i == currentPosition ? HomeFocusView.getIndicatorSelectColor()
                    : R.drawable.focus_indicator_normal);
            mIndicaterView.addView(imageView, mLayoutParams);
        }
    }

    /**
     * The fields are private, but the enclosing renderer can still reach them because this is a
     * nested class.
     */
    public static class AntFocusViewHolder extends RecyclerView.ViewHolder {

        //轮播头条
        private HomeFocusViewPager mViewPager;
        //轮播头条指示器
        private LinearLayout mIndicaterView;

        public AntFocusViewHolder(View itemView) {
            super(itemView);
            mViewPager = (HomeFocusViewPager) itemView.findViewById(R.id.home_focus_viewpager);
            mIndicaterView = (LinearLayout) itemView.findViewById(R.id.home_focus_indicater);

        }

    }

}
