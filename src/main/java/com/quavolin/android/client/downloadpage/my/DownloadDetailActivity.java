/*
 * Shows one download detail list inside a fragment and wraps it with a storage capacity bar,
 * batch-delete handling and a single banner ad. A static launch method puts a "type" extra, and
 * for the album case a "data" bundle, into the intent. onCreate reads these, attaches
 * DownloadFinishDetailFragment for type 0 or DownloadingDetailFragment for type 1, and passes the
 * bundle on as the fragment's arguments. Each edit-state and batch-delete callback from
 * BaseBatchDelActivity is forwarded to that fragment. The capacity row is rebuilt on every resume,
 * on each SD card mount broadcast and after the cache dialog changes the store. On resume, when
 * the global ad switch is on, one of three ad SDKs is chosen from stored config and fills
 * downloadBannerContainer.
 */
package com.quavolin.android.client.downloadpage.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressAD;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressADListener;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressADView;
import com.quavolin.advertiselib.advert.SouGouAD.SougouManager;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.listener.OnDownloadDialogListener;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.dlg.DownloadCacheDialog;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.DialogUtil;
import com.quavolin.core.utils.FrescoUtil;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The batch-delete callbacks check detailFragment for null before forwarding. Without a fragment,
 * onIsAdapterEmpty returns true, onSelectNum returns 0 and the other callbacks do nothing.
 */
public class DownloadDetailActivity extends BaseBatchDelActivity implements View.OnClickListener {

    private static final String TAG = DownloadDetailActivity.class.getSimpleName();

    private ImageView backImageV;

    /**
     * Stays null when mType is neither 0 nor 1, because initFragment's switch has no other case.
     */
    private DownloadDetailBaseFragment detailFragment;
    /**
     * Created once, on the first registerSdCardReceiver call, and reused after that.
     */
    private IntentFilter mIntentFilter;
    /**
     * Created lazily and kept in this field so that onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mSdcardMountReceiver;
    /**
     * Clickable only while updateStoreSpace has set this activity as its listener, which it does
     * only when another store exists to switch to.
     */
    View mCapacityRoot = null;
    TextView mCapacityTextView = null;
    ProgressBar mCapacityPBar = null;
    /**
     * Read from the "albumName" key of the "data" bundle. It stays null when no bundle was passed,
     * as with the downloading and local launches.
     */
    private String mAlbumName;
    /**
     * Selects the fragment and the batch-delete dialog title: 0 means finished album items, 1
     * means the downloading list. getIntExtra falls back to 0 when the extra is missing.
     */
    private int mType;
    //custom bottom layout
    private RelativeLayout customBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order. readIntent must run before initFragment because
        // the fragment switch reads mType. initView must run before registerSdCardReceiver because
        // the receiver calls updateStoreSpace, which writes to the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        
        initBatchDelView();
        
        readIntent();
        initFragment();

        initView();
        registerSdCardReceiver();
    }

    private void initFragment() {
        // Reads the same bundle as readIntent, but hands all of it to the fragment. The activity
        // itself only reads the album name from it.
        Bundle bundle = getIntent().getBundleExtra("data");

        switch (mType) {
            case 0:
                detailFragment = new DownloadFinishDetailFragment();
                break;
            case 1:
                detailFragment = new DownloadingDetailFragment();
                break;
        }

        if (detailFragment != null) {
            // setArguments is skipped when there is no bundle, so the fragment then sees null
            // arguments.
            if (null != bundle) {
                detailFragment.setArguments(bundle);
            }
            // replace, rather than add, removes any fragment already in fragment_container, so the
            // container always holds one detail fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detailFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the free space or the chosen store may have changed
        // while another screen was in front.
        updateStoreSpace();

        // Ads load only when the app-wide switch is on. When it is off, downloadBannerContainer
        // keeps whatever it showed before.
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            refreshADView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate. The helper tolerates a receiver that never
        // registered.
        unRegisterSdCardReceiver();
    }

    /**
     * 专辑离线边下边播详情
     * @param context
     * @param collectionid
     * @param albumId
     * @param albumName
     * @param from
     * @param categoryEn
     */
    public static void launch2AlbumDetail(Context context, String collectionid, String albumId, String albumName, int from, String categoryEn) {
        // A null context makes the launch a silent no-op.
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, DownloadDetailActivity.class);

        Bundle bundle = new Bundle();
        // The fragment receives these keys as its arguments. Here only albumName is read back, to
        // set the title.
        bundle.putString("collectionid", collectionid);
        bundle.putString("albumId", albumId);
        bundle.putString("albumName", albumName);
        bundle.putString("categoryEn", categoryEn);
        bundle.putInt("from", from);

        // Type 0 makes initFragment create DownloadFinishDetailFragment.
        intent.putExtra("type", 0);
        intent.putExtra("data", bundle);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 下载中列表
     *
     * @param context
     */
    public static void launch2DownloadingDetail(Context context) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, DownloadDetailActivity.class);
        // Type 1 makes initFragment create DownloadingDetailFragment. No bundle is sent, so the
        // title is set from a null album name.
        intent.putExtra("type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 本地列表
     *
     * @param context
     */
    public static void launch2LocalDetail(Context context) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, DownloadDetailActivity.class);
        // Type 2 matches neither case in initFragment nor in getBatchDelDialogTitle.
        // detailFragment therefore stays null, and every delegating callback returns its fallback
        // value.
        intent.putExtra("type", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void readIntent() {
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            mAlbumName = data.getString("albumName");
        }

        // A missing "type" extra counts as 0, the finished album detail.
        mType = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.common_nav_title)).setText(mAlbumName);

        mCapacityRoot = findViewById(R.id.my_download_layout_capacity_space);

        // customBottom and mCapacityRoot are hidden together in onShowEditState and shown together
        // again in onCancelEditState.
        customBottom = (RelativeLayout)findViewById(R.id.custom_bottom_root);
        mCapacityTextView = (TextView) findViewById(R.id.my_download_textv_capacity);
        mCapacityPBar = (ProgressBar) findViewById(R.id.my_download_progressbar_capacity);

        backImageV = (ImageView) findViewById(R.id.common_nav_left);
        backImageV.setOnClickListener(this);
        // The container is looked up here, in onCreate. Every ad callback writes to it, and those
        // callbacks start only from onResume, which runs after onCreate.
        downloadBannerContainer = (ViewGroup) findViewById(R.id.download_banner_container);
        ConfigInfoBean.isAppGlobalAdSwitchOn();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow closes the screen.
        if (id == R.id.common_nav_left) {
            finish();
        } else if (id == R.id.my_download_layout_capacity_space) {
            L.v(TAG, " show select dialog ");
            // The dialog's changeView callback runs updateStoreSpace again, so the text, the click
            // handling and the bar follow the newly chosen store.
            new DownloadCacheDialog(this, new OnDownloadDialogListener() {
                @Override
                public void changeView() {
                    updateStoreSpace();
                }
            }).showDialog();
        }
    }

    @Override
    public String getActivityName() {
        return DownloadDetailActivity.class.getName();
    }

    @Override
    public void onShowEditState() {
        // While editing, the capacity row and the custom bottom layout are hidden.
        // onCancelEditState shows both again.
        mCapacityRoot.setVisibility(View.GONE);
        customBottom.setVisibility(View.GONE);
        if (null != detailFragment) {
            detailFragment.onShowEditState();
        }
    }

    @Override
    public void onCancelEditState() {
        customBottom.setVisibility(View.VISIBLE);
        mCapacityRoot.setVisibility(View.VISIBLE);
        if (null != detailFragment) {
            detailFragment.onCancelEditState();
        }
    }

    @Override
    public void onDoBatchDelete() {
        // Deleting every item asks for confirmation first. A partial selection is deleted at once,
        // with no dialog.
        if (isSelectAll()) {
            // The title depends on mType through getBatchDelDialogTitle. The listener passed after
            // the null argument is the one that deletes.
            DialogUtil.showDialog(this, getBatchDelDialogTitle(), "", "",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion and reportDel run only inside the dialog's button callback.
                            // The dialog is dismissed even when no fragment exists.
                            if (null != detailFragment) {
                                detailFragment.onDoBatchDelete();
                                reportDel(true);
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            if (null != detailFragment) {
                detailFragment.onDoBatchDelete();
                reportDel(false);
            }
        }
    }

    private String getBatchDelDialogTitle(){
        // Each known type maps to a TipUtils key paired with a string resource. Any other type
        // gives an empty title.
        switch (mType) {
            case 0:
                return TipUtils.getTipMessage("206", R.string.tip_del_download_all_dialog);
            case 1:
                return TipUtils.getTipMessage("207", R.string.tip_del_downloading_all_dialog);
        }

        return "";
    }

    @Override
    public void onSelectAll() {
        if (null != detailFragment) {
            detailFragment.onSelectAll();
        }
    }

    @Override
    public boolean onIsAdapterEmpty() {
        if (null != detailFragment) {
            return detailFragment.onIsAdapterEmpty();
        }
        // With no fragment, the list is reported as empty.
        return true;
    }

    @Override
    public void onClearSelectAll() {
        if (null != detailFragment) {
            detailFragment.onClearSelectAll();
        }
    }

    @Override
    public int onSelectNum() {
        if (null != detailFragment) {
            return detailFragment.onSelectNum();
        }
        // With no fragment, the selection count is 0.
        return 0;
    }

    /**
     * Called with a list position. It refreshes the batch-delete view and stores the position as
     * the edit view's tag. It does nothing when no fragment is attached.
     */
    public void initBatchDelState(int position) {
        if (null == detailFragment) {
            return;
        }
        updateBatchDelView();
        getEditView().setTag(position);
    }

    private void unRegisterSdCardReceiver() {
        if (mSdcardMountReceiver != null) {
            // unregisterReceiver throws when the receiver was never registered, for example if
            // registration failed in registerSdCardReceiver. The exception is caught so that
            // onDestroy finishes.
            try {
                unregisterReceiver(mSdcardMountReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerSdCardReceiver() {
        // 注册sdcard广播
        if (mSdcardMountReceiver == null) {
            // Every media state change handled by the filter below triggers a full
            // updateStoreSpace.
            mSdcardMountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    L.v(TAG, "BroadcastReceiver onReceive >>");
                    updateStoreSpace();
                }
            };
        }
        if (mIntentFilter == null) {
            // The filter covers mounting, removal, bad removal, unmounting, eject and sharing of
            // external media.
            mIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            mIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            mIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            mIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry a file: data URI. An IntentFilter that declares no data
            // scheme matches only intents without data, so without this line the receiver would
            // never fire.
            mIntentFilter.addDataScheme("file");
            mIntentFilter.setPriority(1000);
        }
        // Registration failures are caught and only printed, so the screen still opens without
        // live storage updates.
        try {
            registerReceiver(mSdcardMountReceiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isCurrentSdCardPull() {
        LogInfo.log(TAG, "isCurrentPhoneStore : " + StoreManager.isCurrentPhoneStore()
                + " isSdCardPull : " + StoreManager.isSdCardPull());

        // Returns true only when the current download store is not the phone store and the SD card
        // is reported as pulled. Every other combination returns false.
        if (!StoreManager.isCurrentPhoneStore() && StoreManager.isSdCardPull()) {
            return true;
        } else {
            return false;
        }
    }

    public void updateStoreSpace() {
        LogInfo.log(TAG, "updateSdcardSpace isStoreMounted : " + StoreManager.isStoreMounted());
        String path = StoreManager.getDownloadPath();
        StoreManager.StoreDeviceInfo info = StoreManager.getDefaultDownloadDeviceInfo();


        // If any of the four checks fails, the row shows the no-path text and cannot be clicked.
        // The method returns before the progress bar is set, so the bar keeps its previous value.
        if (isCurrentSdCardPull() || !StoreManager.isStoreMounted() || TextUtils.isEmpty(path) || null == info) {
            mCapacityTextView.setText(getString(R.string.download_no_path));
            mCapacityRoot.setOnClickListener(null);
            return;
        }

        long finishVideoSize = DownloadManager.getTotalFinishVideoSize();
        long availableSize = info.mAvailable;
        // The total counts only finished downloads plus free space, not the device's full
        // capacity. The bar therefore shows what share of that sum the finished videos take up.
        long totalSize = finishVideoSize + availableSize;
        boolean hasPhoneStore = false;
        boolean isCurrentPhoneStore = StoreManager.isCurrentPhoneStore();
        // On the phone store, the switch hint and click handler are added only when an SD card
        // store also exists.
        if (isCurrentPhoneStore) {
            hasPhoneStore = StoreManager.isHasSdCardStore();
            if (hasPhoneStore) {
                // Shows the finished size and the free size in GB with one decimal place, via
                // BloomVideoUtils.getGBNumber, and then appends the switch hint.
                mCapacityTextView.setText(getString(R.string.download_videos_manage_space,
                        BloomVideoUtils.getGBNumber(finishVideoSize, 1),
                        BloomVideoUtils.getGBNumber(availableSize, 1))
                        + ", " + getString(R.string.click_to_switch) + " >");
                mCapacityRoot.setOnClickListener(this);
            } else {
                mCapacityTextView.setText(getString(R.string.download_videos_manage_space,
                        BloomVideoUtils.getGBNumber(finishVideoSize, 1),
                        BloomVideoUtils.getGBNumber(availableSize, 1)));
                mCapacityRoot.setOnClickListener(null);
            }
        } else {
            String content;
            // Outside the phone store, the switch target is the phone store, so hasPhoneStore
            // decides below whether the row is clickable.
            hasPhoneStore = StoreManager.isHasPhoneStore();
            if (StoreManager.isSdCardPull()) {
                if (hasPhoneStore) {
                    content = getString(R.string.download_sdcard_eject);
                } else {
                    content = getString(R.string.download_sdcard_eject2);
                }
            } else {
                content = getString(R.string.download_sdcard_path) + ":"
                        + getString(R.string.download_videos_manage_space,
                        BloomVideoUtils.getGBNumber(finishVideoSize, 1),
                        BloomVideoUtils.getGBNumber(availableSize, 1));
            }

            // The switch hint and the click handler are shown only when there is a phone store to
            // switch to.
            if (hasPhoneStore) {
                mCapacityTextView.setText(content + ", " + getString(R.string.click_to_switch) + " >");
                mCapacityRoot.setOnClickListener(this);
            } else {
                mCapacityTextView.setText(content);
                mCapacityRoot.setOnClickListener(null);
            }
        }

        // Guards against dividing by zero when both sizes are 0. The float cast avoids integer
        // division, which would yield 0 for any available size below the total. Example: finished
        // 2 GB and available 6 GB give a total of 8; 6/8*100 = 75, so the progress is 25.
        int progess = totalSize == 0 ? 0 : (int) (100 - (float) availableSize / totalSize * 100);
        LogInfo.log("ljn", "--availableSize :" +availableSize +"\n --totalSize：" + totalSize + "\n --progress :" + progess);
        mCapacityPBar.setProgress(progess);
    }


    /**
     * Null or empty titles are ignored, so the album name set in initView stays. The view lookup
     * is also null-checked.
     */
    public void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            TextView mTitle = (TextView)findViewById(R.id.common_nav_title);
            if(mTitle!=null){
                mTitle.setText(title);
            }
        }
    }

    /**
     * Passed to the ad SDK constructors as the Activity they need.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    //Ad------------------------------------------------------------------
    private boolean isAdtypeSDK = true;
    /**
     * 1 is the default vendor. refreshADView and initTTAD overwrite it whenever stored config has
     * a download_page_ad entry, and otherwise it keeps its last value.
     */
    private int adVendor = 1;

    /**
     * Built once by initGDTADView. Later refreshes call loadAD on this same instance, so the
     * position id chosen at first build stays in use.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown. It is destroyed before a newly loaded view replaces it.
     */
    private NativeExpressADView nativeExpressADView;
    private APIExpressAD apiExpressAD;
    /**
     * The current APIExpressAD view. It too is destroyed before the next one is shown.
     */
    private APIExpressADView apiExpressADView;
    /**
     * One container is shared by all three ad paths. Each path clears it, or reuses its child
     * views, before showing an ad.
     */
    private ViewGroup downloadBannerContainer;
    /**
     * Created lazily by initTTAD on the first loadTTDownloadAd call.
     */
    private TTAdNative mTTAdNative;

    private void initGDTADView() {
        // The position id comes from the stored "config_module_ads_tag" object. It falls back to
        // the AdConfig constant when the config or its download_page_ad entry is missing, or when
        // posid is blank.
        String adPosId = AdConfig.GDT_DOWNLOADSUB_ID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean =
                BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.download_page_ad != null) {
            BaseTypeUtils.stoi(moduleAdPositonBean.download_page_ad.pos);
            BaseTypeUtils.stoi(moduleAdPositonBean.download_page_ad.size);
            adPosId = moduleAdPositonBean.download_page_ad.posid;
            if (StringUtils.isBlank(adPosId)) {
                adPosId = AdConfig.GDT_DOWNLOADSUB_ID;
            }
        }
        // FULL_WIDTH with AUTO_HEIGHT lets the ad fill the container's width and size its own
        // height.
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), adPosId,
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onNoAD(AdError adError) {
                        LogInfo.log("Malone", "exitapp ad onNoAD");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "fail");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        LogInfo.log("Malone", "exitapp ad onADLoaded");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "success");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                        // The previous view is destroyed before the field is overwritten.
                        // Otherwise the old view would lose its only reference here without being
                        // destroyed.
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }

                        if(downloadBannerContainer.getVisibility() != View.VISIBLE){
                            downloadBannerContainer.setVisibility(View.VISIBLE);
                        }
                        // The container is cleared so that only one ad view is ever shown at a
                        // time.
                        if (downloadBannerContainer.getChildCount() > 0) {
                            downloadBannerContainer.removeAllViews();
                        }
                        nativeExpressADView = list.get(0);

                        downloadBannerContainer.addView(nativeExpressADView);
                        // Rendering starts only after the view has been attached to the container.
                        nativeExpressADView.render();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onRenderFail");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "renderfail");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onRenderSuccess");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "rendersuccess");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onADExposure");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "exposure");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onADClicked");
                        Map<String, String > map = new HashMap<>();
                        map.put("state", "click");
                        map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        LogInfo.log("Malone", "exitapp ad onADLeftApplication");

                    }


                });

        // Requests a single ad. Its result arrives in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1);
    }

    private void initSougouADView() {
        // Reads the same posid field as the GDT path, falling back to
        // SougouManager.SG_DOWNLOAD_POSID when the config is missing or posid is blank.
        String adPosId = SougouManager.SG_DOWNLOAD_POSID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean =
                BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.download_page_ad != null) {
            adPosId = moduleAdPositonBean.download_page_ad.posid;
            if (StringUtils.isBlank(adPosId)) {
                adPosId = SougouManager.SG_DOWNLOAD_POSID;
            }
        }
        apiExpressAD = new APIExpressAD(getActivity(), adPosId, new APIExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogInfo.log("Malone", "exitapp ad onNoAD");
                Map<String, String > map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
            }

            @Override
            public void onADLoaded(List<APIExpressADView> list) {
                LogInfo.log("Malone", "exitapp ad onADLoaded");
                Map<String, String > map = new HashMap<>();
                map.put("state", "success");
                map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                // As in the GDT path, the previous view is destroyed, the container is shown and
                // cleared, and then the first loaded view is attached and rendered.
                if (apiExpressADView != null) {
                    apiExpressADView.destroy();
                }

                if(downloadBannerContainer.getVisibility() != View.VISIBLE){
                    downloadBannerContainer.setVisibility(View.VISIBLE);
                }
                if (downloadBannerContainer.getChildCount() > 0) {
                    downloadBannerContainer.removeAllViews();
                }
                apiExpressADView = list.get(0);

                // The loaded object is not added itself. Its getView() result goes into the
                // container.
                downloadBannerContainer.addView(apiExpressADView.getView());
                apiExpressADView.render();
            }

            @Override
            public void onADExposure(APIExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADExposure");
                Map<String, String > map = new HashMap<>();
                map.put("state", "exposure");
                map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                // Exposure and click events for this vendor are sent under "ad_downloadpage". Load
                // results use "ad_subdownloadpage".
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_downloadpage", map);
            }

            @Override
            public void onADClicked(APIExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClicked");
                Map<String, String > map = new HashMap<>();
                map.put("state", "click");
                map.put("adid", AdConfig.GDT_DOWNLOADSUB_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_downloadpage", map);
            }

            @Override
            public void onADClosed(APIExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClosed");
            }
        });
        // Loads using the position id resolved above.
        apiExpressAD.loadAD(adPosId);
    }

    /**
     * The first call builds the loader and requests an ad. Later calls reuse the loader and just
     * request again.
     */
    public void refreshGDTADView() {
        if (nativeExpressAD == null) {
            initGDTADView();
        } else {
            nativeExpressAD.loadAD(1);
        }
    }
    /**
     * The first call builds the loader with the configured id. Later calls reload with the
     * SougouManager.SG_DOWNLOAD_POSID constant.
     */
    public void refreshSougouADView() {
        if (apiExpressAD == null) {
            initSougouADView();
        } else {
            apiExpressAD.loadAD(SougouManager.SG_DOWNLOAD_POSID );
        }
    }

    public void refreshADView() {
        // The config is read again on every call, so a vendor change in stored config takes effect
        // on the next resume.
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean =
                BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.download_page_ad != null) {
            // The advendor string is parsed by BaseTypeUtils.stoi with 1 as the default. If the
            // entry is absent, adVendor keeps its previous value.
            adVendor = BaseTypeUtils.stoi(moduleAdPositonBean.download_page_ad.advendor, 1);
        }
        // 1: GDT, 2: Sougou, otherwise: Toutiao
        if (adVendor == 1) {
            refreshGDTADView();
        } else if (adVendor == 2) {
            refreshSougouADView();
        } else {
            loadTTDownloadAd();
        }
    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Unlike the other two vendors, this path keeps no loaded ad. Each call sends a new feed
     * request.
     */
    private void loadTTDownloadAd() {
        if (mTTAdNative == null) {
            initTTAD();
        }
        String adPosId = AdConfig.TT_DOWNLOADSUB_ID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean =
                BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.download_page_ad != null) {
            // This vendor reads the newposid field instead of posid, falling back to
            // AdConfig.TT_DOWNLOADSUB_ID when it is blank.
            adPosId = moduleAdPositonBean.download_page_ad.newposid;
            if (StringUtils.isBlank(adPosId)) {
                adPosId = AdConfig.TT_DOWNLOADSUB_ID;
            }
        }

        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPosId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();

        // The slot asks for one ad, with deep-link support and a 640x320 image size.
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String s) {
                LogInfo.log("");
                Map<String, String > map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid",  AdConfig.TT_DOWNLOADSUB_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogInfo.log("Malone", "exitapp ad onADLoaded");
                Map<String, String > map = new HashMap<>();
                map.put("state", "success");
                map.put("adid", AdConfig.TT_DOWNLOADSUB_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                // The container is made visible before the empty-list check, so it stays visible
                // even when no ad came back.
                if(downloadBannerContainer.getVisibility() != View.VISIBLE){
                    downloadBannerContainer.setVisibility(View.VISIBLE);
                }

                Log.i("pausedAD", "pause adview onADLoaded====="+list.size());
                if(list.size() <= 0){
                    return;
                }
                TTFeedAd ttFeedAd = list.get(0);
                // Takes the first image of the first ad. An empty image list gives null, and then
                // no image is shown.
                TTImage tTImage = ttFeedAd.getImageList().isEmpty() ? null : ttFeedAd.getImageList().get(0);
                if (tTImage != null && tTImage.isValid()) {
                    // The ad image and logo views are looked up inside the container by id, so the
                    // container layout must contain ad_content_view and ad_mask_logo.
                    SimpleDraweeView imageView = downloadBannerContainer.findViewById(R.id.ad_content_view);
                    imageView.setVisibility(View.VISIBLE);
                    FrescoUtil.loadUrl(tTImage.getImageUrl(), imageView);
                }

                if(ttFeedAd.getAdLogo() !=null){
                    ImageView adLogo = downloadBannerContainer.findViewById(R.id.ad_mask_logo);
                    adLogo.setVisibility(View.VISIBLE);
                    adLogo.setImageBitmap(ttFeedAd.getAdLogo());
                }

                // The container is passed as both the ad container and the clickable view, which
                // makes the whole banner the click target.
                ttFeedAd.registerViewForInteraction(downloadBannerContainer, downloadBannerContainer, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                            if (ttNativeAd != null) {
                                Map<String, String > map = new HashMap<>();
                                map.put("state", "success");
                                map.put("adid", AdConfig.TT_DOWNLOADSUB_ID);
                                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                            }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (ttNativeAd != null) {
                            Map<String, String > map = new HashMap<>();
                            map.put("state", "exposure");
                            map.put("adid", AdConfig.TT_DOWNLOADSUB_ID);
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_subdownloadpage", map);
                        }
                    }
                });

                if (list == null || list.isEmpty()) {
                    return;
                }

                // Each returned ad is given this activity through setActivityForDownloadApp, not
                // only the first one shown.
                for (TTFeedAd ad : list) {
                    ad.setActivityForDownloadApp(DownloadDetailActivity.this);
                }
            }
        });
    }

    private void initTTAD(){
        // Also refreshes adVendor from stored config, in the same way as refreshADView.
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean =
                BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.download_page_ad != null) {
            adVendor = BaseTypeUtils.stoi(moduleAdPositonBean.download_page_ad.advendor, 1);
        }
        // The ad native is created from the application instance. The permission request below
        // uses this activity.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(BloomBaseApplication.getInstance());
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    private void reportDel(boolean isAll){
    }
}
