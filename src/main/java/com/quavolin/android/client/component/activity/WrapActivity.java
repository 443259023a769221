/*
 * Declares the IBatchDel contract that BaseBatchDelActivity drives; the class itself adds nothing
 * to FragmentActivity.
 */
package com.quavolin.android.client.component.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens whose lists can be edited to delete several entries at once.
 */
public abstract class WrapActivity extends FragmentActivity {

    /**
     * Batch delete of a list: the host screen calls these on its list (fragment or adapter) as the
     * user enters and leaves edit mode, selects entries and deletes them.
     */
    public interface IBatchDel {
        void onShowEditState();

        void onCancelEditState();

        void onDoBatchDelete();

        void onSelectAll();

        /**
         * Asked on each updateBatchDelView; true hides the edit button and ends edit mode.
         */
        boolean onIsAdapterEmpty();

        void onClearSelectAll();

        /**
         * The count that enables delete; 0 keeps the button disabled.
         */
        int onSelectNum();
    }
}
