/*
 * Shows a popup list of download-count choices from 1 up to a limit, falling back to a default
 * limit when the given count is zero or negative. The selection starts at the stored maximum from
 * PreferencesManager. Tapping a row records its one-based count and refreshes the list so that
 * getView re-checks the matching row. On dismiss, a changed count is passed to DownloadManager and
 * shown in a toast. The inner adapter reads the outer selectedDownloadCount and listView directly,
 * so the checked row is always derived from that shared field.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.constant.DownloadConstant;
import com.quavolin.core.db.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseDownloadCountPopWindow extends PopupWindow {
    private View contentView;
    /**
     * Stored maximum read at construction; on dismiss it is compared with the selection to tell
     * whether anything changed.
     */
    private int currentDownloadCount = 0;
    /**
     * One-based count: the row at position p stands for p + 1 downloads.
     */
    private int selectedDownloadCount = 0;

    private ListView listView;

    public ChooseDownloadCountPopWindow(final Context context, int downloadCount) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_download_count, null);
        listView = (ListView) contentView.findViewById(R.id.list_set_count);
        contentView.findViewById(R.id.down_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        List<String> items = new ArrayList<String>();
        int downloadJobSumLimit = downloadCount;
        // For example, a downloadCount of 0 or -3 uses
        // DownloadConstant.DEFAULT_MAX_DOWNLOAD_JOB_NUM_LIMIT as the number of rows.
        if (downloadJobSumLimit <= 0) {
            downloadJobSumLimit = DownloadConstant.DEFAULT_MAX_DOWNLOAD_JOB_NUM_LIMIT;
        }
        for (int i = 0; i < downloadJobSumLimit; i++) {
            // The first row gets its own label, and later rows format i + 1; a limit of 3 gives
            // rows for 1, 2 and 3.
            if (i == 0) {
                items.add("1个");
            } else {
                items.add(String.format("会员专享 %d 个", (i + 1)));
            }
        }
        final PopItemAdapter adapter = new PopItemAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long listType) {
                // Tapping position 2 selects a count of 3.
                selectedDownloadCount = position + 1;
                // Rebinding every visible row makes getView move the checked mark to the new
                // selection.
                adapter.notifyDataSetChanged();
            }
        });
        currentDownloadCount = PreferencesManager.getInstance().getMaxDownloadNum();
        // Starting equal to the stored value means dismissing without a tap saves nothing; a
        // stored value larger than the row count leaves no row checked.
        selectedDownloadCount = currentDownloadCount;
        setOutsideTouchable(true);
        // Never consumes the touch event
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                contentView.getTop();
                event.getY();
                event.getAction();
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Only a real change is saved, so re-tapping the originally selected row and
                // dismissing does nothing.
                if (selectedDownloadCount != currentDownloadCount) {
                    DownloadManager.setMaxDownloadNum(selectedDownloadCount);
                    Toast.makeText(context, "设置当前并行缓存数目为:" + selectedDownloadCount, Toast.LENGTH_SHORT).show();
                }
            }
        });

        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.choose_multi_download_anim);

    }


    /**
     * Non-static so that getView can read selectedDownloadCount and listView from the popup.
     */
    private class PopItemAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;

        public PopItemAdapter(Context context, List<String> datas) {
            this.context = context;
            items = datas;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dlg_multidownload_count, null);

            }

            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(getItem(position));
            if (textView != null) {
                if (position == 0) {
                    textView.setTextColor(0xFF9A9A9A);

                } else {
                    textView.setTextColor(0xFFDAB176);
                }
            }


            Log.d("pop_test", "currentDownloadCount:" + currentDownloadCount);
            Log.d("pop_test", "position:" + position);
            // Checked state is set on the ListView for every bound position, both true and false,
            // so a recycled row view never keeps a stale mark.
            if (selectedDownloadCount == position + 1) {
                Log.d("pop_test", "called true:" + position);
                listView.setItemChecked(position, true);
                Log.d("pop_test", "convertView:" + convertView.toString());
            } else {
                listView.setItemChecked(position, false);
            }


            return convertView;
        }
    }
}
