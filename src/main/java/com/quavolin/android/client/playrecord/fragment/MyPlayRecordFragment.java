/*
 * Shows locally stored play records in a list and runs their delete mode. On start it reads
 * records from the database into mList and refreshes a MyPlayRecordListAdapter through updateUI.
 * Observable notifications carrying a Bundle with state 101 or 102 switch delete mode or toggle
 * select-all. Picks are tracked twice: the adapter keeps its own sets, and deleteObserver mirrors
 * them into mDelRecordList. That list sizes the enabled delete button and is what delRecord passes
 * to PlayRecordFunction.deletePlayRecord. finshDelRecord then prunes mList by the picked records,
 * and a network-then-cache request path can also replace mList from its cache callback.
 */
package com.quavolin.android.client.playrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.android.client.playrecord.PlayRecordFunction;
import com.quavolin.android.client.playrecord.R;
import com.quavolin.android.client.playrecord.adapter.MyPlayRecordListAdapter;
import com.quavolin.android.client.playrecord.adapter.RecordBaseListAdapter;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDbCache;
import com.quavolin.core.parser.PlayRecordParser;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MyPlayRecordFragment extends MyRecordBaseFragment implements Observer {
    /**
     * Set only by a state-101 update, which also copies it into the adapter; the cache callback
     * reads it to restore select-all after a reload.
     */
    private boolean mIsDelete = false;
    /**
     * Lets the posted Runnable in delRecord pass this fragment to
     * PlayRecordFunction.deletePlayRecord.
     */
    private MyPlayRecordFragment mFragment = this;
    /**
     * Prefix of the Volley request tag, so requestPlayRecord and onDestroy can cancel an earlier
     * in-flight play-record request.
     */
    private final String TAG = MyPlayRecordFragment.class.getName();
    /**
     * Mirrors adapter pick changes into mDelRecordList. Picking or unpicking any record with upgc
     * == 1 adds or removes every upgc == 1 record in mList together, so they behave as one
     * selection; other records move one at a time.
     */
    private RecordBaseListAdapter.IDeleteItemObserver deleteObserver = new RecordBaseListAdapter.IDeleteItemObserver() {
        @Override
        public void notifyAddSet(PlayRecord record) {
            if (MyPlayRecordFragment.this.mList != null) {
                // Created lazily on the first pick; the state-102 update can also create it.
                if (MyPlayRecordFragment.this.mDelRecordList == null) {
                    MyPlayRecordFragment.this.mDelRecordList = new PlayRecordList();
                }
                if (!MyPlayRecordFragment.this.mDelRecordList.contains(record)) {
                    // UPGC records are picked together as one group
                    if (record.upgc == 1) {
                        Iterator it = MyPlayRecordFragment.this.mList.iterator();
                        while (it.hasNext()) {
                            PlayRecord r = (PlayRecord) it.next();
                            if (r.upgc == 1) {
                                MyPlayRecordFragment.this.mDelRecordList.add(r);
                            }
                        }
                    } else {
                        MyPlayRecordFragment.this.mDelRecordList.add(record);
                    }
                }
                // Enables and relabels the delete button through updateUI(true) whenever the
                // delete list holds anything, even if this record was already in it.
                if (MyPlayRecordFragment.this.mDelRecordList.size() > 0) {
                    MyPlayRecordFragment.this.updateUI(true);
                    return;
                }
                return;
            }
            return;
        }

        @Override
        public void notifyDelSet(PlayRecord record) {
            // Does nothing before the delete list exists, that is, before any pick or select-all.
            if (MyPlayRecordFragment.this.mList != null && MyPlayRecordFragment.this.mDelRecordList != null) {
                if (MyPlayRecordFragment.this.mDelRecordList.contains(record)) {
                    if (record.upgc == 1) {
                        Iterator it = MyPlayRecordFragment.this.mList.iterator();
                        while (it.hasNext()) {
                            PlayRecord r = (PlayRecord) it.next();
                            if (r.upgc == 1) {
                                MyPlayRecordFragment.this.mDelRecordList.remove(r);
                            }
                        }
                    } else {
                        MyPlayRecordFragment.this.mDelRecordList.remove(record);
                    }
                }
                boolean isClickable = true;
                if (MyPlayRecordFragment.this.mDelRecordList.size() <= 0) {
                    isClickable = false;
                }
                MyPlayRecordFragment.this.updateUI(isClickable);
                // Runs after updateUI so it overrides the all-pick state updateUI just set: any
                // single removal clears select-all on the adapter.
                MyPlayRecordFragment.this.setAllPick(false);
            }
        }
    };

    @Override
    public void setObservable(Observable o) {
        // Registers this fragment so update receives the Observable's Bundle notifications.
        o.addObserver(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a MyPlayRecordActivity, or this cast throws.
        this.mActivity = (MyPlayRecordActivity) getActivity();
        this.mContext = getActivity();
        this.mViewRoot = PublicLoadLayout.createPage(getActivity(), R.layout.fragment_my_record, false, 0);
        return this.mViewRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mViewRoot.loading(false);
        // Reloads from the database each time the fragment starts, so the list reflects changes
        // made while it was stopped.
        updateData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> extras = new HashMap<>();
        extras.put("page_name", getClass().getSimpleName());
        // Reports a page-exposure analytics event tagged with this class's simple name.
        MobclickAgent.onEvent(getContext(), "page_expose_global", extras);
    }

    @Override
    protected void updateData() {
        loadDBPlayTrace();
    }

    @Override
    protected void loadDBPlayTrace() {
        // The same argument 2 is used for the database read in requestPlayRecord and in the
        // deletePlayRecord call.
        this.mList = DBManager.getInstance().getPlayTrace().getAllPlayTrace(2);
        this.mFootViewUtil.removeFootView();
        // The int overload of updateUI ignores its argument; 0 only selects that overload.
        updateUI(0);
    }

    @Override
    public void setAllPick(boolean isPick) {
        // Select-all from this overload passes false as the adapter's second flag.
        setAllPick(isPick, false);
    }

    @Override
    public void setAllPick(boolean isPick, boolean isShowTotalPickMessage) {
        this.mListAdapter.setAllPick(isPick, isShowTotalPickMessage);
    }

    @Override
    public void checkAdapterEmpty() {
        // The adapter is created lazily in updateUI(int), so this can run before it exists.
        if (this.mListAdapter == null) {
            return;
        }
        if (this.mListAdapter.isEmpty()) {
            this.mNullTextTip.setVisibility(View.VISIBLE);
            this.mListView.setVisibility(View.GONE);
            this.mHeaderLayout.setVisibility(View.GONE);
            // With no rows the header and the activity's delete button are hidden as well as the
            // list.
            this.mActivity.showDelBtn(false);
            return;
        }
        // The non-empty branch leaves header visibility to showDeleteLayout.
        this.mNullTextTip.setVisibility(View.GONE);
        this.mListView.setVisibility(View.VISIBLE);
        this.mActivity.showDelBtn(true);
    }

    @Override
    protected void delRecord() {
        // showLoadingDialog toggles, so this call opens the dialog and the call at the start of
        // finshDelRecord closes it. An extra call between them would invert the pair.
        showLoadingDialog();
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                MyPlayRecordFragment.this.mListAdapter.getAllPick();
                // Sends the picked records along with the adapter's current all-pick state, read
                // when the posted Runnable runs.
                PlayRecordFunction.deletePlayRecord(MyPlayRecordFragment.this.mContext, MyPlayRecordFragment.this.mDelRecordList, MyPlayRecordFragment.this.mListAdapter.getAllPick(), MyPlayRecordFragment.this.mFragment, 2);
            }
        });
    }

    @Override
    public void finshDelRecord(boolean succed) {
        showLoadingDialog();
        if (succed && this.mDelRecordList != null) {
            Iterator<PlayRecord> it = this.mDelRecordList.iterator();
            while (it.hasNext()) {
                PlayRecord record = it.next();
                this.mList.remove(record);
            }
            this.mListAdapter.setList(this.mList);
            this.mListAdapter.notifyDataSetChanged();
            this.mContext.sendBroadcast(new Intent("com.quavolin.ui.impl.TopHomeFragment"));
            this.mDelRecordList.clear();
        } else if (PreferencesManager.getInstance().isLogin() && !NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.record_del_network_fail);
        } else {
            ToastUtils.showToast(getActivity(), TipUtils.getTipMessage("5000001", R.string.record_del_fail));
        }
        // After a success the delete list was just cleared, so the button is disabled; after a
        // failure the picks remain and the button stays enabled with its count.
        updateUI(this.mDelRecordList.size() > 0);
        checkAdapterEmpty();
    }

    /**
     * Fires a network-then-cache request. The cache's get reads the database, and its add saves
     * the network result and stores its total. onCacheResponse is what actually replaces mList and
     * redraws.
     */
    @Override
    public void requestPlayRecord(final Context context) {
        final String requestUrl = "";
        LogInfo.log("hzz", "record_request =" + requestUrl);
        // Cancels any earlier request with this tag first, so only one play-record request is in
        // flight.
        Volley.getQueue().cancelWithTag(this.TAG + "play_record");
        new BBRequest().setUrl(requestUrl).setRequestType(VolleyRequest.RequestManner.NETWORK_THEN_CACHE).setParser(new PlayRecordParser().setPageId(1)).setNeedCheckToken(true).setTag(this.TAG + "play_record").setCache(new VolleyDbCache<PlayRecordList>() {
            @Override
            public synchronized PlayRecordList get(VolleyRequest<?> volleyRequest) {
                LogInfo.log("Emerson", "从数据库获取----");
                return DBManager.getInstance().getPlayTrace().getAllPlayTrace(2);
            }

            @Override
            public synchronized void add(VolleyRequest<?> request, PlayRecordList rec) {
                LogInfo.log("Emerson", "保存到数据库----");
                PlayRecordFunction.savePlayRecord(rec);
                if (rec != null) {
                    MyPlayRecordFragment.this.total = rec.total;
                }
            }
        }).setCallback(new SimpleResponse<PlayRecordList>() {
            @Override
            public void onNetworkResponse(VolleyRequest<PlayRecordList> volleyRequest, PlayRecordList rec, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    LogInfo.log("Emerson", "网络获取成功");
                } else if (dataHull.errMsg == 5) {
                    ToastUtils.showToast(context, MyPlayRecordFragment.this.getString(R.string.login_expiration));
                }
            }

            @Override
            public void onCacheResponse(VolleyRequest<PlayRecordList> volleyRequest, PlayRecordList rec, DataHull dataHull, VolleyResponse.CacheResponseState state) {
                // The footer is hidden for every cache state; the list itself is replaced only on
                // SUCCESS or ERROR.
                MyPlayRecordFragment.this.mFootViewUtil.getChannelListFootView().setVisibility(View.GONE);
                if (state == VolleyResponse.CacheResponseState.SUCCESS || state == VolleyResponse.CacheResponseState.ERROR) {
                    // onDestroy sets mPullListView to null, so a late callback after destruction
                    // stops here.
                    if (MyPlayRecordFragment.this.mPullListView == null) {
                        return;
                    }
                    LogInfo.log("Emerson", "本地");
                    MyPlayRecordFragment.this.mList = rec;
                    MyPlayRecordFragment.this.onRefreshComplete();
                    MyPlayRecordFragment.this.updateUI(0);
                }
                // The loading flags are reset whatever the cache state, even when the list was not
                // replaced.
                MyPlayRecordFragment.this.isLoadMore = false;
                MyPlayRecordFragment.this.isRefernce = false;
                // In delete mode, when the check button's text equals this fixed label, everything
                // is picked again after the reload and the button count is refreshed from the
                // adapter.
                if (MyPlayRecordFragment.this.mIsDelete && TextUtils.equals(MyPlayRecordFragment.this.mCheckBtn.getText(), "取消全选")) {
                    MyPlayRecordFragment.this.setAllPick(true, false);
                    if (MyPlayRecordFragment.this.mBtnDelete != null && MyPlayRecordFragment.this.mListAdapter != null) {
                        MyPlayRecordFragment.this.mBtnDelete.setText(MyPlayRecordFragment.this.getResources().getString(R.string.btn_text_delete) + "(" + MyPlayRecordFragment.this.mListAdapter.mDeleteItemsForlist.size() + ")");
                    }
                }
            }

            @Override
            public void onErrorReport(VolleyRequest<PlayRecordList> volleyRequest, String errCode) {
            }
        }).add();
    }

    @Override
    public void updateUI(final int requestType) {
        this.mViewRoot.finish();
        onRefreshComplete();
        if (this.mListAdapter == null) {
            this.mListAdapter = new MyPlayRecordListAdapter(this.mContext);
        }
        if (this.mListView.getAdapter() == null) {
            this.mListView.setAdapter(this.mListAdapter);
        }
        this.mFootViewUtil.getChannelListFootView().setVisibility(View.GONE);
        this.mListAdapter.setList(this.mList);
        this.mListAdapter.notifyDataSetChanged();
        this.mListAdapter.setObserver(this.deleteObserver);
        checkAdapterEmpty();
        if (this.mList != null && this.mList.size() > 0) {
            this.mActivity.showDelBtn(true);
        } else {
            this.mActivity.showDelBtn(false);
        }
        if (this.mListAdapter.getCount() <= 10) {
            // At ten rows or fewer the load-more footer is removed.
            this.mFootViewUtil.removeFootView();
        }
        showDeleteLayout();
    }

    // Toggles the loading dialog: shows it when hidden, cancels it when showing
    @Override
    public void showLoadingDialog() {
        if (this.mDialog == null) {
            return;
        }
        if (!this.mDialog.isShowing()) {
            this.mDialog.show();
        } else {
            this.mDialog.cancel();
        }
    }

    @Override
    protected void showDeleteLayout() {
        if (getActivity() == null) {
            return;
        }
        if (this.mHeaderLayout == null) {
            return;
        }
        // Requires mPullListView to be laid out inside a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mPullListView.getLayoutParams();
        if (this.mIsDelete && this.mListAdapter != null && this.mListAdapter.getCount() > 0) {
            this.mHeaderLayout.setVisibility(View.VISIBLE);
            if (this.mHeaderLayout.getHeight() == 0) {
                // Before the header has been measured its height reads 0, so the margin is
                // estimated as three quarters of zoomHeight(50), plus one. For example, a zoom of
                // 100 gives 75 + 1 = 76.
                params.bottomMargin = (UIsUtils.zoomHeight(50) * 3) / 4;
                params.bottomMargin++;
            } else {
                params.bottomMargin = this.mHeaderLayout.getHeight();
            }
            this.mPullListView.setLayoutParams(params);
            return;
        }
        params.bottomMargin = 0;
        this.mHeaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be a Bundle; its state key chooses the action, and any state
        // other than 101 or 102 is ignored.
        final Bundle bundle = (Bundle) data;
        int mState = bundle.getInt("state", 0);
        // State 101 enters or leaves delete mode. The adapter's picks are cleared, pull-to-refresh
        // is turned off while deleting, the delete button is disabled and the fragment's delete
        // list is emptied.
        if (mState == 101) {
            this.mIsDelete = bundle.getBoolean("mIsDelete", false);
            this.mListAdapter.setDeleteState(this.mIsDelete);
            this.mListAdapter.clearDeletes();
            this.mPullListView.setPullToRefreshEnabled(!this.mIsDelete);
            updateUI(false);
            this.mListAdapter.notifyDataSetChanged();
            if (this.mDelRecordList != null) {
                this.mDelRecordList.clear();
            }
            showDeleteLayout();
        } else if (mState != 102) {
        } else {
            // State 102 toggles select-all. With 5 records and 3 picked, the missing 2 are added
            // and everything is picked. With 5 of 5 picked, all picks are cleared.
            if (this.mDelRecordList == null) {
                this.mDelRecordList = new PlayRecordList();
            }
            if (this.mList == null || this.mList.size() <= 0) {
                ToastUtils.showToast(getActivity(), getString(R.string.play_record_null));
            } else if (this.mDelRecordList.size() < this.mList.size()) {
                Iterator<PlayRecord> it = this.mList.iterator();
                while (it.hasNext()) {
                    PlayRecord re = it.next();
                    if (!this.mDelRecordList.contains(re)) {
                        this.mDelRecordList.add(re);
                    }
                }
                // mDelRecordList is filled before updateUI(true), so its size equals mList's and
                // updateUI keeps all-pick on.
                setAllPick(true);
                this.mListAdapter.notifyDataSetChanged();
                updateUI(true);
            } else {
                // updateUI(false) runs before the list is cleared; it does not read the delete
                // list on this path.
                setAllPick(false, true);
                updateUI(false);
                this.mDelRecordList.clear();
                this.mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mSubmitPlayTrace != null) {
            this.mSubmitPlayTrace.cancleAllQuest();
            this.mSubmitPlayTrace.setSyncPlayTraces(null);
            this.mSubmitPlayTrace = null;
        }
        this.mHandler.removeMessages(UPDATEUI);
        Volley.getQueue().cancelWithTag(this.TAG + "play_record");
        if (this.mPullListView != null) {
            this.mPullListView.removeAllViews();
            this.mPullListView = null;
        }
        if (this.mViewRoot != null) {
            this.mViewRoot.removeAllViews();
            this.mViewRoot = null;
        }
        if (this.mList != null) {
            this.mList.clear();
            this.mList = null;
        }
        if (this.mDelRecordList != null) {
            this.mDelRecordList.clear();
            this.mDelRecordList = null;
        }
    }

    @Override
    public void checkBottomMagarin() {
        if (this.mPullListView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mPullListView.getLayoutParams();
        if (this.mHeaderLayout.getVisibility() == View.VISIBLE) {
            // While the header is visible, the list keeps a fixed 50dp bottom margin.
            lp.bottomMargin = UIsUtils.dipToPx(50.0F);
            this.mPullListView.setLayoutParams(lp);
            return;
        }
        lp.bottomMargin = 0;
        this.mPullListView.setLayoutParams(lp);
    }

    @Override
    protected void updateUI(boolean isClickable) {
        if (this.mListAdapter == null) {
            return;
        }
        if (isClickable) {
            if (this.mDelRecordList.size() == this.mList.size()) {
                setAllPick(true);
            } else {
                setAllPick(false);
            }
            this.mBtnDelete.setEnabled(true);
            this.mBtnDelete.setText(getResources().getString(R.string.btn_text_delete) + "(" + this.mListAdapter.mDeleteItemsForlist.size() + ")");
            return;
        }
        this.mBtnDelete.setEnabled(false);
        this.mBtnDelete.setText(R.string.btn_text_delete);
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public String getTagName() {
        return "MyPlayRecordFragment";
    }
}
