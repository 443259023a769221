/*
 * Cursor-backed adapter for the downloaded section. Each cursor row becomes a DownloadAlbum
 * through DownloadManager.getDownloadAlbum and is bound into a DownloadFinishItem. Selection lives
 * in two collections, mDeleteSet and mDeleteCollectionIDList; the list drives the selected count
 * and deletion, and both are handed to every row by reference. In edit mode a tap toggles
 * selection; outside edit mode a tap opens or plays, and a long press offers a single-album delete
 * that reuses the batch path. The header row flips select-all. Deletion sends collection ids to
 * DownloadManager.removeDownloadAlbum on a background thread while a loading dialog shows.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class DownloadFinishMainAdapter extends DownloadBaseMainAdapter {
    private static final String TAG = DownloadFinishMainAdapter.class.getSimpleName();

    /**
     * Hash-based set of selected albums, kept alongside the list below.
     */
    private Set<DownloadAlbum> mDeleteSet = new HashSet<>();
    /**
     * Ordered selection used for counts and deletion. Select-all and the popup delete skip albums
     * with an empty collectionId here, but still add them to mDeleteSet.
     */
    private ArrayList<DownloadAlbum> mDeleteCollectionIDList = new ArrayList<>();
    private PopupWindow popMenu;

    public DownloadFinishMainAdapter(Context context, Cursor c , int beginPosition) {
        // The context must be a DownloadActivity; the cast throws ClassCastException otherwise.
        super((DownloadActivity) context, c, beginPosition );

    }


    @Override
    public String getTitle() {
        return mActivity.getString(R.string.has_downloaded);
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        LogInfo.log(TAG, " >>><< notifyDataSetInvalidated:  ");
    }

    public Set<DownloadAlbum> getDeleteSet() {
        return mDeleteSet;
    }

    public ArrayList<DownloadAlbum> getDeleteArrayList() {
        return mDeleteCollectionIDList;
    }

    /**
     * The count is the list size, so albums with an empty collectionId that were picked by
     * select-all are not counted.
     */
    public int getBatchDelNum() {
        return mDeleteCollectionIDList.size();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root is inflated with a null parent and must be a DownloadFinishItem, because
        // bindView casts the view to that type.
        return LayoutInflater.from(context).inflate(R.layout.item_download_detail_finish, null);
    }

    /**
     * Both selections are cleared first, so false simply empties them. For true, positions 0
     * through getCount() minus 2 are added; getCount() 5 adds positions 0 to 3.
     * notifyDataSetChanged then rebinds rows so their check marks follow.
     */
    public void selectAllOrNot(boolean select) {
        mDeleteSet.clear();
        mDeleteCollectionIDList.clear();
        if (select) {
            int count = getCount() - 1;
            for (int i = 0; i < count; i++) {
                Cursor c = (Cursor) getItem(i);
                DownloadAlbum downlaodAlbum = DownloadManager.getDownloadAlbum(c);
                mDeleteSet.add(downlaodAlbum);
                if (!TextUtils.isEmpty(downlaodAlbum.collectionId)) {
                    mDeleteCollectionIDList.add(downlaodAlbum);
                }
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final DownloadFinishItem downloadFinishItem = (DownloadFinishItem) view;
        final DownloadAlbum downlaodAlbum = DownloadManager.getDownloadAlbum(cursor);


        // A new listener is attached on every bind and captures this bind's album, so a recycled
        // row always acts on the album it currently shows.
        downloadFinishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity.isEditing()) {
                    // Membership in the list decides the toggle, and both contains and remove rely
                    // on DownloadAlbum equality.
                    if (!mDeleteCollectionIDList.contains(downlaodAlbum)) {
                        mDeleteSet.add(downlaodAlbum);
                        mDeleteCollectionIDList.add(downlaodAlbum);
                        downloadFinishItem.getCheckBox().setImageResource(R.drawable.selected_red);

                    } else {
                        mDeleteSet.remove(downlaodAlbum);
                        mDeleteCollectionIDList.remove(downlaodAlbum);
                        downloadFinishItem.getCheckBox().setImageResource(R.drawable.select_none);
                    }

                    Cursor cursor = DownloadFinishMainAdapter.this.getCursor();
                    // With a null or empty cursor, the bottom bar is not updated and the list is
                    // not refreshed.
                    if (cursor == null || cursor.getCount() <= 0) {
                        return;
                    }
                    // The all-selected flag is true only when the selected count equals the
                    // cursor's row count; for example, 3 selected of 3 rows gives true.
                    mActivity.updateBottomActionView(mDeleteCollectionIDList.size(), mDeleteCollectionIDList.size() == cursor.getCount());
                    DownloadFinishMainAdapter.this.notifyDataSetChanged();
                } else {
                    // Outside edit mode, a tap opens the album detail when isVideoNormal is true.
                    // Otherwise, with exactly one finished video, it plays that video and marks
                    // the episode watched, or updates the album's watch state if the episode is
                    // already watched.
                    DownloadUtil.saveException(" download video click albumVideoNum  " + downlaodAlbum.albumVideoNum + " isVideoNormal : " + downlaodAlbum.isVideoNormal);
                    if (downlaodAlbum.isVideoNormal) {
                        DownloadDetailActivity.launch2AlbumDetail(mContext, downlaodAlbum.collectionId, downlaodAlbum.closurePid, downlaodAlbum.albumTitle,-1, downlaodAlbum.categoryEn);
                    } else {
                        ArrayList<DownloadVideo> videoLists = DownloadManager.getDownloadVideoFinishByAid(downlaodAlbum.collectionId);
                        if (videoLists != null && videoLists.size() == 1) {
                            L.v(TAG, "only one video play");
                            DownloadVideo video = videoLists.get(0);
                            // Playback opens through a go-activity message on the global bus. The
                            // closureVid and episode are converted to strings by concatenation.
                            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).createForDownload(video.closurePid, video.closureVid + "", video.episode + "", video.collectionId, video.videoSource)));
                            if (!video.isWatch) {
                                DownloadManager.updateDownloadWatched(video.collectionId, video.episode + "");
                            } else {
                                DownloadManager.updateDownloadAlbumWatchByAid(video.collectionId);
                            }
                        }
                    }
                }
            }
        });

        downloadFinishItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopMenu(v, downlaodAlbum);
                // Returning true consumes the long click, so the normal click handling does not
                // follow.
                return true;
            }
        });

        // The row receives the live collections and the activity before bindView, which needs the
        // activity's edit and select-all state.
        downloadFinishItem.setDeleteAlbumSet(mDeleteSet);
        downloadFinishItem.setDeleteCollectionIDList(mDeleteCollectionIDList);
        downloadFinishItem.setBatchDel(mActivity);
        downloadFinishItem.bindView(downlaodAlbum);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    /**
     * 批量删除
     */
    @Override
    public void onDoBatchDelete() {

        // The loading dialog opens on the UI thread, ids are gathered and deleted in the
        // background, and the dialog closes in onPostExecute.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showLoadingDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The list object is locked while its ids are read and passed on for removal.
                synchronized (getDeleteArrayList()) {
                    ArrayList<DownloadAlbum> mDeleteListData = getDeleteArrayList();
                    if (mDeleteListData != null && mDeleteListData.size() > 0) {
                        ArrayList<String> editList = new ArrayList<String>();
                        for (int i = 0; i < mDeleteListData.size(); i++) {
                            DownloadAlbum downlaodAlbum = mDeleteListData.get(i);
                            editList.add(downlaodAlbum.collectionId);
                            DownloadUtil.saveException(" user delete album albumTitle : " + downlaodAlbum.albumTitle);
                        }
                        // A single call removes every collected album id.
                        DownloadManager.removeDownloadAlbum(editList, 0);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mActivity.cancelLoadingDialog();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());

    }

    @Override
    public void onSelectAll() {
        selectAllOrNot(true);
    }

    @Override
    public boolean onIsAdapterEmpty() {
        // Emptiness comes from DownloadManager's stored downloads, not from this adapter's cursor.
        boolean isHas = DownloadManager.isHasDownloadedData();
        LogInfo.log(TAG, "isAdapterEmpty isHas : " + isHas);
        return !isHas;
    }

    @Override
    public void onClearSelectAll() {
        selectAllOrNot(false);
    }

    @Override
    public int onSelectNum() {
        return getBatchDelNum();
    }


    @Override
    protected View handleTitleView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, and convertView is not reused.
        View view = View.inflate(mContext, R.layout.item_download_title_with_checkbox, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTextColor(mActivity.getResources().getColor(R.color.bb_color_ff0b0b0b));
        ImageView checkBox = (ImageView) view.findViewById(R.id.checkbox);
        if (mActivity.isEditing()) {
            checkBox.setVisibility(View.VISIBLE);
            if (mActivity.isSelectAll()) {
                checkBox.setImageResource(R.drawable.selected_red);
            } else {
                checkBox.setImageResource(R.drawable.select_none);
            }
            title.setText(mActivity.isSelectAll() ? R.string.btn_text_cancel_all : R.string.btn_text_pick_all);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When BloomVideoUtils.checkClickEvent(200L) returns false, the tap is ignored
                    // and nothing changes.
                    if (!BloomVideoUtils.checkClickEvent(200L)) {
                        return;
                    }
                    // The activity's flag is flipped first, so the isSelectAll checks below read
                    // the new value; the selection is then filled or cleared to match, and the
                    // bottom bar gets the new count.
                    mActivity.setSelectStatus(!mActivity.isSelectAll());
                    if (mActivity.isSelectAll()) {
                        onSelectAll();
                    } else {
                        onClearSelectAll();
                    }


                    mActivity.updateBottomActionView(onSelectNum(), mActivity.isSelectAll());
                }

            });
        } else {
            title.setText(R.string.has_downloaded);
            checkBox.setVisibility(View.GONE);
        }
        return view;
    }



    private void showPopMenu(View anchor, final DownloadAlbum album) {
        // Builds the long-press popup, whose delete button removes only the pressed album.
        final View contentView = View.inflate(mContext, R.layout.pop_vt_delete, null);
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album != null) {

                   // The delete list is shared with batch delete, so earlier selections are
                   // cleared first and only this album is deleted.
                   mDeleteSet.clear();
                   mDeleteCollectionIDList.clear();
                   mDeleteSet.add(album);
                   if(!TextUtils.isEmpty(album.collectionId)){
                       mDeleteCollectionIDList.add(album);
                    }
                    onDoBatchDelete();

                }
                // The popup is dismissed whether or not an album was deleted.
                popMenu.dismiss();
            }
        });
        int contentViewWith = mContext.getResources().getDimensionPixelOffset(R.dimen.download_main_finish_pop_menu_width);
        int contentViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.download_main_finish_pop_menu_height);

        popMenu = new PopupWindow(contentView, contentViewWith, contentViewHeight, true);

        // The popup is centred on the anchor and raised above it. With an anchor of 400 by 120 px
        // and a popup of 200 by 80 px, the x offset is 200 minus 100, which is 100, and the y
        // offset is minus 120 minus 80 plus 7, which is minus 193.
        int offswidth = anchor.getWidth() / 2 - contentViewWith / 2;
        int offsHeight = -anchor.getHeight() - contentViewHeight + 7;
        popMenu.showAsDropDown(anchor, offswidth, offsHeight);
    }

    @Override
    public int getViewType(int position) {
        // Every position reports the same view type, 3.
        return 3;
    }

    @Override
    public void onShowEditState() {

    }

    @Override
    public void onCancelEditState() {

    }
}
