/*
 * Decorates another RecyclerView adapter with optional loading rows at its start and end, which
 * trigger requests for more data. Two flags decide whether each loading row exists. When one is
 * bound, a per-side pending flag is set and the listener is asked, on a later main-thread message,
 * to load more. The caller answers with onDataReadyBefore or onDataReadyAfter, which clears the
 * pending flag and sets whether that row stays; until then, rebinding the same row does not ask
 * again. All other positions are shifted past the leading row and handed to the wrapped adapter.
 */
package com.quavolin.android.client.component.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class EndlessRecyclerViewAdapter extends RecyclerViewAdapterWrapper {
    /**
     * True while a loading row is shown after the last wrapped item; keepOnAppendingBefore does
     * the same for a row before the first.
     */
    private AtomicBoolean keepOnAppendingAfter;
    private AtomicBoolean keepOnAppendingBefore;
    private final Context context;
    private RequestToLoadMoreListener requestToLoadMoreListener;
    /**
     * Set when a load has been requested for that side and cleared by onDataReady or
     * restartAppending, so each loading row asks at most once per answer.
     */
    private AtomicBoolean dataPendingAfter;
    private AtomicBoolean dataPendingBefore;

    private final int pendingViewResId;
    /**
     * Height in pixels for loading rows; 0 keeps the inflated layout's own size.
     */
    private int pendingHeight;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped) {
        this(context, wrapped, R.layout.item_loading, false, false);
    }

    public EndlessRecyclerViewAdapter(Context context, int pendingResId, RecyclerView.Adapter wrapped) {
        this(context, wrapped, pendingResId, false, false);
    }

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped, int pendingResId, boolean keepOnAppendingAfter, boolean keepOnAppendingBefore) {
        super(wrapped);
        this.context = context;
        this.pendingViewResId = pendingResId;
        this.keepOnAppendingAfter = new AtomicBoolean(keepOnAppendingAfter);
        this.keepOnAppendingBefore = new AtomicBoolean(keepOnAppendingBefore);
        this.dataPendingAfter = new AtomicBoolean(false);
        this.dataPendingBefore = new AtomicBoolean(false);
    }

    public void setRequestToLoadMoreListener(RequestToLoadMoreListener requestToLoadMoreListener) {
        this.requestToLoadMoreListener = requestToLoadMoreListener;
    }

    private void stopAppending() {
        setKeepOnAppendingAfter(false);
        setKeepOnAppendingBefore(false);
        getWrappedAdapter().notifyDataSetChanged();
    }

    /**
     * Tell EndlessRecyclerViewAdapter that the data requested after the last item has arrived
     * and whether more can be appended.
     */
    public void onDataReadyAfter(boolean aKeepOnAppending) {
        dataPendingAfter.set(false);

        // Changing the flag adds or removes a row, so the list is refreshed; when the flag stays
        // the same, the row count is unchanged and no refresh happens here.
        boolean stopPending = keepOnAppendingAfter.get() != aKeepOnAppending;

        if (stopPending) {
            //refresh when the appending state changes
            getWrappedAdapter().notifyDataSetChanged();
        }

        setKeepOnAppendingAfter(aKeepOnAppending);
    }

    public void onDataReadyBefore(boolean aKeepOnAppending) {
        dataPendingBefore.set(false);
        boolean stopPending = keepOnAppendingBefore.get() != aKeepOnAppending;

        if (stopPending) {
            //refresh when the appending state changes
            getWrappedAdapter().notifyDataSetChanged();
        }

        setKeepOnAppendingBefore(aKeepOnAppending);
    }

    public void setPendingHeight(int height) {
        pendingHeight = height;
    }

    public void setKeepOnAppendingAfter(boolean newValue) {
        keepOnAppendingAfter.set(newValue);
    }

    public void setKeepOnAppendingBefore(boolean newValue) {
        keepOnAppendingBefore.set(newValue);
    }

    /**
     * Clears both pending flags and turns both loading rows on, so the next bind of either row
     * sends a fresh request.
     */
    public void restartAppending() {
        dataPendingAfter.set(false);
        setKeepOnAppendingAfter(true);

        dataPendingBefore.set(false);
        setKeepOnAppendingBefore(true);

        getWrappedAdapter().notifyDataSetChanged();
    }

    private View getPendingView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(pendingViewResId, parent, false);
    }

    @Override
    public int getItemCount() {
        // For 10 wrapped items with both flags on, this gives 12 rows: row 0 is the leading
        // loading row and row 11 the trailing one.
        return super.getItemCount() + (keepOnAppendingAfter.get() ? 1 : 0) + (keepOnAppendingBefore.get() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing row is checked first, so with an empty wrapped adapter and only
        // keepOnAppendingAfter on, position 0 is the trailing loading row.
        if (keepOnAppendingAfter.get() && position == getItemCount() - 1)//last item
            return TYPE_PENDING_AFTER;
        if (keepOnAppendingBefore.get() && position == 0)//first item
            return TYPE_PENDING_BEFORE;

        // Wrapped view types must differ from TYPE_PENDING_AFTER and TYPE_PENDING_BEFORE, or
        // onCreateViewHolder would give those rows loading holders.
        return super.getItemViewType(getWrappedAdapterPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        // Loading rows report NO_ID because they have no wrapped item.
        if (type == TYPE_PENDING_AFTER || type == TYPE_PENDING_BEFORE)
            return RecyclerView.NO_ID;
        return super.getItemId(getWrappedAdapterPosition(position));
    }

    private int getWrappedAdapterPosition(int position) {
        // With a leading loading row, row 5 maps to wrapped index 4; without one, the index is
        // unchanged.
        return keepOnAppendingBefore.get() ? position - 1 : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PENDING_AFTER || viewType == TYPE_PENDING_BEFORE) {
            return new PendingViewHolder(getPendingView(viewGroup));
        }

        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_PENDING_AFTER) {
            setPendingHeight(viewHolder);

            // The flag is set before posting, so binds that happen before the answer do not send
            // another request.
            if (!dataPendingAfter.get()) {
                dataPendingAfter.set(true);
                // Posting defers the callback to a later main-thread message instead of running it
                // inside the bind; with no listener, the flag is still set.
                if (requestToLoadMoreListener != null)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestToLoadMoreListener.onAfterLoadMoreRequested();
                        }
                    });
            }
        } else if (getItemViewType(position) == TYPE_PENDING_BEFORE) {
            setPendingHeight(viewHolder);

            if (!dataPendingBefore.get()) {
                dataPendingBefore.set(true);
                if (requestToLoadMoreListener != null)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestToLoadMoreListener.onBeforeLoadMoreRequested();
                        }
                    });
            }
        } else {
            super.onBindViewHolder(viewHolder, getWrappedAdapterPosition(position));
        }
    }

    private void setPendingHeight(RecyclerView.ViewHolder viewHolder) {
        if (pendingHeight > 0) {
            // Width is WRAP_CONTENT and height is the configured value; these params replace
            // whatever the inflated view had.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, pendingHeight
            ));
        }
    }

    /**
     * Reports whether the leading loading row is currently enabled; getAfterAble does the same for
     * the trailing row.
     */
    public boolean getBeforeAble() {
        return keepOnAppendingBefore.get();
    }

    public boolean getAfterAble() {
        return keepOnAppendingAfter.get();
    }

    static class PendingViewHolder extends RecyclerView.ViewHolder {
        public PendingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final int TYPE_PENDING_AFTER = 999;
    public static final int TYPE_PENDING_BEFORE = 888;


    /**
     * Implemented by the caller to fetch more data; each request must be answered with the
     * matching onDataReady call before that side can request again.
     */
    public interface RequestToLoadMoreListener {
        void onAfterLoadMoreRequested();

        void onBeforeLoadMoreRequested();
    }
}
