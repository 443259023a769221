/*
 * Runs the edit mode of a batch-delete list and keeps its buttons in step with it. The edit button
 * toggles between showEditState and cancelEditState. Select all flips mIsSelectAll and asks the
 * list to select or clear, and delete hands off to onDoBatchDelete. After each change the bottom
 * bar is redrawn from onSelectNum. The list side lives in the subclass's IBatchDel methods, which
 * this class only calls.
 */
package com.quavolin.android.client.component.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.R;

/**
 * A screen with a batch-delete list. Its layout has the edit button common_nav_right in the
 * title bar and the bar batch_del_bar (batch_del_select_all, batch_del_delete) at the bottom;
 * the subclass passes the IBatchDel calls on to its list.
 */
public abstract class BaseBatchDelActivity extends WrapActivity implements WrapActivity.IBatchDel {
    /**
     * True between showEditState and cancelEditState; it decides what the edit button and the back
     * key do.
     */
    private boolean mIsEditing;
    /**
     * Also overwritten by updateBottomActionView, so the list can report whether every row is now
     * selected.
     */
    private boolean mIsSelectAll;
    private TextView mEditView;
    private View mBottomBar;
    private TextView mSelectAllView;
    private TextView mDeleteView;
    private ProgressDialog mLoadingDialog;

    public abstract String getActivityName();

    public Activity getActivity() {
        return this;
    }

    /** Binds the edit button and the bottom bar; call after setContentView. */
    protected void initBatchDelView() {
        mEditView = (TextView) findViewById(R.id.common_nav_right);
        mBottomBar = findViewById(R.id.batch_del_bar);
        mSelectAllView = (TextView) findViewById(R.id.batch_del_select_all);
        mDeleteView = (TextView) findViewById(R.id.batch_del_delete);
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEditing) {
                    cancelEditState(true);
                } else {
                    showEditState();
                }
            }
        });
        mSelectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state before asking the list, so the branch below reads the new value.
                // From not-all it selects all; from all it clears.
                setSelectStatus(!mIsSelectAll);
                if (mIsSelectAll) {
                    onSelectAll();
                } else {
                    onClearSelectAll();
                }
                // Redraws from the list's own count; with 5 rows picked, the delete label shows 5
                // and the button is enabled.
                updateBottomActionView(onSelectNum(), mIsSelectAll);
            }
        });
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection stays: the list deletes it after this, possibly after a confirmation.
                if (onSelectNum() > 0) {
                    onDoBatchDelete();
                    // Leaves edit mode at once and hides the bar, while the list goes on with the
                    // delete.
                    cancelEditState(false);
                }
            }
        });
        // The bar starts hidden; only showEditState reveals it.
        mBottomBar.setVisibility(View.GONE);
        // Hides the edit button at once if the list starts empty.
        updateBatchDelView();
    }

    public View getEditView() {
        return mEditView;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public boolean isSelectAll() {
        return mIsSelectAll;
    }

    public void setSelectStatus(boolean isSelectAll) {
        mIsSelectAll = isSelectAll;
    }

    /** Shows the edit button only while the list has entries; an emptied list leaves edit mode. */
    public void updateBatchDelView() {
        // Before initBatchDelView binds the views this does nothing, so a list may call it early.
        if (mEditView == null) {
            return;
        }
        boolean empty = onIsAdapterEmpty();
        // Edit mode is ended before the button is hidden, so an emptied list never leaves the
        // bottom bar showing with no edit button to close it.
        if (empty && mIsEditing) {
            cancelEditState(true);
        }
        mEditView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** Shows the number selected on the delete button and the select-all state. */
    public void updateBottomActionView(int selectNum, boolean isSelectAll) {
        mIsSelectAll = isSelectAll;
        mSelectAllView.setText(isSelectAll ? R.string.btn_text_cancel_all : R.string.btn_text_pick_all);
        // With 3 selected, the label is batch_del_delete_num formatted with 3. With 0, it is the
        // plain label and the button is disabled, matching the click check that guards
        // onDoBatchDelete.
        mDeleteView.setText(selectNum > 0 ? getString(R.string.batch_del_delete_num, selectNum) : getString(R.string.batch_del_delete));
        mDeleteView.setEnabled(selectNum > 0);
    }

    private void showEditState() {
        mIsEditing = true;
        mIsSelectAll = false;
        mEditView.setText(R.string.batch_del_cancel);
        mBottomBar.setVisibility(View.VISIBLE);
        // Every edit session starts with nothing selected, cleared before onShowEditState is
        // called.
        onClearSelectAll();
        onShowEditState();
        // The count is 0 here because the selection was just cleared.
        updateBottomActionView(0, false);
    }

    private void cancelEditState(boolean clearSelection) {
        mIsEditing = false;
        mIsSelectAll = false;
        mEditView.setText(R.string.batch_del_edit);
        mBottomBar.setVisibility(View.GONE);
        // Only the delete path passes false, so the rows to delete stay selected.
        if (clearSelection) {
            onClearSelectAll();
        }
        onCancelEditState();
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves edit mode; only a later one leaves the screen.
        if (mIsEditing) {
            cancelEditState(true);
        } else {
            super.onBackPressed();
        }
    }

    public void showLoadingDialog() {
        // The dialog is created once and reused. It can't be dismissed by the user, so
        // cancelLoadingDialog has to be called when the delete ends.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.batch_del_deleting));
            mLoadingDialog.setCancelable(false);
        }
        // Skips showing a window on an activity that is already going away.
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
