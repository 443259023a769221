/*
 * Base for ViewPager adapters whose pages come from a list and that map pager positions back onto
 * that list by modulo. instantiateItem takes the list index position % getCount() and asks the
 * subclass's fetchView for the page view. It then attaches a click handler that reports that index
 * to the registered listener and adds the view to the container. destroyItem removes the view and
 * forwards both positions to an overridable hook. The page view itself serves as the key object,
 * which isViewFromObject relies on.
 */
package com.quavolin.android.client.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavolin.android.client.component.listener.ViewPagerOnItemClickListener;
import com.quavolin.core.utils.BaseTypeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BBBasePagerAdapter<T> extends PagerAdapter {

    protected List<T> mList = new ArrayList<>();
    protected Context mContext;

    public BBBasePagerAdapter(Context context, List<T> list) {
        mContext = context;
        setList(list);
    }

    public void setList(List<T> list) {
        // Keeps the given reference rather than copying it and does not notify the pager, so the
        // pager only sees the change after notifyDataSetChanged.
        mList = list;
    }

    private ViewPagerOnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ViewPagerOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return BaseTypeUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        destroyItem(container, position % getCount(), position, object);
    }

    /**
     * Empty hook called after the page view is removed; overriding it gives access to both the
     * list index and the raw pager position.
     */
    public void destroyItem(ViewGroup container, final int virtualPosition, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Map the pager position onto an index within the list
        final int virtualPosition = position % getCount();
        // For a three-item list, pager position 7 gives index 1, so that item's view is fetched
        // and its clicks report 1.
        View view = fetchView(mList.get(virtualPosition), virtualPosition, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, virtualPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    protected abstract View fetchView(T t, final int virtualPosition, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPrimaryItem(ViewGroup container, int loopPosition, int position, Object object) {
        // Forwards to the standard setPrimaryItem, ignoring loopPosition.
        setPrimaryItem(container, position, object);
    }
}
