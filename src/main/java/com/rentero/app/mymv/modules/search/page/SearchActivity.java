/*
 * Runs the search screen. It starts in a browse state with hot-search tags and saved history tags,
 * shows live suggestions while the user types, and switches to a paged result list once a search
 * runs. A search can start from the keyboard search key, the right button, a hot tag, a history
 * tag or a suggestion row; each one calls SearchPresenter.selectOPenVideo with a page number. The
 * presenter answers through refersh (hot list), refreshSuggestwordList and refreshList.
 * mPageNumber and mMaxPageNumber are shared between the load-more listener and handWithPage: page
 * 1 replaces the results and later pages append to them.
 */
package com.rentero.app.mymv.modules.search.page;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.baselibrary.base.standard.YQApi;
import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.service.bean.home.DetailListBean;
import com.android.baselibrary.service.bean.search.SearchBean;
import com.android.baselibrary.util.ScreenUtil;
import com.android.baselibrary.widget.title.TitleBuilder;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.application.IBaseActivity;
import com.rentero.app.mymv.modules.search.adapter.SearchAdapter;
import com.rentero.app.mymv.modules.search.adapter.SearchSuggestAdapter;
import com.rentero.app.mymv.modules.search.presenter.SearchPresenter;
import com.rentero.app.mymv.modules.search.view.SearchView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@YQApi(swipeback = false, openAnimation = -1, closAnimatione = -1)
public class SearchActivity extends IBaseActivity implements SearchView {
    @BindView(R.id.navigation_left_back)
    ImageView leftBackBtn;
    @BindView(R.id.search_edit_text)
    EditText searchEditText;
    @BindView(R.id.cancel_button)
    ImageView cancelButton;
    @BindView(R.id.section_history_delete)
    ImageView mClearHistoryView;
    @BindView(R.id.search_right_view)
    RelativeLayout rightBtn;
    @BindView(R.id.rvHotSearch)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.search_top_text_view)
    TextView topTextView;
    @BindView(R.id.search_history_top_layout)
    RelativeLayout topHistoryView;
    @BindView(R.id.search_history_flowlayout)
    TagFlowLayout mHistoryFlowLayout;
    @BindView(R.id.search_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_suggest_recycler_view)
    RecyclerView mSuggestRecyclerView;

    private TagAdapter mTagAdapter;
    private TagAdapter mHistoryTagAdapter;
    /**
     * Hot-search words in display order. They are rebuilt on each refersh call, and the hot-tag
     * click handler indexes this array by tag position.
     */
    private String[] mVals;
    private InputMethodManager mInputMethodManager;
    private SearchAdapter mSearchAdapter;
    private SearchSuggestAdapter mSearchSuggestAdapter;
    private SearchPresenter mSearchPresenter;
    private List<DetailListBean.Data> dataList = new ArrayList<>();
    private List<String> suggestDataList = new ArrayList<>();
    private View emptyView;
    /**
     * A snapshot of stored history words, taken on each updateSearchHistory call. The history tag
     * adapter and its click handler both read it.
     */
    private List<String> mSearchHistoryList;
    /**
     * The page last requested. Each new search resets it to 1, and the load-more listener
     * increments it.
     */
    private int mPageNumber = 1;
    /**
     * The total page count reported by the latest non-empty result response.
     */
    private int mMaxPageNumber = 1;

    @Override
    protected void onTitleClickListen(TitleBuilder.TitleButton button) {
        switch (button) {
            case LEFT:
                // The keyboard is hidden before finish so the soft input does not stay up over the
                // previous screen.
                if(getCurrentFocus() != null ) {
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
        }
    }

    @Override
    public void initToolBar(TitleBuilder mTitleBuilder) {
        setToolBarVisible(View.GONE);
    }

    @Override
    public void initUiAndListener() {
        // This reads stored history and sets the history section's visibility before any listener
        // or presenter exists. The history tags get an adapter only later, in refersh.
        updateSearchHistory();
        mSearchPresenter = new SearchPresenter(this);
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doActionWithSearch();
            }
        });
        leftBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentFocus() != null ) {
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });
        mClearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing storage and then reloading leaves an empty list, which hides the
                // history header and flow layout.
                PreferencesManager.getInstance().clearSearchHistory();
                updateSearchHistory();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns to the browse state. History is shown only when non-empty, and
                // the result list is hidden. Clearing the text fires the text watcher with an
                // empty string, which also hides the suggestion list.
                cancelButton.setVisibility(View.VISIBLE);
                mFlowLayout.setVisibility(View.VISIBLE);
                topTextView.setVisibility(View.VISIBLE);
                if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                    topHistoryView.setVisibility(View.VISIBLE);
                    mHistoryFlowLayout.setVisibility(View.VISIBLE);
                } else {
                    topHistoryView.setVisibility(View.GONE);
                    mHistoryFlowLayout.setVisibility(View.GONE);
                }
                mRecyclerView.setVisibility(View.GONE);
                searchEditText.setText("");
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A hot tag click fills the box, which triggers a suggestion fetch through the
                // text watcher, then requests page 1 of results for that word and saves it to
                // history.
                if (mVals.length > 0) {
                    searchEditText.setText(mVals[position]);
                    mPageNumber = 1;
                    mSearchPresenter.selectOPenVideo(mVals[position], mPageNumber);
                    PreferencesManager.getInstance().setSeachHistoryWord(mVals[position]);
                    if(getCurrentFocus() != null ) {
                        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        mHistoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The same flow as a hot tag, indexing mSearchHistoryList, which is the list the
                // history adapter was built from in refersh.
                if (mSearchHistoryList.size() > 0) {
                    searchEditText.setText(mSearchHistoryList.get(position));
                    mPageNumber = 1;
                    mSearchPresenter.selectOPenVideo(mSearchHistoryList.get(position), mPageNumber);
                    PreferencesManager.getInstance().setSeachHistoryWord(mSearchHistoryList.get(position));
                    if(getCurrentFocus() != null ) {
                        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        doActionWithSearch();
                        break;

                    default:
                        break;
                }
                // Only IME_ACTION_SEARCH starts a search. Returning false still lets the editor
                // run its default handling for the action.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit sets the highlight word first, then asks the presenter for
                // suggestions for the whole current text. Emptying the box hides the suggestion
                // list.
                if (!TextUtils.isEmpty(s)) {
                    String searchWord = s.toString();
                    mSearchSuggestAdapter.setSearchWord(searchWord);
                    mSearchPresenter.fetchSuggestSearchList(searchWord);
                    mSuggestRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mSuggestRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Six dp above and below each row gives 12 dp between adjacent result rows.
                outRect.top = ScreenUtil.dip2px(mContext, 6);
                outRect.bottom = ScreenUtil.dip2px(mContext, 6);

            }
        });
        // The adapter is built over this activity's own dataList, and the item click and load-more
        // handlers read that same list.
        mSearchAdapter = new SearchAdapter(R.layout.item_video_guess_layout, dataList);
        mRecyclerView.setAdapter(mSearchAdapter);
        // The empty view is inflated without a parent and starts invisible. refreshList toggles
        // it, and the adapter displays it only while there are no rows.
        emptyView = getLayoutInflater().inflate(R.layout.cache_error_layout, null);
        emptyView.setVisibility(View.INVISIBLE);
        TextView emptyMsg = emptyView.findViewById(R.id.empty_msg_text_view);
        emptyMsg.setText("暂无搜索结果");
        TextView emptySubMsg = emptyView.findViewById(R.id.empty_sub_msg_text_view);
        emptySubMsg.setVisibility(View.GONE);
        mSearchAdapter.setEmptyView(emptyView);
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into dataList.
                DetailListBean.Data data = dataList.get(position);
                jumpToVideo(data.getId(), data.getVideoName(), null);
            }
        });

        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // A next page is requested only while pages remain and the list already holds more
                // than (page−1)×20 rows. For example, on page 2 of 5 with 25 rows, 25 > 20, so
                // page 3 is requested. With 15 rows the condition fails and loading just
                // completes.
                if (mPageNumber < mMaxPageNumber && BaseTypeUtils.getListSize(dataList) > (mPageNumber - 1) * 20) {
                    ++mPageNumber;
                    // The next page uses whatever text is in the box right now.
                    mSearchPresenter.selectOPenVideo(searchEditText.getText().toString(), mPageNumber);
                } else {
                    mSearchAdapter.loadMoreComplete();
                }
            }
        }, mRecyclerView);
        // The hot list arrives asynchronously in refersh, which also builds the history tag
        // adapter.
        mSearchPresenter.fetchHotSearchList();

        initSuggestRecycleView();
    }

    //搜索联想列表初始化
    private void initSuggestRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuggestRecyclerView.setLayoutManager(layoutManager);
        mSuggestRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // Scrolling the suggestion list with negative dy dismisses the soft keyboard.
                    if (dy < 0) {//dy<0表示向下滑动
                        if (getCurrentFocus() != null) {
                            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }
                }
            }
        });
        // The suggestion adapter starts on suggestDataList, which refreshSuggestwordList keeps in
        // step with the adapter's data.
        mSearchSuggestAdapter = new SearchSuggestAdapter(R.layout.search_suggest_item, suggestDataList);
        mSuggestRecyclerView.setAdapter(mSearchSuggestAdapter);
        mSearchSuggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (suggestDataList != null && suggestDataList.size() > 0) {
                    String str = suggestDataList.get(position);
                    // Setting the text fires the text watcher, which fetches suggestions for the
                    // chosen word, before doActionWithSearch runs the real search.
                    searchEditText.setText(str);
                    doActionWithSearch();


                }
            }
        });
    }

    private void doActionWithSearch() {
        // Empty input does nothing.
        if (searchEditText.getText() != null && searchEditText.getText().toString().length() > 0) {
            mPageNumber = 1;
            // Old results are cleared at once, so stale rows are not shown while page 1 loads.
            if (!BaseTypeUtils.isListEmpty(dataList)) {
                dataList.clear();
                mSearchAdapter.notifyDataSetChanged();
            }
            mSearchPresenter.selectOPenVideo(searchEditText.getText().toString(), mPageNumber);
            // Each submitted word is saved to history, and an analytics event records the word
            // under the "searchWord" key.
            PreferencesManager.getInstance().setSeachHistoryWord(searchEditText.getText().toString());
            if (getCurrentFocus() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Map<String, String> params = new HashMap<>();
            params.put("searchWord", searchEditText.getText().toString());
            MobclickAgent.onEvent(mContext, "search_action", params);
        }
    }

    @Override
    public void refersh(SearchBean searchBean) {
        // The hot words are copied from the response in order, so tag position N maps to mVals[N].
        mVals = new String[searchBean.getData().size()];
        for (int i = 0; i < searchBean.getData().size(); i++) {
            SearchBean.Data data = searchBean.getData().get(i);
            mVals[i] = data.getSearchName();
        }
        // History is reloaded here so the history adapter below is built from current storage.
        updateSearchHistory();
        mTagAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RelativeLayout tv = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_search_hot_layout, mFlowLayout, false);
                TextView mNameView = tv.findViewById(R.id.search_item_name_view);
                mNameView.setText(s);
                return tv;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("Android");
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
        // Both adapters are replaced on every hot-list response. The history flow layout gets an
        // adapter only at this point, so history tags have no content before the hot list has
        // loaded.
        mHistoryTagAdapter = new TagAdapter<String>(mSearchHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RelativeLayout tv = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_search_hot_layout, mHistoryFlowLayout, false);
                TextView mNameView = tv.findViewById(R.id.search_item_name_view);
                mNameView.setText(s);
                return tv;
            }

            @Override
            public boolean setSelected(int position, String s) {
                return s.equals("Android");
            }
        };
        mHistoryFlowLayout.setAdapter(mHistoryTagAdapter);
    }

    @Override
    public void refreshList(DetailListBean listBean) {
        // Any result response switches to the results state: browse sections and suggestions are
        // hidden and the result list is shown.
        cancelButton.setVisibility(View.VISIBLE);
        mFlowLayout.setVisibility(View.GONE);
        topTextView.setVisibility(View.GONE);
        topHistoryView.setVisibility(View.GONE);
        mHistoryFlowLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSuggestRecyclerView.setVisibility(View.GONE);
        // An empty answer shows the empty view; the adapter shows it only when no rows exist.
        if (listBean.getData() != null && listBean.getData().size() > 0) {
            // The page count is taken from the response before handWithPage runs, so its last-page
            // checks compare against the current total.
            mMaxPageNumber = listBean.getPages();
            emptyView.setVisibility(View.GONE);
            handWithPage(listBean);
        } else {
            // An empty first page clears old rows so the empty view can appear. An empty later
            // page keeps the rows already loaded.
            if (mPageNumber == 1) {
                dataList.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    //刷新搜索联想列表
    @Override
    public void refreshSuggestwordList(List<String> datas) {
        // An empty or null suggestion answer leaves the previous suggestions and their visibility
        // as they were.
        if (BaseTypeUtils.isListEmpty(datas)) {
            return;
        }
        mSuggestRecyclerView.setVisibility(View.VISIBLE);
        mSearchSuggestAdapter.setNewData(datas);
        // suggestDataList is refilled with the same items, so the row click handler's position
        // lookup matches what is displayed.
        suggestDataList.clear();
        suggestDataList.addAll(datas);
        mSearchSuggestAdapter.notifyDataSetChanged();
    }


    private void handWithPage(DetailListBean listBean) {
        if (listBean.getData() != null && listBean.getData().size() > 0) {
            mSearchAdapter.loadMoreComplete();
            // Page 1 replaces the rows and scrolls to the top; any later page is appended through
            // addData. The load-more check reads dataList's size.
            if (mPageNumber == 1) {
                mMaxPageNumber = listBean.getPages();
                dataList.clear();
                dataList.addAll(listBean.getData());
                mSearchAdapter.setNewData(dataList);
                mRecyclerView.scrollToPosition(0);
            } else {
                mSearchAdapter.addData(listBean.getData());
            }
            // On the last page, load-more is ended and then disabled. For example, with 3 pages,
            // page 1 and page 2 leave load-more enabled, and page 3 ends it.
            if (mMaxPageNumber == mPageNumber) {
                mSearchAdapter.loadMoreEnd(true);
            }
            mSearchAdapter.setEnableLoadMore(mPageNumber != mMaxPageNumber);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search;
    }

    /**
     * This only reloads the list and sets the visibility of the history header and flow layout.
     * The history tag adapter is rebuilt in refersh.
     */
    public void updateSearchHistory() {
        mSearchHistoryList = PreferencesManager.getInstance().getSearchHistoryList();
        if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
            topHistoryView.setVisibility(View.VISIBLE);
            mHistoryFlowLayout.setVisibility(View.VISIBLE);
        } else {
            topHistoryView.setVisibility(View.GONE);
            mHistoryFlowLayout.setVisibility(View.GONE);
        }
    }
}
