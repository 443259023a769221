/*
 * Merges two cursor-backed child sections, in-progress downloads and finished albums, into one
 * list adapter and feeds them from two loaders. The constructor builds the children and then
 * registers loaders 1 and 2 with the activity's loader manager. Each finished load swaps its
 * cursor into the matching child and moves the finished section's start to just after the
 * downloading section. Every list position is routed to the child whose range holds it, so
 * getCount, getView and getItemViewType depend on each child's mBeginPosition being current.
 * Batch-delete calls go to both children, while the selection count and adapter emptiness come
 * only from the finished section.
 */
package com.quavolin.android.client.downloadpage.my;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.quavolin.android.client.component.activity.WrapActivity;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.L;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<Cursor>, WrapActivity.IBatchDel {

    private static final String TAG = DownloadFinishMainAdapter.class.getSimpleName();

    private static final int ITEM_INDEX_LOCAL = 0;                      //本地缓存
    private static final int ITEM_INDEX_DOWNLOADING = 1;                //正在下载
    private static final int ITEM_INDEX_ALBUM = 2;                      //完成的视频

    private DownloadActivity mActivity;
    private DownloadFragment mFragment;
    /**
     * The order is fixed by initAdapter: index 0 is the downloading section and index 1 the
     * finished one, and the typed getters below rely on that order.
     */
    private ArrayList<DownloadBaseMainAdapter> mAdapters = new ArrayList<DownloadBaseMainAdapter>();

    public DownloadAdapter(DownloadActivity context,DownloadFragment fragment){
        this.mActivity = context;
        this.mFragment = fragment;
        // The child adapters exist before the loaders are registered, because a loader that
        // already holds data delivers it during initLoader.
        initAdapter();
        initLoader();
    }

    private void initAdapter(){
        mAdapters.clear();
        // getCount() runs while the list is still being filled. It returns 0 here, and 0 again for
        // the second child, because a child with a null cursor counts 0, so both sections start at
        // position 0 until a load arrives.
        mAdapters.add(new DownloadingMainAdapter(mActivity,null, getCount()));
        mAdapters.add(new DownloadFinishMainAdapter(mActivity,null, getCount()));
        for(int i =0; i < mAdapters.size(); i ++){
            // Linking each child to this adapter makes a child's notifyDataSetChanged refresh the
            // whole list instead of only that child.
            mAdapters.get(i).setHolderAdapter(this);
        }
    }

    @Override
    public int getCount() {
        // Sums the section sizes; each non-empty section counts its rows plus one title row, e.g.
        // 1 downloading row and 3 albums give 2 + 4 = 6.
        int cnt = 0;
        for(DownloadBaseMainAdapter ad : mAdapters){
            cnt += ad.getCount();
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadBaseMainAdapter ad = null;
        // Picks the first child whose range [mBeginPosition, mBeginPosition + count) contains the
        // position; if none matches, the recycled view is returned unchanged.
        for(DownloadBaseMainAdapter a : mAdapters){
            if(a.getViewFromThis(position)){
                ad = a;
                break;
            }
        }
        if(ad != null){
            convertView = ad.getView(position, convertView, parent);
        }

        if(convertView == null){
            LogInfo.log(TAG, "convertView is null!!");
        }
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        int cnt = 1;
        for(DownloadBaseMainAdapter ad : mAdapters){
            cnt += ad.getViewTypeCount();
        }
        // With two children of 3 types each this gives 1 + 3 + 3 - (2 - 1) = 6; every value
        // getItemViewType returns must stay below it, as ListView requires.
        return cnt-(mAdapters.size()-1);
    }

    @Override
    public int getItemViewType(int position) {
        for(DownloadBaseMainAdapter ad : mAdapters){
            if(ad.getViewFromThis(position))
                return ad.getItemViewType(position);
        }
        // A position outside every section reports type 0, the title type.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        for(DownloadBaseMainAdapter a : mAdapters){
            // Children refresh through requestNotifyDataSetChanged, which reaches their own
            // observers; calling their notifyDataSetChanged here would route back into this
            // method.
            a.requestNotifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    public void destroy(){
        // After the list is cleared, getDownloadingAdapter and getDownloadedAdapter have nothing
        // to index, so selection and delete calls must not reach this adapter after destroy.
        if(null != mAdapters)
            mAdapters.clear();

        if(null != mActivity) {
            mActivity.getSupportLoaderManager().destroyLoader(1);
            mActivity.getSupportLoaderManager().destroyLoader(2);
        }
    }

    private void initLoader(){
        mActivity.getSupportLoaderManager().initLoader(1, null, this);
        mActivity.getSupportLoaderManager().initLoader(2, null, this);
    }

    public void stopLoading(){
        if(null != mActivity) {
            // getLoader returns null for an id that is not registered, so these three methods need
            // the loaders from initLoader, not yet removed by destroy.
            mActivity.getSupportLoaderManager().getLoader(1).stopLoading();
            mActivity.getSupportLoaderManager().getLoader(2).stopLoading();
        }
    }

    public void forceLoading(){
        if(null != mActivity) {
            mActivity.getSupportLoaderManager().getLoader(1).forceLoad();
            mActivity.getSupportLoaderManager().getLoader(2).forceLoad();
        }
    }

    public void startLoading(){
        if(null != mActivity) {
            mActivity.getSupportLoaderManager().getLoader(1).startLoading();
            mActivity.getSupportLoaderManager().getLoader(2).startLoading();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> cursorLoader = null;
        L.v("", "onCreateLoader id >> " + id + " getFragmentID " + id);

            // Any id other than 1 or 2 falls through and returns null.
            switch(id){
                //正在下载
                case 1:
                    // LIMIT is appended to the sort order, so this query yields at most one row
                    // whose state is not 4: the one with the newest timestamp.
                    cursorLoader = new com.quavolin.android.client.component.utils.CursorLoader(mActivity, DownloadManager.DOWNLOAD_VIDEO_URI,null,
                            "state != 4", null, "timestamp DESC LIMIT 1");
                    break;
                //下载完成
                case 2:
                    // Returns albums whose albumVideoNum is not 0, newest finish first.
                    cursorLoader = new com.quavolin.android.client.component.utils.CursorLoader(mActivity, DownloadManager.DOWNLOAD_ALBUM_URI,
                            null, "albumVideoNum != 0", null, "finishTimestamp DESC ");
                    break;
            }

        return cursorLoader;
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(loader.getId() == 2){

            // Compares the new row count with the section's current count, which includes the
            // title row; before the first load the section counts 0, so any non-empty cursor
            // refreshes the batch-delete view.
            if(data != null && (getDownloadedAdapter() != null) && (data.getCount() != getDownloadedAdapter().getCount())){

                mActivity.updateBatchDelView();

            }
            // The finished section's start is recomputed from the downloading section's current
            // size, so finished rows begin right after it.
            getDownloadedAdapter().mBeginPosition = getDownloadingAdapter().getCount();
            getDownloadedAdapter().changeCursor(data);
            mFragment.checkAdapterEmpty(data);
        }else if(loader.getId() == 1){

            // The cursor swap comes first because the finished section's start depends on the new
            // downloading count: one row gives a count of 2, so the finished title moves to
            // position 2 and its rows start at 3.
            getDownloadingAdapter().changeCursor(data);
            getDownloadedAdapter().mBeginPosition = getDownloadingAdapter().getCount();
            // The sorted in-progress videos are read from the database only to log each name and
            // timestamp; nothing from them feeds the list.
            List<DownloadVideo> videoingList = DownloadDBDao.getInstance(mActivity).getSortedAllDownloadVideoing();
            if(!BaseTypeUtils.isListEmpty(videoingList)){
                for(int i= 0;i<videoingList.size();i++){
                    DownloadVideo video = videoingList.get(i);
                    Log.d("huy_download","check video timestamp===="+i+":"+video.name+",timestamp:"+video.timestamp);
                }
            }
            // checkAdapterEmpty gets whichever cursor has just arrived, so it runs once for each
            // loader result.
            mFragment.checkAdapterEmpty(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private DownloadingMainAdapter getDownloadingAdapter(){
        // The cast depends on the order set in initAdapter.
        return (DownloadingMainAdapter) mAdapters.get(0);
    }

    public DownloadFinishMainAdapter getDownloadedAdapter(){
        return (DownloadFinishMainAdapter) mAdapters.get(1);
    }

    @Override
    public void onShowEditState() {

    }

    @Override
    public void onCancelEditState() {

    }

    @Override
    public void onDoBatchDelete() {
        // Deletion, select-all and clear-all reach both sections.
        for(DownloadBaseMainAdapter aad : mAdapters){
            aad.onDoBatchDelete();
        }
    }

    @Override
    public void onSelectAll() {
        for(DownloadBaseMainAdapter aad : mAdapters){
            aad.onSelectAll();
        }
    }

    @Override
    public boolean onIsAdapterEmpty() {
        // Only the finished section is consulted; the downloading section is not part of this
        // answer.
        return getDownloadedAdapter().onIsAdapterEmpty();
    }

    @Override
    public void onClearSelectAll() {
        for(DownloadBaseMainAdapter aad : mAdapters){
            aad.onClearSelectAll();
        }
    }

    @Override
    public int onSelectNum() {
        return getDownloadedAdapter().onSelectNum();
    }

    @Override
    public boolean isEmpty() {
        // The list counts as empty only when both sections have a null, closed or row-less cursor.
        return getDownloadedAdapter().isEmpty() && getDownloadingAdapter().isEmpty();
    }
}
