/*
 * Shows a list of strings in a RecyclerView, one text row per entry, and reports taps on a row's
 * text to an optional listener by position. setData stores the list reference without notifying,
 * so callers refresh the adapter themselves; a null list yields zero rows.
 */
package com.quavolin.android.client.component.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter {

    private List<String> mData;
    private MyAdapterItemClickListener mlistener;

    public void setData(List<String> list){
        mData = list;
    }

    public void setListener(MyAdapterItemClickListener listener){
        mlistener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates list_item without a parent, so the row gets no layout params from the
        // RecyclerView at inflate time.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item ,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.mTextView.setText(mData.get(position));
        // The click reports the position passed to this bind, and does nothing if no listener is
        // set.
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mlistener != null){
                    mlistener.onClickItem(position);
                }
            }
        });
        // The divider view is hidden for every row.
        viewHolder.mLine.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Receives the position of the row whose text was tapped.
     */
    public interface MyAdapterItemClickListener{
        void onClickItem(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView;
        public View mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text_content);
            mLine = itemView.findViewById(R.id.text_line);
        }

    }
}
