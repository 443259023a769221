/*
 * Pages through a list of lazily loading fragments with a FragmentStatePagerAdapter, and each page
 * title comes from its fragment. The list is held by reference. setData swaps that reference and
 * tells the pager to refresh.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavolin.android.client.component.fragement.LazyLoadBaseFragment;
import com.quavolin.core.utils.BaseTypeUtils;

import java.util.List;

public class AlbumHalfPagerAdapter extends FragmentStatePagerAdapter {

    List<LazyLoadBaseFragment> fragments;
    public AlbumHalfPagerAdapter(FragmentManager fm, List<LazyLoadBaseFragment> data){
        super(fm);
        fragments = data;
    }

    public void setData(List<LazyLoadBaseFragment> data){
        fragments = data;
        notifyDataSetChanged();
    }

    @Override
    public LazyLoadBaseFragment getItem(int position) {
        return BaseTypeUtils.getElementFromList(fragments,position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the list directly, so the position must be within the list.
        return fragments.get(position).getTitle();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}
