/*
 * Builds a single-choice list from whichever of the two stores StoreManager reports, one label per
 * store, and preselects the one in use. A click saves the chosen store's path through
 * StoreManager.setDownloadPath and then calls the listener's changeView; with no store at all a
 * plain message dialog is shown instead.
 */
package com.quavolin.android.client.downloadpage.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavolin.android.client.component.listener.OnDownloadDialogListener;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.utils.BloomVideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose where downloads are stored: the phone or the SD card, each shown with its
 * free space. Choosing another store saves it and tells the listener to refresh its view.
 */
public class DownloadCacheDialog {
    private final Context mContext;
    private final OnDownloadDialogListener mListener;

    public DownloadCacheDialog(Context context, OnDownloadDialogListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void showDialog() {
        final List<StoreManager.StoreDeviceInfo> stores = new ArrayList<>();
        // Filled in step with stores and names, so the index the dialog passes as which points to
        // the same store in all three lists.
        final List<Boolean> isPhone = new ArrayList<>();
        List<String> names = new ArrayList<>();
        StoreManager.StoreDeviceInfo phone = StoreManager.getPhoneStoreDeviceInfo();
        StoreManager.StoreDeviceInfo sdCard = StoreManager.getSdCardStoreDeviceInfo();
        if (phone != null) {
            stores.add(phone);
            isPhone.add(true);
            // The label combines the store name with its free space as formatted by
            // BloomVideoUtils.getGBNumber.
            names.add(mContext.getString(R.string.download_cache_store, mContext.getString(R.string.download_memory_path),
                    BloomVideoUtils.getGBNumber(phone.mAvailable, 1)));
        }
        if (sdCard != null) {
            stores.add(sdCard);
            isPhone.add(false);
            names.add(mContext.getString(R.string.download_cache_store, mContext.getString(R.string.download_sdcard_path),
                    BloomVideoUtils.getGBNumber(sdCard.mAvailable, 1)));
        }
        if (stores.isEmpty()) {
            // No store to offer: only a message with an OK button, and nothing is changed.
            new AlertDialog.Builder(mContext).setTitle(R.string.download_cache_title).setMessage(R.string.download_no_path)
                    .setPositiveButton(R.string.dialog_default_ok, null).show();
            return;
        }
        // Index of the preselected row: with both stores and the SD card in use, stores.size() - 1
        // is 1, the SD row; with only the SD card present the same expression gives 0, its only
        // row.
        int current = StoreManager.isCurrentPhoneStore() || sdCard == null ? 0 : stores.size() - 1;
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.download_cache_title)
                .setSingleChoiceItems(names.toArray(new String[0]), current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is saved only when the chosen kind differs from the current one
                        // or getCurrentStoreLocation() returns 0, so picking the store already in
                        // use just closes the dialog.
                        if (isPhone.get(which) != StoreManager.isCurrentPhoneStore()
                                || StoreManager.getCurrentStoreLocation() == 0) {
                            StoreManager.setDownloadPath(stores.get(which).mPath, isPhone.get(which));
                            if (mListener != null) {
                                mListener.changeView();
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.download_cache_cancel, null)
                .show();
    }
}
