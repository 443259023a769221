/*
 * Splits data rows into two types: entries whose isHeader is set get SECTION_HEADER_VIEW, inflated
 * from mSectionHeadResId and bound by convertHead, and all other entries fall through to the base
 * row layout and convert. The base class still supplies the list header row and the footer, so
 * mData indexes are found by subtracting getHeaderLayoutCount.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview;

import android.view.ViewGroup;

import com.mm.appmodule.feed.ui.widget.recyclerview.entity.SectionEntity;

import java.util.List;

/**
 * A BaseQuickAdapter whose header entries (SectionEntity.isHeader) use their own layout and are
 * bound by convertHead.
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * This differs from the base HEADER_VIEW and LOADING_VIEW, so getItemViewType never confuses
     * them.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;
    protected int mSectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(mLayoutInflater.inflate(mSectionHeadResId, parent, false));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            // Section headers skip convert; the header row offset is removed to reach the mData
            // entry.
            convertHead(holder, mData.get(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
