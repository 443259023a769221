/*
 * BaseBatchDelActivity runs the edit flow through the on callbacks, which this class answers from
 * MyFavListAdapter. mDeleteNumbers mirrors the ticked count: setDeleteNumbers takes the adapter's
 * count, select-all sets it to the row count, and clear-all and onDeleteAll set it to zero. The
 * list is reloaded from the database in onResume, but never while editing.
 */
package com.quavolin.favlib;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.core.db.DBManager;

/**
 * My favourites: the albums saved from the play screen, the latest first. A tap plays the album;
 * in edit mode the ticked albums (or all) are deleted from the favourites.
 */
public class MyFavActivity extends BaseBatchDelActivity implements MyFavListAdapter.OnDeleteListener {

    private MyFavListAdapter mAdapter;
    /**
     * Cached here for onSelectNum and the bottom action view, rather than asked of the adapter.
     */
    private int mDeleteNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fav);
        ((TextView) findViewById(R.id.common_nav_title)).setText(R.string.my_fav_title);
        findViewById(R.id.common_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.my_fav_list);
        // The list switches to this view by itself whenever the adapter is empty.
        listView.setEmptyView(findViewById(R.id.my_fav_empty));
        // The activity serves as both the context and the delete listener.
        mAdapter = new MyFavListAdapter(this, this);
        listView.setAdapter(mAdapter);
        initBatchDelView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Albums may have been saved or removed on the play screen meanwhile; a selection in
        // progress is left alone.
        if (!isEditing()) {
            mAdapter.setList(DBManager.getInstance().getFavoriteTrace().getAllFavoriteTrace());
            mAdapter.notifyDataSetChanged();
            // The bottom bar is redrawn for the new list.
            updateBatchDelView();
        }
    }

    @Override
    public String getActivityName() {
        return MyFavActivity.class.getName();
    }

    /** The adapter's count of ticked albums. */
    public void setDeleteNumbers(int deleteNumbers) {
        mDeleteNumbers = deleteNumbers;
        // Passing isSelectAll keeps the bar's select-all state in step with the new count.
        updateBottomActionView(deleteNumbers, isSelectAll());
    }

    @Override
    public void setSelectStatus(boolean isSelectAll) {
        super.setSelectStatus(isSelectAll);
        updateBottomActionView(mDeleteNumbers, isSelectAll);
    }

    @Override
    public void onShowEditState() {
        mAdapter.editOrNot(true);
    }

    @Override
    public void onCancelEditState() {
        // Only the check boxes go: after a delete the adapter still needs its selection until the
        // rows are removed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDoBatchDelete() {
        // The adapter removes the ticked favourites from the local database, and the count resets
        // through onDeleteAll.
        mAdapter.deleteLocalDbFavorite();
    }

    @Override
    public void onSelectAll() {
        mAdapter.selectAllOrNot(true);
        // Every row is ticked, so the count equals the row count: 7 albums give 7.
        mDeleteNumbers = mAdapter.getCount();
    }

    @Override
    public boolean onIsAdapterEmpty() {
        return mAdapter.getCount() == 0;
    }

    @Override
    public void onClearSelectAll() {
        mAdapter.selectAllOrNot(false);
        mDeleteNumbers = 0;
    }

    @Override
    public int onSelectNum() {
        return mDeleteNumbers;
    }

    @Override
    public void onDeleteSelected(boolean flag) {
        // The adapter reports only onDeleteAll.
    }

    @Override
    public void onDeleteSelected() {
        // The adapter reports only onDeleteAll.
    }

    @Override
    public void onDeleteAll() {
        // After a delete nothing is ticked, so the count resets before the bar is redrawn.
        mDeleteNumbers = 0;
        updateBatchDelView();
    }
}
