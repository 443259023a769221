/*
 * The layout is inflated into this frame: the frame itself is the tap-outside area, and mPanel
 * holds the list. mDevices backs the private adapter; showDevices replaces its contents and
 * showNoDevice empties it. Until setPlayController is called, device taps and close do nothing.
 * The show methods only restyle, and mTextColor keeps the current text colour for rows drawn
 * later.
 */
package com.quavolin.dlnahpplaylib.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.dlnahpplaylib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list of the casting pickers: a header with a close button, the searching row, the devices found and
 * the "no device" hint. A tap on a device casts to it through the play controller; close ends the search.
 * showFull() is the landscape panel at the right edge (a tap beside it closes), showAsDialog() the light card,
 * showHalf() the bottom sheet, five rows high.
 */
public class HpPlayDeviceController extends FrameLayout {
    /**
     * One row height serves both the rows and showHalf: at density 3 a row is 132 px and the
     * half-height list is 660 px.
     */
    private static final int ROW_DP = 44;

    private final View mPanel;
    private final TextView mTitleView;
    private final TextView mCloseView;
    private final View mSearchingView;
    private final TextView mSearchingText;
    private final TextView mEmptyView;
    private final ListView mListView;
    /**
     * The adapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final List<LelinkServiceInfo> mDevices = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private HpPlayController mPlayController;
    private int mTextColor = Color.WHITE;

    public HpPlayDeviceController(Context context) {
        super(context);
        // attachToRoot true makes the layout's views children of this frame, so the lookups below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_hpplay_device_list, this, true);
        mPanel = findViewById(R.id.dlna_device_panel);
        mTitleView = (TextView) findViewById(R.id.dlna_device_title);
        mCloseView = (TextView) findViewById(R.id.dlna_device_close);
        mSearchingView = findViewById(R.id.dlna_device_searching);
        mSearchingText = (TextView) findViewById(R.id.dlna_device_searching_text);
        mEmptyView = (TextView) findViewById(R.id.dlna_device_empty);
        mListView = (ListView) findViewById(R.id.dlna_device_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPlayController != null) {
                    mPlayController.play(mDevices.get(position));
                }
            }
        });
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayController != null) {
                    mPlayController.stopSearch(true);
                }
            }
        };
        mCloseView.setOnClickListener(close);
        // The whole frame gets the same listener, so a tap outside the panel also closes.
        setOnClickListener(close);
        // taps on the panel itself stay there
        mPanel.setClickable(true);
    }

    public void setPlayController(HpPlayController playController) {
        mPlayController = playController;
    }

    public void showFull() {
        setBackgroundColor(Color.TRANSPARENT);
        mPanel.setBackgroundColor(0xE6101010);
        // Assumes the panel's parent lays it out with FrameLayout params; any other params type
        // throws ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
        lp.width = UIsUtils.dipToPx(300);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        mPanel.setLayoutParams(lp);
        setTextColor(Color.WHITE);
    }

    public void showAsDialog() {
        // Only colours change: the panel's size and position stay as the layout or an earlier
        // showFull left them, and the frame background is not touched.
        mPanel.setBackgroundColor(Color.WHITE);
        setTextColor(0xFF333333);
    }

    public void showHalf() {
        // dipToPx rounds once before multiplying: 44 dp at density 2.75 is 121 px, so the list is
        // 605 px. The params are edited in place, so the height takes effect on the next layout
        // pass.
        mListView.getLayoutParams().height = UIsUtils.dipToPx(ROW_DP) * 5;
    }

    public void deviceSearching() {
        // The list's visibility is left as it is, so earlier results stay visible while a new
        // search runs.
        mSearchingView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
    }

    public void deviceSearchEnd() {
        // Only the searching row is hidden; the list and the hint keep their state.
        mSearchingView.setVisibility(GONE);
    }

    public void showNoDevice() {
        // The list is emptied too, so hasDevices turns false and stale rows can no longer be
        // tapped.
        mDevices.clear();
        mAdapter.notifyDataSetChanged();
        mListView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showDevices(List<LelinkServiceInfo> devices) {
        mDevices.clear();
        // The elements are copied into mDevices, so later changes to the caller's list don't alter
        // the rows.
        mDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(GONE);
        mListView.setVisibility(VISIBLE);
    }

    public boolean hasDevices() {
        return !mDevices.isEmpty();
    }

    private void setTextColor(int color) {
        mTextColor = color;
        mTitleView.setTextColor(color);
        mCloseView.setTextColor(color);
        mSearchingText.setTextColor(color);
        mEmptyView.setTextColor(color);
        mAdapter.notifyDataSetChanged();
    }

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public LelinkServiceInfo getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only TextViews are created below, so a recycled convertView always casts.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIsUtils.dipToPx(ROW_DP)));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(UIsUtils.dipToPx(16), 0, UIsUtils.dipToPx(16), 0);
                row.setTextSize(15);
                row.setSingleLine(true);
            }
            LelinkServiceInfo info = getItem(position);
            row.setText(info.getName());
            // the device now casting is marked
            LelinkServiceInfo current = mPlayController == null ? null : mPlayController.getDevice();
            // A device is marked only while the controller's device reports connected, and the
            // match goes through isSameDevice rather than ==.
            boolean casting = current != null && current.isConnect() && mPlayController.isSameDevice(current, info);
            // The marking colour overrides mTextColor in every style.
            row.setTextColor(casting ? 0xFF5A9BFF : mTextColor);
            return row;
        }
    }
}
