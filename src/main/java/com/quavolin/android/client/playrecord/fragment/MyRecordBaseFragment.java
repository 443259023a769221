/*
 * Drives a play-record list screen with pull-to-refresh, page-by-page loading when the last row is
 * reached, and a delete mode where rows can be picked one by one or all at once. Subclasses supply
 * the data work: updateData on a pull refresh, requestPlayRecord for the next page,
 * loadDBPlayTrace when the handler gets UPDATEUI, and delRecord when delete is pressed. mList
 * holds the rows shown, and mDelRecordList holds the rows picked for deletion. The adapter reports
 * row picks through deleteObserver, and an outside Observable switches delete mode or select-all
 * through update(). onCreateView builds mViewRoot, and findView, run from onActivityCreated, wires
 * every listener to it.
 */
package com.quavolin.android.client.playrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.fragement.BBBaseFragment;
import com.quavolin.android.client.component.utils.FootViewUtil;
import com.quavolin.android.client.component.view.CustomLoadingDialog;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.component.view.PullToRefreshBase;
import com.quavolin.android.client.component.view.PullToRefreshListView;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.android.client.playrecord.PlayRecordFunction;
import com.quavolin.android.client.playrecord.R;
import com.quavolin.android.client.playrecord.adapter.MyPlayRecordListAdapter;
import com.quavolin.android.client.playrecord.adapter.RecordBaseListAdapter;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Abstract base; it receives host commands as an Observer once setObservable has registered it.
 */
public abstract class MyRecordBaseFragment extends BBBaseFragment implements
        Observer {
    /**
     * Message code that mHandler turns into a reload from the local store.
     */
    public static final int UPDATEUI = 1001;
    public static final int NORMAL_RECORD = 0;
    public static final int SHORT_VIDEO_RECORD = 1;
    public static final int ALL_RECORD = 2;
    protected PullToRefreshListView mPullListView;
    protected ListView mListView;
    protected RecordBaseListAdapter mListAdapter;
    protected TextView mNullTextTip;
    // 全选按钮
    protected Button mCheckBtn;
    // 删除按钮
    protected Button mBtnDelete;
    // 底部删除操作栏
    protected View mHeaderLayout;
    protected PublicLoadLayout mViewRoot;
    /**
     * Rows currently shown; updateUI(int) hands this list to the adapter, and onDestroy clears and
     * nulls it.
     */
    protected PlayRecordList mList;
    /**
     * Rows picked for deletion, created lazily by whichever path needs it first; every add is
     * guarded by contains, so a record never appears twice.
     */
    protected PlayRecordList mDelRecordList;
    public FootViewUtil mFootViewUtil;
    protected MyPlayRecordActivity mActivity;
    protected PlayRecordFunction.SubmitPlayTracesThread mSubmitPlayTrace;
    protected Context mContext;
    /**
     * isLoadMore and isRefernce each block paging in onLastItemVisible while true, and nothing in
     * this class sets either back to false.
     */
    public boolean isLoadMore;
    protected boolean isRefernce;
    /**
     * Used with page to tell whether the server has more rows than the pages already fetched.
     */
    protected final int PAGE_SIZE = 20;
    protected boolean isSyncSuccess = false;
    protected CustomLoadingDialog mDialog;
    public boolean mIsnNoMore = false;
    // 当前页码，默认为1
    protected int page = 1;
    // 总数
    protected int total = -1;
    private boolean mIsSelectAll = false;
    /**
     * Set from the bundle in update state 101; showDeleteLayout shows the bottom bar only while
     * this is true and the adapter has rows.
     */
    protected boolean mIsDelete = false;


    /**
     * TAG plus "play_record" is the Volley tag that onDestroy cancels, so only requests queued
     * under that tag are stopped there.
     */
    protected final String TAG = MyRecordBaseFragment.class.getName();
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates the
     * fragment; onDestroy removes pending UPDATEUI messages so no reload runs after teardown.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATEUI:
                    loadDBPlayTrace();
                    break;
            }
        }
    };


    protected View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 删除
            if (v.getId() == R.id.common_button_delete) {
                if (mDelRecordList == null) {
                    mDelRecordList = new PlayRecordList();
                }
                if (mDelRecordList.size() > 0) {
                    delRecord();
                }

            } else if (v.getId() == R.id.common_button_check) {
                // 全选和反选
                if (mDelRecordList == null) {
                    mDelRecordList = new PlayRecordList();
                }
                if (mList != null && mList.size() > 0) {
                    // 选中
                    if (mDelRecordList.size() < mList.size()) {
                        Iterator<PlayRecord> iterator = mList.iterator();
                        while (iterator.hasNext()) {
                            PlayRecord record = iterator.next();
                            if (!mDelRecordList.contains(record)) {
                                mDelRecordList.add(record);
                            }
                        }
                        setAllPick(true);
                        mListAdapter.notifyDataSetChanged();
                        mCheckBtn.setText(R.string.btn_text_cancel_all);// 设置取消全选
                        updateUI(true);
                    } else {
                        // 反选
                        mCheckBtn.setText(R.string.btn_text_pick_all);
                        // The second argument asks the adapter to clear its own picks before the
                        // local list is emptied.
                        setAllPick(false, true);
                        updateUI(false);
                        mDelRecordList.clear();// 清空所有数据
                        mListAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.play_record_null));
                }

            }

        }
    };
    /**
     * Attached to the adapter in updateUI(int); the adapter calls these two methods as single rows
     * are checked or unchecked.
     */
    protected RecordBaseListAdapter.IDeleteItemObserver deleteObserver = new RecordBaseListAdapter.IDeleteItemObserver() {
        @Override
        public void notifyAddSet(PlayRecord object) {

            if (mList != null) {
                if (mDelRecordList == null) {
                    mDelRecordList = new PlayRecordList();
                }

                if (!mDelRecordList.contains(object)) {
                    mDelRecordList.add(object);
                }
                // Right after an add the size is at least 1, so this enables delete and shows the
                // picked count.
                if (mDelRecordList.size() > 0) {
                    updateUI(true);
                }

            }
        }

        @Override
        public void notifyDelSet(PlayRecord object) {
            if (mList != null && mDelRecordList != null) {
                if (mDelRecordList.contains(object)) {
                    mDelRecordList.remove(object);
                }
                int size = mDelRecordList.size();
                updateUI(size > 0 ? true : false);
                // Any unpick means not all rows are picked, so the button returns to pick-all and
                // the adapter's all-pick flag is cleared.
                mCheckBtn.setText(R.string.btn_text_pick_all);
                setAllPick(false);

            }
        }
    };
    protected PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LogInfo.log("hzz", "下拉刷新");
            // Cleared so paging stays held until a finished sync marks success again.
            isSyncSuccess = false;
            if (!NetworkUtils.isNetworkAvailable()) {
                onRefreshComplete();
                ToastUtils.showToast(getActivity(), R.string.load_data_no_net);
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    updateData();
                    // Marks a refresh in progress, which keeps onLastItemVisible from paging at
                    // the same time.
                    isRefernce = true;
                } else {
                    onRefreshComplete();
                }
            }

        }
    };
    protected PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(getActivity(), R.string.load_data_no_net);
                if (mListAdapter == null) {
                    return;
                }
                // Offline: with 10 or more rows an error footer is shown; with fewer rows the
                // footer is removed.
                if (mListAdapter.getCount() >= 10)
                    mFootViewUtil.showFootError();
                else
                    mFootViewUtil.removeFootView();
            } else {
                // Pages only when no load or refresh is running, the last sync succeeded and the
                // server total is known.
                if (!isLoadMore && !isRefernce && isSyncSuccess
                        && total > 0) {
                    // With PAGE_SIZE 20, page 2 and total 35: 35 < 40, so with 10 or more rows
                    // mIsnNoMore is set and the no-more footer is shown.
                    if (total < page * PAGE_SIZE && mListAdapter.getCount() >= 10) {
                        mIsnNoMore = true;
                        checkBottomMagarin();
                        if (page != 1) {
                            mFootViewUtil.showFootNoMore();
                        } else {
                            mFootViewUtil.removeFootView();
                        }
                        return;
                    } else if (total <= page * PAGE_SIZE) {
                        checkBottomMagarin();
                        if (page == 1) {
                            mFootViewUtil.removeFootView();
                        } else {
                            mFootViewUtil.showFootNoMore();
                        }
                        return;
                    }
                    // isLoadMore is set before the request so repeated last-item callbacks skip
                    // this block, and page is raised first so requestPlayRecord sees the new page
                    // number.
                    isLoadMore = true;
                    mFootViewUtil.showLoadingView();
                    page++;
                    requestPlayRecord(mContext);
                }
            }
        }
    };

    @Override
    public String getTagName() {
        return "MyRecordBaseFragment";
    }

    public boolean isSelectAll() {
        return mIsSelectAll;
    }

    public void setObservable(Observable observable) {
        observable.addObserver(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host activity to be MyPlayRecordActivity, or it throws
        // ClassCastException.
        mActivity = (MyPlayRecordActivity) getActivity();
        mContext = getActivity();
        View view = null;
        view = PublicLoadLayout.createPage(getActivity(),
                R.layout.fragment_my_record, false, 0);
        mViewRoot = (PublicLoadLayout) view;
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void setAllPick(boolean allPick) {
        setAllPick(allPick, false);
    }

    /**
     * No null check: mListAdapter must already exist, since updateUI(int) is where it is created.
     */
    public void setAllPick(boolean allPick, boolean clear) {
        mListAdapter.setAllPick(allPick, clear);
    }

    protected void findView() {
        mPullListView = (PullToRefreshListView) mViewRoot
                .findViewById(R.id.listv_record);

        // Pull-to-refresh and last-item listeners are wired here, so paging and refresh only start
        // after onActivityCreated.
        mPullListView.setParams(true, getClass().getSimpleName());
        mPullListView.setOnRefreshListener(onRefreshListener);
        mListView = mPullListView.getRefreshableView();
        mNullTextTip = (TextView) mViewRoot.findViewById(R.id.textv_tip_record);
        mHeaderLayout = mViewRoot.findViewById(R.id.bottom_delete_all_layout);
        mCheckBtn = (Button) mHeaderLayout
                .findViewById(R.id.common_button_check);
        mCheckBtn.setOnClickListener(onClick);
        mBtnDelete = (Button) mHeaderLayout
                .findViewById(R.id.common_button_delete);
        mFootViewUtil = new FootViewUtil(mPullListView);
        mPullListView.setOnLastItemVisibleListener(onLastItemVisibleListener);
        // The bar's own id matches neither button id, so a click on the bar outside the buttons
        // does nothing in onClick.
        mHeaderLayout.setOnClickListener(onClick);
        mBtnDelete.setOnClickListener(onClick);
        mDialog = new CustomLoadingDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        // The cast assumes the list sits in a RelativeLayout; the bottom margin starts at 0 with
        // the bar hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullListView
                .getLayoutParams();
        layoutParams.bottomMargin = 0;
        mPullListView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing until an adapter exists; an empty adapter swaps the list for the tip text and
     * hides the activity's delete button.
     */
    public void checkAdapterEmpty() {
        if (mListAdapter == null) {
            return;
        }
        if (mListAdapter.isEmpty()) {
            mNullTextTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // The bar is hidden only when empty; when there are rows, its visibility is left to
            // showDeleteLayout.
            mHeaderLayout.setVisibility(View.GONE);
            mActivity.showDelBtn(false);
        } else {
            mNullTextTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mActivity.showDelBtn(true);
        }
    }

    public void finshDelRecord(boolean isSuccess) {

        // showLoadingDialog toggles, so this cancels the dialog if it was showing and shows it if
        // it was not.
        showLoadingDialog();
        // 删除成功后删除本地的列表数据
        if (isSuccess && mDelRecordList != null) {
            // Each picked record is removed from mList before the adapter is rebound with the
            // trimmed list.
            for (PlayRecord r : mDelRecordList) {
                mList.remove(r);
            }
            mListAdapter.setList(mList);
            mListAdapter.notifyDataSetChanged();
            // Broadcasts an Intent with this action so other screens can react to the deletion.
            mContext.sendBroadcast(new Intent(
                    "com.quavolin.ui.impl.TopHomeFragment"));
            mDelRecordList.clear();
        } else {
            // On failure the picked list is kept, so the delete button below still counts the
            // picks.
            ToastUtils.showToast(getActivity(),R.string.load_data_no_net);
        }
        updateUI(mDelRecordList.size() > 0);
        checkAdapterEmpty();

    }

    /**
     * Ends the loading and refresh states, creates and binds the adapter the first time, pushes
     * mList into it, and syncs the empty view, the activity's delete button and the bottom bar;
     * the int argument is not read.
     */
    public void updateUI(int item) {
        mViewRoot.finish();
        onRefreshComplete();
        if (mListAdapter == null) {
            mListAdapter = new MyPlayRecordListAdapter(mContext);
        }
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(mListAdapter);
        }
        mListAdapter.setList(mList);
        mListAdapter.notifyDataSetChanged();
        mListAdapter.setObserver(deleteObserver);
        checkAdapterEmpty();

        if (mList != null && mList.size() > 0) {
            mActivity.showDelBtn(true);
        } else {
            mActivity.showDelBtn(false);
        }
        //数量不超过10条时，隐藏尾部载入更多
        if (mListAdapter.getCount() <= 10) {
            mFootViewUtil.removeFootView();
        }
        showDeleteLayout();
    }

    /**
     * Toggles rather than only showing: it shows the dialog when hidden and cancels it when
     * visible.
     */
    public void showLoadingDialog() {
        if (mDialog == null) {
            return;
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog.cancel();
        }
    }

    /**
     * Returns early when detached from the activity or before findView has set mHeaderLayout.
     */
    protected void showDeleteLayout() {
        if (getActivity() == null) {
            return;
        }
        if (mHeaderLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullListView
                .getLayoutParams();

        if (mIsDelete) {
            if (mListAdapter != null && mListAdapter.getCount() > 0) {
                mHeaderLayout.setVisibility(View.VISIBLE);
                // Both branches reserve 50dp under the list so the last rows are not covered by
                // the visible bar.
                if (mHeaderLayout.getHeight() == 0) {
                    layoutParams.bottomMargin = UIsUtils.dipToPx(50);

                } else {
                    layoutParams.bottomMargin = UIsUtils.dipToPx(50);
                }
                mPullListView.setLayoutParams(layoutParams);
                return;
            }
        }
        // Reached when not in delete mode or when the adapter is empty.
        layoutParams.bottomMargin = 0;
        mHeaderLayout.setVisibility(View.GONE);

    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a Bundle or the cast throws; a missing "state" reads as 0, which matches
        // neither branch and is ignored.
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state", 0);
        // State 101 sets delete mode from the bundle, drops every pick in the adapter and here,
        // and turns pull-to-refresh off while delete mode is on.
        if (state == 101) {
            mIsDelete = bundle.getBoolean("mIsDelete", false);
            mListAdapter.setDeleteState(mIsDelete);
            mListAdapter.clearDeletes();
            mCheckBtn.setText(R.string.btn_text_pick_all);
            mPullListView.setPullToRefreshEnabled(mIsDelete ? false : true);
            // Calls the boolean overload, which disables delete and resets its label.
            updateUI(false);
            mListAdapter.notifyDataSetChanged();
            if (mDelRecordList != null) {
                mDelRecordList.clear();
            }

            showDeleteLayout();
        } else if (state == 102) {
            if (mDelRecordList == null) {
                mDelRecordList = new PlayRecordList();
            }
            if (mList != null && mList.size() > 0) {
                // 选中
                if (mDelRecordList.size() < mList.size()) {
                    Iterator<PlayRecord> iterator = mList.iterator();
                    while (iterator.hasNext()) {
                        PlayRecord record = iterator.next();
                        if (!mDelRecordList.contains(record)) {
                            mDelRecordList.add(record);
                        }
                    }
                    setAllPick(true);
                    mListAdapter.notifyDataSetChanged();
                    mCheckBtn.setText(R.string.btn_text_cancel_all);// 设置取消全选
                    updateUI(true);
                } else {
                    // 反选
                    mCheckBtn.setText(R.string.btn_text_pick_all);
                    setAllPick(false, true);
                    updateUI(false);
                    mDelRecordList.clear();// 清空所有数据
                    mListAdapter.notifyDataSetChanged();
                }

            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.play_record_null));
            }

        }

    }

    /**
     * Syncs both buttons with the adapter's picks: with 3 of 5 rows picked, the check button reads
     * pick-all and delete reads the delete label followed by (3); with 5 of 5 it reads cancel-all.
     */
    protected void updateUI(boolean isClickable) {
        if (mListAdapter == null) {
            return;
        }
        if (isClickable) {
            if (mListAdapter.mDeleteItemsForlist.size() == mList.size()) {
                mCheckBtn.setText(R.string.btn_text_cancel_all);
                setAllPick(true);
            } else {
                mCheckBtn.setText(R.string.btn_text_pick_all);
                setAllPick(false);
            }
            mBtnDelete.setEnabled(true);
            mBtnDelete.setText(getResources().getString(
                    R.string.btn_text_delete)
                    + "(" + mListAdapter.mDeleteItemsForlist.size() + ")");
        } else {
            mBtnDelete.setEnabled(false);
            mBtnDelete.setText(R.string.btn_text_delete);
        }

    }


    /**
     * Called from pull-to-refresh, and only while the network is available.
     */
    protected abstract void updateData();

    /**
     * Called on the handler's thread when an UPDATEUI message arrives.
     */
    protected abstract void loadDBPlayTrace();

    /**
     * Called after page has been raised and isLoadMore set, so it loads the page held in page.
     */
    public abstract void requestPlayRecord(final Context context);


    /**
     * Called only when at least one record is picked; finshDelRecord updates the list from
     * mDelRecordList.
     */
    protected abstract void delRecord();

    protected void onRefreshComplete() {
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubmitPlayTrace != null) {
            // Stops the submit thread's requests and detaches its sync callback before dropping
            // the reference.
            mSubmitPlayTrace.cancleAllQuest();
            mSubmitPlayTrace.setSyncPlayTraces(null);
            mSubmitPlayTrace = null;
        }
        mHandler.removeMessages(UPDATEUI);
        // Cancels every queued Volley request tagged with TAG plus "play_record".
        Volley.getQueue().cancelWithTag(TAG + "play_record");
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        if (mViewRoot != null) {
            mViewRoot.removeAllViews();
            mViewRoot = null;
        }
        if (mList != null) {
            mList.clear();
            mList = null;
        }

        if (mDelRecordList != null) {
            mDelRecordList.clear();
            mDelRecordList = null;
        }

    }

    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * Keeps the list's bottom margin in step with the bar: 50dp while it is visible, 0 otherwise;
     * paging calls this before changing the footer.
     */
    public void checkBottomMagarin() {
        if (mPullListView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullListView.getLayoutParams();
        if (mHeaderLayout.getVisibility()==View.VISIBLE){
            layoutParams.bottomMargin = UIsUtils.dipToPx(50);
            mPullListView.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = 0;
            mPullListView.setLayoutParams(layoutParams);
        }
    }
}
