/*
 * Shows one row per controller in a list view, and each controller builds and binds its own row.
 * setControllerList replaces the contents of the internal list. getItemViewType gives every
 * controller position its own view type, so a recycled view only goes back to the position that
 * made it. getView asks the controller for the view, forces full width and wrapped height, and
 * then lets the controller bind it.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumHalfPositionInterface;
import com.quavolin.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumHalfAdapter extends BBBaseAdapter {

    private Activity        mContext;
    /**
     * Kept by the adapter and refilled in place by setControllerList, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<AlbumHalfPositionInterface> mControllerList = new ArrayList<>();

    public AlbumHalfAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    public synchronized void  setControllerList(List<AlbumHalfPositionInterface> controllerList){
        mControllerList.clear();
        mControllerList.addAll(controllerList);
    }

    @Override
    public int getCount() {
        return mControllerList.size();
    }

    @Override
    public int getViewTypeCount()
    {
        // There is one type per controller, plus one more for positions past the list, which
        // getItemViewType maps to the count. For example, three controllers give types 0, 1 and 2,
        // plus 3.
        return mControllerList.size()+1;
    }


    public int getItemViewType(int position){
        int count=mControllerList.size();
        if(position>=count){
            return count;
        }
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the list size returns convertView unchanged, which may be null.
        if(position<mControllerList.size()) {
            AlbumHalfPositionInterface ahpi=mControllerList.get(position);
            LogInfo.log("quill","controller类型 = "+ahpi);
            LogInfo.log("ss",ahpi.getClass().getSimpleName()+" AlbumHalfAdapter getView : "+position);
            convertView=ahpi.getParentItemView(position,convertView,parent);
            if(convertView!=null){
                // The layout params are replaced whatever the controller set, so the row always
                // fills the list width.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ahpi.onBindParentItemView(convertView);
            }
        }
        return convertView;
    }
}
