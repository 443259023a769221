/*
 * Backs the favourites list. It holds the rows as FavouriteBean items, draws each one through a
 * recycled view holder, and keeps a set of items picked for deletion while the hosting
 * MyFavActivity is in edit mode. In edit mode, a row click toggles an item in that set and reports
 * the count and select-all status back to the activity. Outside edit mode, a click dispatches a
 * message to open playback and logs an analytics event. Batch deletion removes the selected items
 * from the database on a worker thread. Then, on the main thread, it drops them from the list,
 * clears the selection and calls onDeleteAll once nothing is left.
 */
package com.quavolin.favlib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.FavouriteBean;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFavListAdapter extends BBBaseAdapter {

    private Context mContext;
    /**
     * Items picked for deletion; membership follows FavouriteBean's equals and hashCode. The set
     * is cleared on leaving edit mode, on deselect-all and after each batch delete.
     */
    private HashSet<FavouriteBean> mDeleteItems = new HashSet<>();
    private ArrayList<FavouriteBean> mItems = new ArrayList<>();
    private OnDeleteListener onDeleteListener;

    public MyFavListAdapter(Context context, OnDeleteListener onDeleteListener) {
        super(context);
        this.mContext = context;
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Returns the adapter's own list, so a caller's changes to it show in the adapter.
     */
    public ArrayList<FavouriteBean> getItemList() {
        return mItems;
    }

    @Override
    public void addList(List list) {
        // Items are added only when at least one is missing, and then the whole list is appended.
        // So with [A] held and [A, B] passed, the result is [A, A, B]. No change notification is
        // sent here.
        if (!mItems.containsAll(list)) {
            mItems.addAll(list);
        }
    }

    @Override
    public void setList(List list) {
        // Replaces the content with the given items; a null or empty list leaves the adapter
        // empty. The base class then receives this adapter's own list.
        mItems.clear();
        if (list != null && list.size() > 0) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                FavouriteBean bean = (FavouriteBean) iterator.next();
                mItems.add(bean);
            }
        }
        super.setList(mItems);
    }

    /**
     * 编辑非编辑状态切换
     */
    public void editOrNot(boolean isEditing) {
        // Entering edit mode keeps any earlier selection; leaving it drops the selection so the
        // rows redraw unchecked.
        if (!isEditing) {
            mDeleteItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 全选非全选状态切换
     */
    public void selectAllOrNot(boolean isSelectedAll) {
        if (isSelectedAll) {
            mDeleteItems.addAll(mItems);
        } else {
            mDeleteItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 删除本地数据库缓存的收藏数据
     */
    public void deleteLocalDbFavorite() {
        // With nothing selected, no worker thread is started.
        if (mDeleteItems.size() <= 0) {
            return;
        }
        LogInfo.log("jdoe", "本地数据库 - 批量删除收藏成功");
        final HashSet<FavouriteBean> mDeleteItemsCopy = (HashSet<FavouriteBean>) mDeleteItems.clone();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database removal runs off the UI thread on a copy taken on the UI thread,
                // so later changes to the selection set do not affect it.
                DBManager.getInstance().getFavoriteTrace().remove(mDeleteItemsCopy);
                // Posts back to the main looper because the list, the selection set and
                // notifyDataSetChanged are otherwise touched only by the adapter's UI-thread code.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFavouriteChanged(mDeleteItemsCopy);
                    }
                });
            }
        }).start();

    }

    /**
     * Removes only the deleted items, then clears the whole selection, including anything picked
     * while the worker ran.
     */
    private void notifyFavouriteChanged(HashSet<FavouriteBean> deleted) {
        Iterator<FavouriteBean> it = deleted.iterator();
        while (it.hasNext()) {
            FavouriteBean bean = it.next();
            mItems.remove(bean);
        }
        mDeleteItems.clear();

        notifyDataSetChanged();
        // onDeleteAll fires only inside MyFavActivity and only once the list is empty.
        if (mContext instanceof MyFavActivity && mItems.size() == 0 && onDeleteListener != null) {
            onDeleteListener.onDeleteAll();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An out-of-range position returns the recycled view unchanged.
        if (position < 0 || position >= getCount()) {
            return convertView;
        }
        View view;
        ViewHolder holder;
        final FavouriteBean itemBean = mItems.get(position);
        // A new row inflates the layout once and keeps its child views in a ViewHolder stored as
        // the tag; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = UIsUtils.inflate(mContext, R.layout.fragment_my_collect_item, parent, false);
            holder.mCheckBox = view.findViewById(R.id.my_download_finish_item_checkbox);
            holder.mAlbumImageView = view.findViewById(R.id.my_download_finish_item_image);
            holder.mPlayStatusImageView = view.findViewById(R.id.my_download_finish_item_play_status);
            holder.mAlbumNameTextView = view.findViewById(R.id.my_download_finish_item_name);
            holder.mSubTitleTextView = view.findViewById(R.id.my_download_finish_item_subtitle);
            holder.mDescriptionTextView = view.findViewById(R.id.my_download_finish_item_description);
            holder.mDownLoadFolderLine = view.findViewById(R.id.downlad_folder_line);
            holder.mDownLoadFolderLineTwo = view.findViewById(R.id.downlad_folder_line_two);
            holder.mPlayStatusImageView.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        // The checkbox is set again on every bind because rows are recycled. Select-all in the
        // activity shows every row as checked, even an item the set doesn't hold.
        if (mContext instanceof MyFavActivity) {
            MyFavActivity activity = ((MyFavActivity) mContext);
            holder.mCheckBox.setVisibility(activity.isEditing() ? View.VISIBLE : View.GONE);
            if (activity.isSelectAll() || mDeleteItems.contains(itemBean)) {
                holder.mCheckBox.setImageResource(R.drawable.selected_red);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.select_none);
            }
        }

        if (itemBean != null) {
            ImageDownloader.getInstance().download(holder.mAlbumImageView, itemBean.pic, R.drawable.placeholder_corner, ImageView.ScaleType.FIT_XY, true, true);
            holder.mAlbumNameTextView.setText(itemBean.title + " ");
            if (!TextUtils.isEmpty(itemBean.subTitle)) {
                holder.mDescriptionTextView.setText("" + itemBean.subTitle);
            }

            final ImageView checkBox = holder.mCheckBox;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogInfo.log("Morgan", "------------isEditing = " + ((MyFavActivity) mContext).isEditing());
                    // In edit mode, a click toggles the item and reports the new count. Select-all
                    // becomes true exactly when the selection size equals the list size, for
                    // example 3 of 3.
                    if (((MyFavActivity) mContext).isEditing()) {
                        MyFavActivity activity = ((MyFavActivity) mContext);
                        if (mDeleteItems.contains(itemBean)) {
                            mDeleteItems.remove(itemBean);
                            checkBox.setImageResource(R.drawable.select_none);
                        } else {
                            mDeleteItems.add(itemBean);
                            checkBox.setImageResource(R.drawable.selected_red);
                        }
                        activity.setDeleteNumbers(mDeleteItems.size());
                        activity.setSelectStatus(mDeleteItems.size() == mItems.size());
                    } else {
                        // The click opens playback through a global message built from the item's
                        // ids, source and title, and logs the click with the page name and title.
                        BBMessage message = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(itemBean.closurePid, null, "", 4, itemBean.source, itemBean.title, itemBean.collectionId));
                        GlobalMessageManager.getInstance().dispatchMessage(message);
                        Map<String, String> map = new HashMap<>();
                        map.put("page_from", "page_fav_activity");
                        map.put("video_title", itemBean.title);
                        MobclickAgent.onEvent(mContext, "poster_click_global_event", map);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Clears the album image of the given holder.
     */
    private void clearViewContent(final ViewHolder listItem) {
        if (listItem.mAlbumImageView != null) {
            listItem.mAlbumImageView.setImageDrawable(null);
        }
    }

    /**
     * Of these methods, only onDeleteAll is called from this adapter.
     */
    public interface OnDeleteListener {
        void onDeleteSelected(boolean flag);

        void onDeleteSelected();

        void onDeleteAll();
    }

    static class ViewHolder {
        TextView mAlbumNameTextView;
        TextView mDescriptionTextView;
        TextView mSubTitleTextView;
        ImageView mCheckBox;
        ImageView mAlbumImageView;
        ImageView mPlayStatusImageView;
        View mDownLoadFolderLine;
        View mDownLoadFolderLineTwo;
    }

}
