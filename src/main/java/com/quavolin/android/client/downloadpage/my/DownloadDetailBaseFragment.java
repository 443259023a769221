/*
 * Base fragment for the download detail screen. Once the view exists, it binds the list, the
 * empty-state tip and the host activity's bottom bar, then calls the checkAdapterEmpty hook for
 * subclasses. Its batch-delete callbacks are no-ops that report nothing selected and a non-empty
 * adapter, so subclasses override only what they support. The host must be a
 * DownloadDetailActivity because onCreate casts to it, and onDestroy detaches the cursor of
 * whatever adapter getAdapter returns.
 */
package com.quavolin.android.client.downloadpage.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavolin.android.client.component.activity.WrapActivity;
import com.quavolin.android.client.component.fragement.BBBaseFragment;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.utils.CursorAdapter;

public abstract class DownloadDetailBaseFragment extends BBBaseFragment implements WrapActivity.IBatchDel {
    /**
     * The field is static, so every subclass shares one value: the simple name of whichever
     * fragment ran onCreate last.
     */
    protected static String TAG;
    protected DownloadDetailActivity downloadDetailActivity;
    private RelativeLayout activityCustomBottomRoot;

    protected LinearLayout mNullTip;
    protected ListView mListView;

    @Override
    public String getTagName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.list);
        mNullTip = view.findViewById(R.id.linearlayout_null_tip_download);
        // This view is looked up in the activity's layout rather than in this fragment's view.
        activityCustomBottomRoot = getActivity().findViewById(R.id.custom_bottom_root);
        // The hook runs after the views above are bound, so overrides can use mNullTip and
        // mListView.
        checkAdapterEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context instead of the activity, so the stored context stays valid
        // after the activity goes away.
        this.mContext = getActivity().getApplicationContext();
    }

    public boolean isEditing() {
        // Needs onCreate to have set downloadDetailActivity first; before that the field is null.
        return downloadDetailActivity.isEditing();
    }

    @Override
    public void onShowEditState() {

    }

    @Override
    public void onCancelEditState() {

    }

    @Override
    public void onDoBatchDelete() {

    }

    @Override
    public void onSelectAll() {

    }

    @Override
    public boolean onIsAdapterEmpty() {
        // By default the adapter reports as not empty and onSelectNum reports zero selected.
        return false;
    }

    @Override
    public void onClearSelectAll() {

    }

    @Override
    public int onSelectNum() {
        return 0;
    }

    public void checkAdapterEmpty(){ }

    protected CursorAdapter getAdapter(){
        // Returning null means onDestroy has no cursor to release; subclasses return their list
        // adapter.
        return null;
    }

    protected void onAdapterEmpty(boolean isEmpty){ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        // A host that is not a DownloadDetailActivity makes this cast throw ClassCastException.
        downloadDetailActivity = (DownloadDetailActivity)getActivity();
    }

    protected void setTitle(String title){
        if(downloadDetailActivity != null){
            downloadDetailActivity.setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CursorAdapter adapter = getAdapter();
        if(adapter != null){
            // Swapping in null detaches the adapter's current cursor as the fragment is destroyed.
            adapter.changeCursor(null);
        }
    }

    protected RelativeLayout getCustomBottomRoot(){
        return activityCustomBottomRoot;
    }
}
