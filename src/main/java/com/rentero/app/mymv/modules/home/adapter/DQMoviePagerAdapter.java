/*
 * Supplies one HomeRecFragment page for each entry in the category list, titled by that entry's
 * channel_name. Only the first page is flagged to show the navigation block. Each instantiated
 * page is handed its category again through updateArguments, and because getItemPosition returns
 * POSITION_NONE, every data change makes the pager re-create its pages.
 */
package com.rentero.app.mymv.modules.home.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.rentero.app.mymv.modules.HomeRecFragment;

public class DQMoviePagerAdapter extends DQMovieStatePagerAdaper {

    private ChannelCategoryBean mChannelCategoryBean;
    private FragmentManager fragmentManager;

    /**
     * The bean must be non-null before the pager asks for pages, because getCount and getItem read
     * categoryList directly.
     */
    public DQMoviePagerAdapter(FragmentManager fm,ChannelCategoryBean channelCategoryBean) {
        super(fm);
        this.fragmentManager = fm;
        if (channelCategoryBean != null) {
            mChannelCategoryBean = channelCategoryBean;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        if (i < mChannelCategoryBean.categoryList.size()) {
            HomeRecFragment tabFragment = HomeRecFragment.newInstance(mChannelCategoryBean.categoryList.get(i));
            if (i == 0) {
                tabFragment.setShowNavigationBlock(true);
            }
            return tabFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return mChannelCategoryBean.categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final String title;
        // A position past the end of the list gets a single space as its title instead of failing.
        if (null != mChannelCategoryBean.categoryList && mChannelCategoryBean.categoryList.size() > position) {
            title = mChannelCategoryBean.categoryList.get(position).channel_name;
        }else {
            title = " ";
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (null != mChannelCategoryBean.categoryList && mChannelCategoryBean.categoryList.size() > position) {
            // Whether the superclass returns a new fragment or an existing one, it is given the
            // current category before it is returned.
            HomeRecFragment homeRecFragment = (HomeRecFragment)super.instantiateItem(container, position);
            homeRecFragment.updateArguments(mChannelCategoryBean.categoryList.get(position));
            return homeRecFragment;
        }

        return super.instantiateItem(container, position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Left empty, so no superclass logic runs when a page leaves the pager's range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }
}
