/*
 * Shows a screen with two child pages in a view pager, under a bold centred tab strip tied to the
 * pager. onCreateView inflates the layout, finds the pager, wires a header button to the host
 * activity, and then builds the pager and tabs. The tab adapter and navigator get their colours,
 * sizes and behaviour before ViewPagerHelper links the indicator and the pager.
 */
package com.rentero.app.mymv.modules.discover

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.baselibrary.base.standard.YQApi
import com.quavolin.android.client.component.view.magicindicator.CommonLineTabAdapter
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator
import com.quavolin.android.client.component.view.magicindicator.ViewPagerHelper
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.CommonNavigator
import com.quavolin.core.BloomBaseApplication
import com.quavolin.core.constant.BBConstant
import com.quavolin.core.utils.UIsUtils
import com.quavolin.core.view.TouchImageView
import com.mm.appmodule.fragment.DQBaseFragment
import com.rentero.app.mymv.R
import com.rentero.app.mymv.modules.home.MainActivity
import com.rentero.app.mymv.modules.home.adapter.DQDiscoverPagerAdapter
import com.rentero.app.mymv.modules.home.view.DQInnerViewPager

@YQApi(swipeback = false, openAnimation = -1, closAnimatione = -1)
class DiscoverFragment : DQBaseFragment() {

    private var mRootView: View? = null

    private var mPagerAdapter: DQDiscoverPagerAdapter? = null

    private var mContentViewPager: DQInnerViewPager? = null

    private var mContentFragment: Fragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container.
        mRootView = inflater.inflate(R.layout.fragment_discover, container, false)
        mContentViewPager = mRootView?.findViewById(R.id.bm_content_viewpager)
        mRootView?.findViewById<TouchImageView>(R.id.title_channel_filter)?.setOnClickListener {
            // The click acts only when the host is MainActivity; otherwise it does nothing.
            if (activity != null && activity is MainActivity) {
                (activity as MainActivity).changeTab(2)
            }
        }
        // Must run after the pager lookup above, because initViewPager dereferences
        // mContentViewPager with !! and throws if the layout lacks it.
        initViewPager()
        return mRootView
    }

    private fun initViewPager() {
        // When an adapter already exists, the pager's old child views are cleared before a fresh
        // adapter replaces it.
        if (mPagerAdapter != null) {
            mContentViewPager!!.removeAllViews()
            mContentViewPager!!.removeAllViewsInLayout()
        }
        mPagerAdapter = DQDiscoverPagerAdapter(
            childFragmentManager,
            mutableListOf<String>("分类", "榜单")
        )
        mContentViewPager!!.adapter = mPagerAdapter

        //initMagicIndicator
        val topTabIndicatorAdapter: CommonLineTabAdapter = object : CommonLineTabAdapter() {
            override fun getNavigatorWidth(): Int {
                // Tabs are laid out across the screen width less 6dp.
                return UIsUtils.getScreenWidth() - UIsUtils.dipToPx(6f)
            }
        }
        topTabIndicatorAdapter.setViewPager(mContentViewPager)
        topTabIndicatorAdapter.setNormalColor(
            ContextCompat.getColor(
                BloomBaseApplication.instance,
                R.color.white
            )
        )
        topTabIndicatorAdapter.setSelectedColor(BBConstant.COLOR_MAIN_PURPLE)
        topTabIndicatorAdapter.setIndicatorColor(BBConstant.COLOR_MAIN_PURPLE)
        topTabIndicatorAdapter.setFixPaddingMode(false)
        // dipToPx(0f) yields 0, so the indicator line height is zero.
        topTabIndicatorAdapter.setLineHeight(UIsUtils.dipToPx(0f).toFloat())
        topTabIndicatorAdapter.setTextSize(UIsUtils.dipToPx(24f).toFloat())
        topTabIndicatorAdapter.setTextStyle(Typeface.BOLD)
        val mvTabsIndicator = mRootView?.findViewById<MagicIndicator?>(R.id.mv_tabs_container)

        val commonNavigator = CommonNavigator(BloomBaseApplication.getInstance())
        commonNavigator.setAdapter(topTabIndicatorAdapter)
        commonNavigator.setFollowTouch(false)
        commonNavigator.setSkimOver(false)
        commonNavigator.setCenter(true)
        // If mv_tabs_container is missing, the navigator is not attached.
        mvTabsIndicator?.navigator = commonNavigator
        ViewPagerHelper.bind(mvTabsIndicator, mContentViewPager)
    }


    companion object {

        const val TAG = "DiscoverFragment"

        /**
         * Returns a new fragment on each call; no instance is cached.
         */
        fun getInstance(): DiscoverFragment {
            return DiscoverFragment()
        }
    }
}
