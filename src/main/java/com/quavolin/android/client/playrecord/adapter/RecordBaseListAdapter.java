/*
 * Base class for play-record list adapters. It holds the raw records and an Object list that is
 * the list actually handed to the base adapter, plus sets of records picked for deletion.
 * Grouping, row binding and all-pick handling are left to subclasses through abstract methods.
 * Helpers turn a record's timestamps and durations into whole-day offsets and localized
 * watch-progress or expiry text. A click listener opens the next episode by posting a go-activity
 * message on the global message bus, and the observer registered with setObserver is told as
 * records join or leave the delete selection.
 */
package com.quavolin.android.client.playrecord.adapter;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.playrecord.R;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RecordBaseListAdapter extends BBBaseAdapter {
    public static final int BEFORE = 1;
    private static final String TAG = "RecordBaseListAdapter";
    public static final int TODAY = 0;
    protected int mDiviceId;
    /**
     * True while the list is in delete mode; the fragment sets it through setDeleteState.
     */
    public boolean mIsDelete;
    protected Context mContext = null;
    /**
     * Read once per ListItem at construction to seed that row's isPicked flag, so changing it
     * later does not touch existing holders.
     */
    protected boolean mIsAllPick = false;
    protected IDeleteItemObserver mOberser = null;
    protected Set<PlayRecord> mDeleteItems = new HashSet();
    /**
     * The fragment shows the size of this set on its delete button, so it must stay in step with
     * what the rows show as picked.
     */
    public Set<PlayRecord> mDeleteItemsForlist = new HashSet();
    protected ArrayList<PlayRecord> mRecordList = new ArrayList<>();
    /**
     * Typed as Object, so it can carry entries other than PlayRecord; setList passes this list to
     * the base adapter in place of any argument.
     */
    protected ArrayList<Object> mArrayList = new ArrayList<>();

    /**
     * Receives each record as it enters or leaves the picked set; the play-record fragment mirrors
     * these calls into its own delete list.
     */
    public interface IDeleteItemObserver {
        void notifyAddSet(PlayRecord playRecord);

        void notifyDelSet(PlayRecord playRecord);
    }

    protected abstract int getCutId();

    protected abstract boolean isGroupStart(int position);

    protected abstract void upDateUI(ListItem listItem);

    public abstract boolean getAllPick();

    public abstract void setAllPick(boolean isAllPick, boolean isDeleteSet);

    public RecordBaseListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setObserver(IDeleteItemObserver observer) {
        this.mOberser = observer;
    }

    // Always hands the adapter's own grouped list to the base class, ignoring the argument
    @Override
    public void setList(List list) {
        super.setList(this.mArrayList);
    }

    public void setDeleteState(boolean isDelete) {
        this.mIsDelete = isDelete;
    }

    /**
     * insertTime is in seconds and is clamped at 0. Whole calendar days between the record's
     * day and today are counted, so today on the 15th and a record on the 14th give 1.
     */
    protected int calDate(long insertTime) {
        if (insertTime < 0) {
            insertTime = 0;
        }
        Calendar now = DateFormat.getCalender(insertTime * 1000);
        Calendar calender = DateFormat.getCalender(System.currentTimeMillis());
        clearTimeOfDay(now);
        clearTimeOfDay(calender);
        // Rounding instead of truncating keeps days that are not 24 hours long correct: a 23-hour
        // gap gives 0.958, which rounds to 1. A record stamped in the future gives a negative
        // count.
        return (int) Math.round((calender.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTimeOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public abstract void clearDeletes();

    /**
     * Formats record.playedDuration, read as seconds. -1 means watched to the end. Any other value
     * below 60, including other negatives, gives the within-a-minute text. Otherwise the result is
     * minutes and seconds, or hours, minutes and seconds.
     */
    protected String getPlayTime(PlayRecord record) {
        if (record == null) {
            return "";
        }
        String time = "";
        long temp = record.playedDuration;
        if (temp == -1) {
            return this.mContext.getString(R.string.watch_finished);
        }
        if (temp < 60) {
            time = this.mContext.getString(R.string.watch_within_a_minute);
        }
        if (temp >= 60 && temp < 3600) {
            int second = (int) temp;
            int mins = second / 60;
            // Example: 125 gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
            int seconds = second % 60;
            time = this.mContext.getString(R.string.already_watched) + mins + "分" + seconds + this.mContext.getString(R.string.second);
        }
        if (temp >= 3600) {
            int second = (int) temp;
            int hour = second / 3600;
            // Example: 3725 gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 125 / 60 = 2 minutes
            // and 3725 % 60 = 5 seconds.
            int mins = ((int) (temp % 3600)) / 60;
            int seconds = second % 60;
            time = this.mContext.getString(R.string.already_watched) + hour + this.mContext.getString(R.string.hour) + mins + "分" + seconds + this.mContext.getString(R.string.second);
            return time;
        }
        return time;
    }

    /**
     * Returns the time left before a segment video expires, measured from record.updateTime in
     * epoch seconds and wrapped in the time_left_to_destroy_segment_video format string.
     */
    protected String getSegmentVideoDestroyTime(PlayRecord record) {
        if (record == null) {
            return "";
        }
        String time = "";
        // Segment videos are kept for one day after their last update
        long temp = 86400 - ((System.currentTimeMillis() / 1000) - record.updateTime);
        // Once the window has passed, the text is pinned to zero minutes instead of going
        // negative.
        if (temp < 0) {
            time = "0" + this.mContext.getString(R.string.minute);
        } else {
            if (temp < 3600) {
                int second = (int) temp;
                // Whole minutes are truncated, so 59 seconds left shows as 0 minutes.
                int minute = second / 60;
                time = "" + minute + this.mContext.getString(R.string.minute);
            }
            if (temp >= 3600) {
                int second = (int) temp;
                int hour = second / 3600;
                // Example: updated 3000 s ago leaves 83400 s, giving 23 hours and (83400 % 3600) /
                // 60 = 10 minutes.
                int minute = ((int) (temp % 3600)) / 60;
                time = "" + hour + this.mContext.getString(R.string.hour) + minute + this.mContext.getString(R.string.minute);
            }
        }
        return this.mContext.getString(R.string.time_left_to_destroy_segment_video, time);
    }

    /**
     * Expects the clicked view's tag to be a ListItem whose record is set; anything else fails the
     * cast or the field read.
     */
    protected class OnNextVideoListener implements View.OnClickListener {
        protected OnNextVideoListener() {
        }

        @Override
        public void onClick(View v) {
            PlayRecord playRecord = ((ListItem) v.getTag()).record;
            // Builds the closure-play config from the record's closure id, next-episode id,
            // source, album title and collection id, then sends it as a go-activity message
            // instead of starting the activity directly.
            BBMessage msg = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(RecordBaseListAdapter.this.mContext).create("" + playRecord.closurePid, "" + playRecord.closureNextId, "", 4, playRecord.closureSource, playRecord.closureAlbumTitle, playRecord.collectionID));
            GlobalMessageManager.getInstance().dispatchMessage(msg);
        }
    }

    /**
     * Row view holder that keeps a row's widgets together with the record it currently shows.
     */
    protected class ListItem {
        ImageView checkIcon;
        RelativeLayout clickDeleteLayout;
        TextView deviceIcon;
        TextView extraTextView;
        ImageView imageIcon;
        RelativeLayout nextVideo;
        TextView percentageTv;
        PlayRecord record;
        TextView subtitleTextView;
        TextView titleTextView;
        /**
         * Copies the adapter's all-pick state when the holder is built, so rows created during
         * select-all start out picked.
         */
        boolean isPicked = RecordBaseListAdapter.this.mIsAllPick;

        protected ListItem() {
        }
    }
}
