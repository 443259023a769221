/*
 * Base for one cursor-backed section of the combined download list: a title row followed by one
 * row per cursor record, placed at global positions starting at mBeginPosition. The owning adapter
 * routes a position here when getViewFromThis accepts it. getView and getItemViewType then turn
 * that global position into either the title case or a cursor row index. Refresh requests go to
 * the holder adapter set through setHolderAdapter, which calls back into
 * requestNotifyDataSetChanged to reach this section's own observers. Subclasses supply the title
 * text and the per-row view types, and may use the shared space-shortage dialog.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolin.android.client.component.activity.WrapActivity;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.utils.CursorAdapter;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.utils.DialogUtil;

public abstract class DownloadBaseMainAdapter extends CursorAdapter implements WrapActivity.IBatchDel {
    private BaseAdapter holderAdapter;
    protected int positionInArray;
    /**
     * Titles report type 0 whatever the section; the other three constants are available to
     * subclasses' getViewType.
     */
    protected final int TYPE_TITLE = 0;
    protected final int TYPE_LOCAL = 1;
    protected final int TYPE_DOWNLOADING = 2;
    protected final int TYPE_DOWNLOADED = 3;
    /**
     * The global list position of this section's title row; the owning adapter updates it whenever
     * the section before it changes size.
     */
    public int mBeginPosition = 0;

    public abstract String getTitle();
    public abstract int getViewType(int pos);
    public DownloadActivity mActivity;

    public DownloadBaseMainAdapter(DownloadActivity context,Cursor c, int beginPosition) {
        super(context,c,false);
        this.mActivity = context;
        mBeginPosition = beginPosition;
    }

    @Override
    public int getCount(){
        Cursor c = getCursor();
        // A null, closed or empty cursor makes the whole section vanish, title included; otherwise
        // 3 records give 4 positions.
        if(null != c && !c.isClosed() && c.getCount()>0){
                // one extra row for the section title
                return c.getCount()+1;
        }else{
            return 0;
        }
    }

    @Override
    public int getViewTypeCount(){
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with mBeginPosition 2, position 2 is the title and position 5 becomes cursor
        // row 2.
        if(getPosition(position) == 0){
            // The base handleTitleView returns null, so subclasses that show titles override it.
            return handleTitleView(position, convertView, parent);
        }
        return super.getView(position - mBeginPosition -1, convertView, parent);
    }


    @Override
    public int getItemViewType(int position){
        if(getPosition(position) == 0){
            return TYPE_TITLE;
        }
        // Subclasses receive the global position, not the cursor row.
        return getViewType(position);
    }

    public boolean getViewFromThis(int pos){
        // An empty section has count 0 and so never claims any position.
        return (pos >= mBeginPosition && pos < mBeginPosition + getCount())?true:false;
    }

    public int getPosition(int position){
        return position - mBeginPosition;
    }

    public int getDataPosition(int position){
        return position - mBeginPosition -1;
    }

    public void setPositionInArray(int pos){
        positionInArray = pos;
    }

    protected View handleTitleView(int position, View convertView, ViewGroup parent){
        return null;
    }

    protected View getCursorView(int position, View convertView, ViewGroup parent){
        // Unlike getView, this applies no offset, so callers pass a cursor row index.
        return super.getView(position, convertView, parent);
    }

    protected void showSpaceShortageDialog(String storePath){
        StoreManager.StoreDeviceInfo phoneStoreDeviceInfo = StoreManager.getPhoneStoreDeviceInfo();
        // No dialog appears when the path is empty or the phone storage info is unavailable.
        if (TextUtils.isEmpty(storePath) || phoneStoreDeviceInfo == null) {
            return;
        }
        // A path equal to the phone's own storage gets the phone message, and any other path gets
        // the SD card message; both dialogs close on their OK button.
        if (storePath.equals(phoneStoreDeviceInfo.mPath)) {
            DialogUtil.showDialog(mActivity, mActivity.getResources().getString(R.string.tip_download_no_space_dialog), mActivity.getString(R.string.dialog_default_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            DialogUtil.showDialog(mActivity, mActivity.getResources().getString(R.string.tip_download_sdcard_no_space_dialog), mActivity.getString(R.string.dialog_default_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged(){
        // Instead of notifying its own observers, the section asks the holder to refresh the whole
        // list; with no holder set, this call does nothing.
        if(holderAdapter != null)
            holderAdapter.notifyDataSetChanged();
    }

    public void requestNotifyDataSetChanged(){
        // The holder calls this to reach CursorAdapter's own notification without going back
        // through the override above.
        super.notifyDataSetChanged();
    }

    public void setHolderAdapter(BaseAdapter ad){
        this.holderAdapter = ad;
    }
}
