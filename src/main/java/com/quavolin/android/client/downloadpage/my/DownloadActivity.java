/*
 * Hosts a DownloadFragment for the lists and forwards every batch-delete callback of
 * BaseBatchDelActivity to it, while itself keeping the store bar and the parallel-download label
 * up to date. The label is also refreshed whenever the global message bus delivers
 * MSG_DOWNLOAD_NUM_CHANGED; the store bar is refreshed on each resume and after the store dialog
 * changes the store. The capacity row and the count label route their taps through the shared
 * onClick.
 */
package com.quavolin.android.client.downloadpage.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.android.client.component.listener.OnDownloadDialogListener;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.dlg.DownloadCacheDialog;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.constant.DownloadConstant;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.core.utils.BloomVideoUtils;

/**
 * My downloads: the download in progress (leading to the full downloading list) and the finished
 * albums, with batch delete, the free space of the store (a tap changes the store when there are
 * two) and the number of downloads that run at the same time.
 */
public class DownloadActivity extends BaseBatchDelActivity implements View.OnClickListener {
    /** Sent by DownloadManager.setMaxDownloadNum when the number of parallel downloads changed. */
    private static final int MSG_DOWNLOAD_NUM_CHANGED = 13002;
    private DownloadFragment mFragment;
    private View mCapacityRoot;
    private TextView mCapacityText;
    private ProgressBar mCapacityBar;
    private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ((TextView) findViewById(R.id.common_nav_title)).setText(R.string.my_download_title);
        findViewById(R.id.common_nav_left).setOnClickListener(this);
        mCapacityRoot = findViewById(R.id.my_download_layout_capacity_space);
        mCapacityText = (TextView) findViewById(R.id.my_download_textv_capacity);
        mCapacityBar = (ProgressBar) findViewById(R.id.my_download_progressbar_capacity);
        mCountView = (TextView) findViewById(R.id.download_count_setting);
        mCountView.setOnClickListener(this);
        // After a configuration change the fragment manager already holds the fragment, so it is
        // reused instead of adding a second one; commitNow attaches a new one before the rest of
        // onCreate runs.
        mFragment = (DownloadFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = new DownloadFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commitNow();
        }
        initBatchDelView();
        // Paired with the unRegister in onDestroy under the same id; the task returns null as it
        // sends no reply.
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(MSG_DOWNLOAD_NUM_CHANGED, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                updateCountView();
                return null;
            }
        }));
        // The message only arrives on a change, so the label is filled here from the maximum
        // stored in PreferencesManager.
        updateCountView();
        DownloadManager.startDownloadService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the bar reflects downloads finished or removed while another
        // screen was shown.
        updateStoreSpace();
    }

    @Override
    protected void onDestroy() {
        GlobalMessageManager.getInstance().unRegister(MSG_DOWNLOAD_NUM_CHANGED);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_nav_left) {
            finish();
        } else if (id == R.id.download_count_setting) {
            // The popup is given DownloadConstant.DEFAULT_MAX_DOWNLOAD_JOB_NUM_LIMIT and shown at
            // the bottom of the content view.
            new ChooseDownloadCountPopWindow(this, DownloadConstant.DEFAULT_MAX_DOWNLOAD_JOB_NUM_LIMIT)
                    .showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.my_download_layout_capacity_space) {
            // Only reachable when updateStoreSpace set this activity as the row's listener, that
            // is when both stores exist; after a change the bar is recomputed for the new store.
            new DownloadCacheDialog(this, new OnDownloadDialogListener() {
                @Override
                public void changeView() {
                    updateStoreSpace();
                }
            }).showDialog();
        }
    }

    private void updateCountView() {
        mCountView.setText(getString(R.string.download_count_setting, PreferencesManager.getInstance().getMaxDownloadNum()));
    }

    /** Finished downloads and free space of the current store; a tap switches when both stores exist. */
    private void updateStoreSpace() {
        StoreManager.StoreDeviceInfo info = StoreManager.getDefaultDownloadDeviceInfo();
        // Without a store or a download path the bar reads zero, the text says there is no path
        // and the row stops reacting to taps.
        if (info == null || TextUtils.isEmpty(StoreManager.getDownloadPath())) {
            mCapacityText.setText(R.string.download_no_path);
            mCapacityBar.setProgress(0);
            mCapacityRoot.setOnClickListener(null);
            return;
        }
        long finished = DownloadManager.getTotalFinishVideoSize();
        // The bar shows the finished size as a share of finished plus free space: 3 GB finished
        // and 1 GB free gives 3 * 100 / 4 = 75; multiplying before dividing keeps small shares
        // from truncating to 0, and the total > 0 check avoids dividing by zero when both are 0.
        long total = finished + info.mAvailable;
        mCapacityBar.setProgress(total > 0 ? (int) (finished * 100 / total) : 0);
        String text = getString(R.string.download_videos_manage_space, BloomVideoUtils.getGBNumber(finished, 1),
                BloomVideoUtils.getGBNumber(info.mAvailable, 1));
        if (!StoreManager.isCurrentPhoneStore()) {
            text = getString(R.string.download_sdcard_path) + ":" + text;
        }
        boolean canSwitch = StoreManager.isHasPhoneStore() && StoreManager.isHasSdCardStore();
        mCapacityText.setText(canSwitch ? text + ", " + getString(R.string.click_to_switch) + " >" : text);
        // Both branches set the listener again, so a row that could switch earlier stops reacting
        // once one store is gone.
        mCapacityRoot.setOnClickListener(canSwitch ? this : null);
    }

    @Override
    public String getActivityName() {
        return DownloadActivity.class.getName();
    }

    @Override
    public void onShowEditState() {
        // The count label is hidden while editing and shown again on cancel.
        mCountView.setVisibility(View.GONE);
        mFragment.onShowEditState();
    }

    @Override
    public void onCancelEditState() {
        mCountView.setVisibility(View.VISIBLE);
        mFragment.onCancelEditState();
    }

    @Override
    public void onDoBatchDelete() {
        mFragment.onDoBatchDelete();
    }

    @Override
    public void onSelectAll() {
        mFragment.onSelectAll();
    }

    @Override
    public boolean onIsAdapterEmpty() {
        // Before the fragment has a view, the list counts as empty.
        return mFragment == null || mFragment.getView() == null || mFragment.onIsAdapterEmpty();
    }

    @Override
    public void onClearSelectAll() {
        if (mFragment.getView() != null) {
            mFragment.onClearSelectAll();
        }
    }

    @Override
    public int onSelectNum() {
        return mFragment.onSelectNum();
    }
}
