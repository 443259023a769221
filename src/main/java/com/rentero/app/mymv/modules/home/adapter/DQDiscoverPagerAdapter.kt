/*
 * Supplies the pages of a discover view pager: the title list sets how many pages there are and
 * their labels, while fixed positions choose each page's fragment.
 */
package com.rentero.app.mymv.modules.home.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.rentero.app.mymv.modules.channel.ChannelFilterFragment
import com.rentero.app.mymv.modules.find.ChartFragment

class DQDiscoverPagerAdapter(private val fragmentManager: FragmentManager,
                             private val discoverTitle: MutableList<String>
) : DQMovieStatePagerAdaper(fragmentManager)
{
    /**
     * Only positions 0 and 1 have fragments; any further title gets an empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        when(position)
        {
            0 -> return ChannelFilterFragment()
            1 -> return ChartFragment()
            else -> return Fragment()
        }
    }

    override fun getCount(): Int {
        return discoverTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Falls back to a single space when the list has no title at that position; for example,
        // with 2 titles, position 2 gives " ".
        return if (discoverTitle.size > position) discoverTitle[position] else " "
    }
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager ask
        // for each page again instead of reusing it.
        return POSITION_NONE
    }

    // 保留页面，不销毁
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
