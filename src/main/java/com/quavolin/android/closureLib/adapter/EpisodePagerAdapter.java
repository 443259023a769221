/*
 * Pager adapter that serves a list of lazily loading fragments as pages, takes its page titles
 * from those fragments and lets the whole list be swapped through setData.
 */
package com.quavolin.android.closureLib.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavolin.android.client.component.fragement.LazyLoadBaseFragment;
import com.quavolin.core.utils.BaseTypeUtils;

import java.util.List;

public class EpisodePagerAdapter extends FragmentStatePagerAdapter {
	List<LazyLoadBaseFragment> fragments;

	public EpisodePagerAdapter(FragmentManager fm, List<LazyLoadBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setData(List<LazyLoadBaseFragment> fragments) {
		this.fragments = fragments;
		// Notifying the pager makes it read the count and pages again after the swap.
		this.notifyDataSetChanged();
	}

	@Override
	public LazyLoadBaseFragment getItem(int position) {
		return BaseTypeUtils.getElementFromList(fragments, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of failing.
		return fragments != null ? fragments.size() : 0;
	}


}
