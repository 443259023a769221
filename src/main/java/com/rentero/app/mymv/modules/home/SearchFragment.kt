/*
 * Drives a search screen that switches between a hot-search and history panel, live suggestions,
 * and a paged list of video results. `initUiAndListener` binds every view, creates the presenter,
 * adapters and listeners, and must run before anything else, since the other methods dereference
 * those fields with `!!`. Search requests come from the search button, the keyboard action,
 * suggestion rows, hot-search rows and history tags, and all of them ask `selectOPenVideo` for
 * page 1 and save the word in `PreferencesManager`. Results come back through the `SearchView`
 * overrides: `refersh` for hot words, `refreshSuggestwordList` for suggestions and `refreshList`
 * for video pages. `dataList`, `mPageNumber` and `mMaxPageNumber` are shared by the search, paging
 * and load-more code.
 */
package com.rentero.app.mymv.modules.home

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselibrary.base.BaseFragment
import com.android.baselibrary.base.standard.YQApi
import com.android.baselibrary.recycleradapter.BaseQuickAdapter
import com.android.baselibrary.service.bean.home.DetailListBean
import com.android.baselibrary.service.bean.search.SearchBean
import com.android.baselibrary.util.ScreenUtil
import com.android.baselibrary.widget.title.TitleBuilder
import com.quavolin.android.closureLib.ClosurePlayActivity
import com.quavolin.core.bean.AlbumInfo
import com.quavolin.core.db.PreferencesManager
import com.quavolin.core.utils.BaseTypeUtils
import com.rentero.app.mymv.R
import com.rentero.app.mymv.modules.home.adapter.HotSearchAdapter
import com.rentero.app.mymv.modules.search.adapter.SearchAdapter
import com.rentero.app.mymv.modules.search.adapter.SearchSuggestAdapter
import com.rentero.app.mymv.modules.search.presenter.SearchPresenter
import com.rentero.app.mymv.modules.search.view.SearchView
import com.umeng.analytics.MobclickAgent
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.Serializable

@YQApi(closAnimatione = -1, openAnimation = -1, swipeback = false)
class SearchFragment : BaseFragment<SearchPresenter>(),SearchView {


    /**
     * Same list instance handed to `SearchAdapter` in `initUiAndListener`, so clearing or filling
     * it here changes the adapter's rows once it is notified.
     */
    private val dataList: MutableList<DetailListBean.Data> = mutableListOf()
    /**
     * Mirrors what `mSearchSuggestAdapter` shows, so a clicked position in the suggestion list
     * indexes the right word here.
     */
    private val suggestDataList: MutableList<String> = mutableListOf()
    private var mSearchAdapter: SearchAdapter? = null
    /**
     * Created on first use, either when its click listener is set in `initUiAndListener` or when
     * `refersh` attaches it.
     */
    private val mHotSearchAdapter: HotSearchAdapter by lazy { HotSearchAdapter() }
    private var mSearchSuggestAdapter: SearchSuggestAdapter? = null
    /**
     * 1-based index of the last page requested; load-more increments it before asking for the next
     * page.
     */
    private var mPageNumber: Int = 1
    /**
     * Total pages reported by the latest result (`listBean.pages`); paging stops when
     * `mPageNumber` reaches it.
     */
    private var mMaxPageNumber: Int = 1
    private var mClearHistoryView: ImageView? = null
    private var mHistoryFlowLayout: TagFlowLayout? = null
    private var mHistoryTagAdapter:TagAdapter<*>? =null
    private var rvHotSearch:RecyclerView?=null
    private var emptyView: View? = null
    private var rightBtn: TextView? = null
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Snapshot of stored history; the tag adapter is built from this same list, so tag click
     * positions index it directly.
     */
    private var mSearchHistoryList:List<String>? = null
    private var mSearchPresenter: SearchPresenter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSuggestRecyclerView: RecyclerView? = null
    private var searchEditText: EditText? = null
    private var cancelButton: ImageView? = null
    private var viewHotBg: View? = null
    private var topHistoryView: RelativeLayout? = null
    private var topTextView:TextView?=null

    /**
     * 进入视频播放
     */
    fun jumpToVideo(id: Int) {
        // The id travels twice as a string: as the `collectionId` extra and inside the
        // `AlbumInfo`; for example, id 42 becomes "42" in both.
        val intent = Intent(activity,ClosurePlayActivity::class.java)
        intent.putExtra("launchMode", 2)
        intent.putExtra("collectionId", "" + id)

        val albumInfo = AlbumInfo()
        albumInfo.collectionId = "" + id
        // The cast selects the `Serializable` overload of `putExtra`; it throws
        // `ClassCastException` at run time if `AlbumInfo` does not implement `Serializable`.
        intent.putExtra(Intent.EXTRA_INTENT, albumInfo as Serializable)
        startActivity(intent)
    }


    private fun initSuggestRecycleView() {
        val manager = LinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        mSuggestRecyclerView!!.layoutManager = manager
        // A negative `dy` means the list moved back toward its top; the keyboard is then hidden,
        // but only when the activity has a focused view whose window token can be used.
        mSuggestRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager != null && layoutManager is LinearLayoutManager) {
                    if (dy < 0) {
                        //向上滚动
                        if (null != activity?.getCurrentFocus()) {
                            mInputMethodManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
                }
            }
        })
        mSearchSuggestAdapter = SearchSuggestAdapter(R.layout.search_suggest_item, suggestDataList)
        mSuggestRecyclerView!!.adapter = mSearchSuggestAdapter
        // Setting the text fires the `TextWatcher` first, which requests new suggestions and hides
        // this list, and then the search itself runs.
        mSearchSuggestAdapter!!.setOnItemClickListener { adapter, view, i ->
            if (suggestDataList.size > 0) {
                val item = suggestDataList[i]
                searchEditText!!.setText(item)
                doActionWithSearch()
            }
        }
    }

    /**
     * 响应搜索事件
     */
    private fun doActionWithSearch() {
        // Only non-empty text searches; whitespace such as " " still counts as text and is sent.
        if (searchEditText!!.getText() != null && searchEditText!!.getText().toString().length > 0) {
            mPageNumber = 1
            // Old rows are dropped at once, so a stale list is not paged further while page 1 is
            // loading.
            if (!BaseTypeUtils.isListEmpty(dataList)) {
                dataList.clear()
            }
            mSearchPresenter!!.selectOPenVideo(searchEditText!!.getText().toString(), 1)
            // The word is saved to history before any result arrives; `refreshList` rereads
            // history so the new tag appears.
            PreferencesManager.getInstance().setSeachHistoryWord(searchEditText!!.getText().toString())
            //点击搜索 隐藏键盘
            if (null != activity?.getCurrentFocus()) {
                mInputMethodManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // Analytics event carrying the searched word under the key `searchWord`.
            val map = HashMap<String, String>()
            map["searchWord"] = searchEditText!!.getText().toString()
            MobclickAgent.onEvent(activity, "search_action", map)
        }
    }

    /**
     * Handles the hot-search result: it refreshes history, then (re)attaches the hot list with a
     * new vertical layout manager on every call.
     */
    override fun refersh(searchBean: SearchBean?) {
        if(searchBean != null && searchBean.data != null){

            updateSearchHistory()
            rvHotSearch!!.setLayoutManager(LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false))
            rvHotSearch!!.setAdapter(mHotSearchAdapter)
            mHotSearchAdapter.setNewData(searchBean?.getData())


            // Replaces the history adapter just set by `updateSearchHistory` with one built the
            // same way; a tag is drawn as selected only when its text equals "Android".
            mHistoryTagAdapter = object : TagAdapter<String>(mSearchHistoryList) {
                override fun setSelected(position: Int, s: String?): Boolean {
                    return s.equals("Android")
                }

                override fun getView(parent: FlowLayout, position: Int, s: String?): View? {
                    val tv = layoutInflater.inflate(R.layout.item_search_hot_layout,
                        mHistoryFlowLayout, false) as RelativeLayout
                    tv.findViewById<TextView>(R.id.search_item_name_view)!!.text = s
                    return tv
                }
            }
             mHistoryFlowLayout!!.adapter = mHistoryTagAdapter
        }
    }

    /**
     * Switches the screen into results mode, hiding the hot, history and suggestion panels; the
     * call to `updateSearchHistory` at the end shows the history header and tags again whenever
     * stored history is non-empty.
     */
    override fun refreshList(listBean: DetailListBean?) {
        cancelButton!!.visibility = View.VISIBLE
        rvHotSearch!!.visibility = View.GONE
        viewHotBg!!.visibility = View.GONE
        topTextView!!.visibility = View.GONE
        topHistoryView!!.visibility = View.GONE
        mHistoryFlowLayout!!.visibility = View.GONE
        mRecyclerView!!.visibility = View.VISIBLE
        mSuggestRecyclerView!!.visibility = View.GONE
        if (listBean != null && listBean.data != null && listBean.data!!.size > 0) {
            mMaxPageNumber = listBean.pages
            emptyView!!.visibility = View.GONE
            handWithPage(listBean)
        } else {
            // An empty answer clears rows only on page 1; for an empty page 3, for example, rows
            // from pages 1 and 2 stay and the empty view is made visible.
            if (mPageNumber == 1) {
                dataList.clear()
            }
            emptyView!!.visibility = View.VISIBLE
        }
        // Needed because `dataList` may have been changed directly, without going through the
        // adapter.
        mSearchAdapter!!.notifyDataSetChanged()
        updateSearchHistory()
    }

    /**
     * 处理分页请求
     */
    private fun handWithPage(listBean: DetailListBean) {
        // An empty or null page changes nothing here; refreshList shows the empty view for it.
        if (listBean.data != null && listBean.data!!.size > 0) {
            mSearchAdapter!!.loadMoreComplete()
            // The adapter shows dataList itself: page 1 replaces its rows and scrolls to the top;
            // any later page is appended, so a click position indexes dataList.
            if (mPageNumber == 1) {
                //获取数据第一页
                mMaxPageNumber = listBean.pages
                dataList.clear()
                dataList.addAll(listBean.data!!)
                mSearchAdapter!!.setNewData(dataList)
                //. 上拉数据重置位置
                mRecyclerView!!.scrollToPosition(0)

            } else {
                //获取数据非第一页
                mSearchAdapter!!.addData(listBean.data!!)
            }

            // With `pages` = 3, page 3 ends loading with `loadMoreEnd(true)` and load-more is
            // disabled; on pages 1 and 2 it stays enabled.
            if (mMaxPageNumber == mPageNumber) {
                mSearchAdapter!!.loadMoreEnd(true)
            }
            mSearchAdapter!!.setEnableLoadMore(mPageNumber != mMaxPageNumber)
        }
    }


    /**
     * A null or empty answer returns early and leaves the suggestion list hidden, as
     * `onTextChanged` left it.
     */
    override fun refreshSuggestwordList(wordList: List<String>?) {
        if (BaseTypeUtils.isListEmpty(wordList)) {
            return
        }
        mSuggestRecyclerView!!.visibility = View.VISIBLE
        // The adapter gets `wordList` while `suggestDataList` gets a copy of the same words,
        // keeping click positions aligned with what is shown.
        mSearchSuggestAdapter!!.setNewData(wordList)
        suggestDataList.clear()
        if (wordList != null) {
            suggestDataList.addAll(wordList)
        }
        mSearchSuggestAdapter!!.notifyDataSetChanged()
    }


    /**
     * Hides the keyboard when the view is torn down, so it does not stay open over the next
     * screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (null != activity?.currentFocus) {
            mInputMethodManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Rereads the stored history on every call and rebuilds the tag adapter; header and tags are
     * shown together only when the list has at least one entry.
     */
    private fun updateSearchHistory() {
        mSearchHistoryList = PreferencesManager.getInstance().getSearchHistoryList()
        if (mSearchHistoryList == null || mSearchHistoryList!!.isEmpty()) {
            topHistoryView!!.visibility = View.GONE
            mHistoryFlowLayout!!.visibility = View.GONE
        } else {
            topHistoryView!!.visibility = View.VISIBLE
            mHistoryFlowLayout!!.visibility = View.VISIBLE
        }

        mHistoryTagAdapter = object : TagAdapter<String>(mSearchHistoryList) {
            override fun setSelected(position: Int, s: String?): Boolean {
                return s.equals("Android")
            }

            override fun getView(parent: FlowLayout, position: Int, s: String?): View? {
                val tv = layoutInflater.inflate(R.layout.item_search_hot_layout,
                    mHistoryFlowLayout, false) as RelativeLayout
                tv.findViewById<TextView>(R.id.search_item_name_view)!!.text = s
                return tv
            }
        }
        mHistoryFlowLayout!!.adapter = mHistoryTagAdapter
    }

    /**
     * Order matters here: views are bound before `updateSearchHistory` touches them, the presenter
     * exists before any listener can call it, and the suggestion adapter is created last by
     * `initSuggestRecycleView`.
     */
    override fun initUiAndListener(view: View?) {
        rightBtn = view?.findViewById(R.id.tvSearch)
        mRecyclerView = view?.findViewById(R.id.search_recycler_view)
        rvHotSearch= view?.findViewById(R.id.rvHotSearch)
        viewHotBg= view?.findViewById(R.id.viewHotBg)
        searchEditText = view?.findViewById(R.id.search_edit_text)
        cancelButton = view?.findViewById(R.id.cancel_button)
        topTextView = view?.findViewById(R.id.search_top_text_view)
        topHistoryView = view?.findViewById(R.id.search_history_top_layout)
        mHistoryFlowLayout = view?.findViewById(R.id.search_history_flowlayout)
        mClearHistoryView = view?.findViewById(R.id.section_history_delete);
        mSuggestRecyclerView = view?.findViewById(R.id.search_suggest_recycler_view)
        updateSearchHistory()

        mSearchPresenter = SearchPresenter(this)
        // Null when the fragment has no activity; every later keyboard call dereferences it with
        // `!!`.
        mInputMethodManager =
            if (activity != null) {
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            } else {
                null
            }

        rightBtn!!.setOnClickListener {
            doActionWithSearch()
        }

        // Clears the stored history and immediately hides the now-empty history panel.
        mClearHistoryView!!.setOnClickListener {
            PreferencesManager.getInstance().clearSearchHistory()
            updateSearchHistory()
        }

        // Returns to hot-search mode; clearing the text runs the empty branch of `onTextChanged`,
        // which hides suggestions.
        cancelButton!!.setOnClickListener(View.OnClickListener {
            cancelButton?.visibility =View.VISIBLE
            rvHotSearch?.visibility =View.VISIBLE
            viewHotBg?.visibility =View.VISIBLE
            topTextView?.visibility =View.VISIBLE
            updateSearchHistory()
            mRecyclerView!!.visibility = View.GONE
            searchEditText!!.setText("")
        })

        mHotSearchAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var list = mHotSearchAdapter.data
                if(list == null || list.isEmpty()) return;
                // `position` indexes the adapter's own data, which is the list `refersh` passed to
                // `setNewData`.
                var item = mHotSearchAdapter.getData().get(position)
                searchEditText!!.setText(item?.searchName)
                // Hot and history tag clicks reset to page 1 but leave dataList as is;
                // refreshList replaces or empties it when page 1 arrives.
                mPageNumber = 1
                mSearchPresenter!!.selectOPenVideo(item?.searchName, 1)
                PreferencesManager.getInstance().setSeachHistoryWord(item?.searchName)
                //点击搜索 隐藏键盘
                if (null != activity?.getCurrentFocus()) {
                    mInputMethodManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }

        })


        // Uses the same `mSearchHistoryList` the tag adapter was built from, so `position` picks
        // the clicked word.
        mHistoryFlowLayout!!.setOnTagClickListener({ view1, position, parent ->
            if (mSearchHistoryList != null && !mSearchHistoryList!!.isEmpty()) {
                searchEditText!!.setText(mSearchHistoryList!![position])

                mPageNumber = 1
                mSearchPresenter!!.selectOPenVideo(mSearchHistoryList!![position], 1)
                PreferencesManager.getInstance().setSeachHistoryWord(mSearchHistoryList!![position])
                //点击搜索 隐藏键盘
                if (null != activity?.getCurrentFocus()) {
                    mInputMethodManager!!.hideSoftInputFromWindow(activity?.currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            false
        })
        searchEditText!!.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doActionWithSearch()
            }
            // Returning false reports the action as not consumed, so the editor's default handling
            // still runs.
            false

        })

        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Each non-empty change requests suggestions and hides the list until
            // `refreshSuggestwordList` shows the new words.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (!TextUtils.isEmpty(charSequence)) {
                    //根据这个字段请求数据
                    val content = charSequence.toString()
                    mSearchSuggestAdapter!!.setSearchWord(content)
                    mSearchPresenter!!.fetchSuggestSearchList(content)
                    mSuggestRecyclerView!!.visibility = View.GONE
                } else {
                    mSuggestRecyclerView!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        val manager = LinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        mRecyclerView!!.layoutManager = manager
        // Adds 6dp above and below each result, so adjacent rows end up 12dp apart.
        mRecyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                        state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = ScreenUtil.dip2px(activity, 6.0f)
                outRect.bottom = ScreenUtil.dip2px(activity, 6.0f)
            }
        })
        mSearchAdapter = SearchAdapter(R.layout.item_video_guess_layout, dataList)
        mRecyclerView!!.adapter = mSearchAdapter
        // Inflated without a parent and set `INVISIBLE`; `refreshList` toggles it between
        // `VISIBLE` and `GONE`.
        emptyView = layoutInflater.inflate(R.layout.cache_error_layout, null, false)
        emptyView?.visibility = View.INVISIBLE
        emptyView?.findViewById<TextView>(R.id.empty_msg_text_view)?.text = "暂无搜索结果"
        emptyView?.findViewById<TextView>(R.id.empty_sub_msg_text_view)?.visibility = View.GONE
        mSearchAdapter!!.setEmptyView(emptyView)
        mSearchAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (position < dataList.size) {
                val mediaId = dataList[position].id
                jumpToVideo(mediaId)
            }
        }
        mSearchAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Asks for the next page only if one exists and the list holds more than 20 rows per
            // earlier page; on page 2 with 25 rows it requests page 3, while with 15 rows it just
            // completes loading.
            if (mPageNumber < mMaxPageNumber && BaseTypeUtils.getListSize(dataList) > (mPageNumber - 1) * 20) {
                mSearchPresenter!!.selectOPenVideo(searchEditText!!.text.toString(), ++mPageNumber)
            } else {
                mSearchAdapter!!.loadMoreComplete()
            }
        }, mRecyclerView)
        // The answer arrives in `refersh`, which fills the hot-search list.
        mSearchPresenter!!.fetchHotSearchList();
        initSuggestRecycleView()
    }

    override fun initToolBar(mTitleBuilder: TitleBuilder?) {
        // The screen draws its own search bar, so the base toolbar is hidden.
        setToolBarVisible(View.GONE)
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_search
    }

    companion object {
        const val TAG = "SearchFragment"
        /**
         * Returns a new fragment with no arguments on every call.
         */
        fun getInstance(): SearchFragment {
            val fragment =
                SearchFragment()
            return fragment
        }
    }

}
