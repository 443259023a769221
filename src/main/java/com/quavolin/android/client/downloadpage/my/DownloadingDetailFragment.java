/*
 * Fed by a CursorLoader on the download table, the fragment swaps in each delivered cursor and
 * then relabels the bottom button and recomputes the empty state. Row taps and the bottom button
 * only call DownloadManager and never change the rows directly. The batch-delete selection lives
 * in the adapter's mDeleteList, which the activity reads through onSelectNum and which
 * onDoBatchDelete empties.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.quavolin.android.client.component.utils.CursorLoader;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.utils.CursorAdapter;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.DownloadUtil;

import java.util.ArrayList;

/**
 * The unfinished downloads with their progress. A tap pauses a running or waiting download and
 * starts a paused or failed one; the bottom button pauses or starts them all; in edit mode the
 * selected ones are deleted with their files.
 */
public class DownloadingDetailFragment extends DownloadDetailBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private DownloadingDetailAdapter adapter;
    private View footView;
    private TextView operationBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_download_detail_finish, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.common_nav_title)).setText(R.string.downloading_title);
        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new DownloadingDetailAdapter(downloadDetailActivity);
        mListView.setAdapter(adapter);
        footView = view.findViewById(R.id.operation_bar);
        operationBtn = (TextView) footView.findViewById(R.id.operation_btn);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnyActive()) {
                    DownloadManager.pauseAllDownload();
                } else {
                    DownloadManager.startAllDownload();
                }
            }
        });
        // Uses the activity's loader manager with id 1 and this fragment as the callbacks.
        getActivity().getSupportLoaderManager().initLoader(1, null, this);
    }

    /** Whether a download is running or waiting, which makes the bottom button pause them all. */
    private boolean isAnyActive() {
        // Walks the adapter's current cursor from the first row and stops at the first row in
        // state 0 or 1, the same states a row tap pauses; a missing, closed or empty cursor counts
        // as none.
        Cursor c = adapter == null ? null : adapter.getCursor();
        if (c == null || c.isClosed() || !c.moveToFirst()) {
            return false;
        }
        do {
            DownloadVideo v = DownloadManager.getDownloadVideo(c);
            if (v.state == 0 || v.state == 1) {
                return true;
            }
        } while (c.moveToNext());
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All rows whose state is not 4, oldest timestamp first.
        return new CursorLoader(mContext, DownloadManager.DOWNLOAD_VIDEO_URI, null, "state != 4", null, "timestamp asc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Compared before the swap, while getCount() still counts the old cursor; a null cursor
        // always counts as a change.
        boolean countChanged = cursor == null || cursor.getCount() != adapter.getCount();
        adapter.swapCursor(cursor);
        // Set after the swap so isAnyActive reads the new rows.
        operationBtn.setText(isAnyActive() ? R.string.btn_text_pause_all : R.string.btn_text_start_all);
        if (countChanged) {
            // The batch-delete bar is only rebuilt when the number of rows changed, not when only
            // row contents changed.
            downloadDetailActivity.updateBatchDelView();
        }
        checkAdapterEmpty();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void checkAdapterEmpty() {
        boolean empty = adapter == null || adapter.isEmpty();
        mNullTip.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (footView != null) {
            // The bottom button is hidden while the list is empty or the page is in edit mode.
            footView.setVisibility(empty || isEditing() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onShowEditState() {
        footView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelEditState() {
        // checkAdapterEmpty brings the bottom button back unless the list is empty.
        checkAdapterEmpty();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDoBatchDelete() {
        // Each selected download is removed by the same collectionId plus episode key that the row
        // tap uses; iterating a copy keeps the loop independent of mDeleteList.
        for (DownloadVideo v : new ArrayList<>(adapter.mDeleteList)) {
            DownloadManager.removeDownloadVideo(DownloadUtil.getDownloadMapKey(v.collectionId, v.episode + ""));
        }
        adapter.mDeleteList.clear();
    }

    @Override
    public void onSelectAll() {
        adapter.selectAllOrNot(true);
    }

    @Override
    public void onClearSelectAll() {
        if (adapter != null) {
            adapter.selectAllOrNot(false);
        }
    }

    @Override
    public boolean onIsAdapterEmpty() {
        // Answered by DownloadManager rather than by the adapter, so it holds even before the
        // first cursor arrives.
        return !DownloadManager.isHasDownloadingData();
    }

    @Override
    public int onSelectNum() {
        return adapter == null ? 0 : adapter.mDeleteList.size();
    }

    @Override
    protected CursorAdapter getAdapter() {
        return adapter;
    }

    private class DownloadingDetailAdapter extends CursorAdapter {
        /**
         * Shared by reference with every row item through setDownloadDeleteList; contains and
         * remove match by DownloadVideo.equals, and each bind builds a new DownloadVideo from the
         * cursor.
         */
        final ArrayList<DownloadVideo> mDeleteList = new ArrayList<>();

        DownloadingDetailAdapter(Context context) {
            super(context, null, false);
        }

        void selectAllOrNot(boolean select) {
            // Cleared first, so selecting all never leaves duplicates, then refilled from every
            // row through getItem, which positions the cursor on that row.
            mDeleteList.clear();
            if (select) {
                for (int i = 0; i < getCount(); i++) {
                    mDeleteList.add(DownloadManager.getDownloadVideo((Cursor) getItem(i)));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_download_detail_downloading, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The row layout's root view must be a DownloadingDetailItem, or this cast fails.
            final DownloadingDetailItem item = (DownloadingDetailItem) view;
            final DownloadVideo video = DownloadManager.getDownloadVideo(cursor);
            item.setBaseBatchDelActivity(downloadDetailActivity);
            item.setDownloadDeleteList(mDeleteList);
            item.bindView(video);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap only toggles the selection and its check icon; the bottom
                    // bar learns the count and whether every row is selected, e.g. 3 of 3 rows
                    // selected passes true.
                    if (isEditing()) {
                        if (mDeleteList.contains(video)) {
                            mDeleteList.remove(video);
                            item.getCheckBox().setImageResource(R.drawable.select_none);
                        } else {
                            mDeleteList.add(video);
                            item.getCheckBox().setImageResource(R.drawable.selected_red);
                        }
                        downloadDetailActivity.updateBottomActionView(mDeleteList.size(), mDeleteList.size() == getCount());
                        return;
                    }
                    String key = DownloadUtil.getDownloadMapKey(video.collectionId, video.episode + "");
                    // Outside edit mode, states 0 and 1 pause the download and every other state
                    // resumes it.
                    if (video.state == 0 || video.state == 1) {
                        DownloadManager.pauseDownload(key);
                    } else {
                        DownloadManager.resumeDownload(key);
                    }
                }
            });
        }
    }
}
