/*
 * Base for controllers that show related videos in an expanded RecyclerView, in portrait or
 * landscape. Each generate call caches the content view, points mExpandRecyclerView at it and runs
 * initData, which builds a new adapter over mList and routes item clicks to onClickItem.
 * Subclasses supply the card holders and the binding, and grid mode uses three columns and is
 * offered only in portrait.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.closureLib.half.detail.adapter.BaseRecyclerAdapter;
import com.quavolin.android.closureLib.half.detail.adapter.RelatedVideoExpandAdapter;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.BaseTypeUtils;

public abstract class RelatedVideoRecyclerViewController<M extends BBBaseBean, E> extends BaseController<M, E> {
    /**
     * Package-visible so that subclasses in this package can assign it before calling initData; it
     * points at whichever expand view was generated last.
     */
    RecyclerView mExpandRecyclerView; // 右侧更多RecyclerView
    private RelatedVideoExpandAdapter<M, E> mExpandCardAdapter; // 右侧更多适配器

    public RelatedVideoRecyclerViewController(Context context, ThirdVideoDetailFragment parent) {
        super(context, parent);
    }

    @Override
    public View generatePortraitExpandContainerView() {
        if (portraitContentView == null) {
            portraitContentView = generateExpandRecyclerView(isGridOnExpand() ? CardViewType.GRID : CardViewType.LIST_VERTICAL);
        }
        mExpandRecyclerView = (RecyclerView) portraitContentView;
        initData();

        return mExpandRecyclerView;
    }

    @Override
    public View generateLandscapeExpandContainerView() {
        if (landscapeContentView == null) {
            landscapeContentView = generateExpandRecyclerView(CardViewType.LIST_VERTICAL); // 只有竖屏支持网格布局
        }
        mExpandRecyclerView = (RecyclerView) landscapeContentView;
        initData();

        return mExpandRecyclerView;
    }

    /**
     * 为展开的RecyclerView创建适配器并绑定数据与点击事件
     */
    protected void initData() {
        // A new adapter is created on every call, so each regenerated view gets a fresh one bound
        // to mList.
        mExpandCardAdapter = new RelatedVideoExpandAdapter<M, E>(this);
        mExpandCardAdapter.setList(mList);
        mExpandCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
            @Override
            public void onItemClick(M bean, int position) {
                onClickItem(bean, position);
            }
        });
        mExpandRecyclerView.setAdapter(mExpandCardAdapter);
        selectPlayVideoPosition();
    }

    @Override
    public int getGridNumColumns() {
        return 3;
    }

    @Override
    public void notifyExpandDataSetChanged() {
        if (mExpandCardAdapter != null && mExpandRecyclerView != null) {
            // With an empty list no refresh is sent, so items already on screen stay as they are.
            if (BaseTypeUtils.isListEmpty(mList)) {
                return;
            }
            mExpandCardAdapter.notifyDataSetChanged();
        }
    }

    private void selectPlayVideoPosition() {
        if (mExpandRecyclerView != null && !BaseTypeUtils.isListEmpty(mList)) {
            if (mHalfFragment.getCurrPlayingVideo() == null) {
                return;
            }
        }
    }

}
