/*
 * Holds two parallel feed lists for a card-block screen: a "real" list and an "all" list whose
 * changes are reported to the attached adapter, plus two focus lists. setMovieData replaces both
 * feed lists and triggers a full adapter refresh, while addMovieData appends one combined batch to
 * both and reports only the inserted range. Attach the adapter before data arrives, or no
 * notification fires. The focus lists are managed separately: setFocusListData keeps the given
 * list by reference and copies its items into the untyped all-focus list.
 */
package com.mm.appmodule.feed.data;

import android.content.Context;
import android.util.Log;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.mm.appmodule.feed.bean.SerializableMovieFeedList;
import com.mm.appmodule.feed.bean.SerializableMovieRecData;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;

import java.util.ArrayList;

/**
 * JDQ内容管理类
 *
 */
public class DQCardBlockDataManager<T> {
    private Context mContext;

    /**
     * Final, so it is cleared and refilled rather than replaced, and a reference returned by
     * getMovieAllData stays live across updates.
     */
    private final SerializableMovieFeedList mAllData = new SerializableMovieFeedList();
    /**
     * Receives the same items as mAllData through the set and add paths but is never reported to
     * the adapter; each append to it also goes through saveCacheData.
     */
    private final SerializableMovieFeedList mRealData = new SerializableMovieFeedList();

    private ChannelCategoryBean.CategoryItem mCurrentNavigationItem;

    /**
     * Starts false in the constructor and is read only as a snapshot inside saveCacheData.
     */
    private boolean mInLabel;

    /**
     * Replaced by reference in setFocusListData, so later changes made by the caller to that list
     * show here.
     */
    private ArrayList<T> mFoucusListData = new ArrayList<T>();

    /**
     * Holds focus items as Object; setFocusListData clears and refills it, while
     * setFocusListAllData swaps in a new list.
     */
    private ArrayList<Object> mFoucusAllData = new ArrayList<Object>();

    /**
     * Optional; every notify call is guarded by a null check, so changes made before setAdapter
     * are applied without notifying.
     */
    private BloomAlbumAdapter mAdapter;

    public interface IApplyCacheDataListener {
        public void onApplyCacheData(SerializableMovieFeedList data);
    }

    public DQCardBlockDataManager(Context context, ChannelCategoryBean.CategoryItem currentCategory) {
        super();
        mContext = context;
        this.mCurrentNavigationItem = currentCategory;
        mInLabel = false;
    }

    public void setAdapter(BloomAlbumAdapter adapter) {
        mAdapter = adapter;
    }

    public void setMovieData(SerializableMovieRecData data, boolean isCacheHit) {
        setMovieData(data.getMovieRecFeedList(), isCacheHit);
    }

    /**
     * The real list is replaced first, so when the all list's full refresh fires, both lists
     * already hold the new items.
     */
    public void setMovieData(SerializableMovieFeedList data, boolean isCacheHit) {
        setMovieRealData(data);
        setMovieAllData(data);
    }

    /**
     * combineAll merges the rec data into one list; the real list is appended and snapshotted
     * first, then the all list, whose append raises a range insert.
     */
    public void addMovieData(SerializableMovieRecData combinData) {
        SerializableMovieFeedList data = combinData.combineAll();
        addMovieRealData(data);
        addMovieAllData(data);
    }

    public SerializableMovieFeedList getMovieAllData() {
        return mAllData;
    }

    public SerializableMovieFeedList getMovieRealData() {
        return mRealData;
    }

    /**
     * Empty means the real list has no items, whatever mAllData holds.
     */
    public boolean isMovieRealDataEmpty() {
        if (mRealData == null || mRealData.size() == 0) {
            return true;
        }
        return false;
    }

    private void setMovieRealData(SerializableMovieFeedList source) {
        mRealData.clear();
        mRealData.addAll(source);
    }

    private void addMovieRealData(SerializableMovieFeedList source) {
        mRealData.addAll(source);
        saveCacheData(mCurrentNavigationItem, mRealData);
    }

    private void setMovieAllData(SerializableMovieFeedList source) {
        mAllData.clear();
        mAllData.addAll(source);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes are read before addAll: with 10 existing and 5 new items, the adapter is told of 5
     * rows inserted at start position 10, i.e. positions 10 to 14.
     */
    private void addMovieAllData(SerializableMovieFeedList source) {
        int oldSize = mAllData.size();
        int newSize = source.size();

        mAllData.addAll(source);

        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(oldSize, newSize);
        }
    }

    /**
     * pos must lie in 0..size, or add throws IndexOutOfBoundsException before the adapter is
     * notified of the one new row.
     */
    private void addMovieAllData(int pos, DQBaseFeedItem item) {
        mAllData.add(pos, item);

        if (mAdapter != null) {
            mAdapter.notifyItemInserted(pos);
        }
    }

    /**
     * An out-of-range pos throws before any notification; otherwise one removed row at pos is
     * reported and the removed item returned.
     */
    private DQBaseFeedItem removeMovieAllData(int pos) {
        DQBaseFeedItem item = mAllData.remove(pos);

        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(pos);
        }

        return item;
    }


    /**
     * Copies realData item by item into a new list, so that copy does not grow with later appends,
     * and captures mInLabel into a final local.
     */
    private void saveCacheData(final ChannelCategoryBean.CategoryItem currentCategory, final SerializableMovieFeedList realData) {
        Log.d("Malone", "saveCacheData...");
        final SerializableMovieFeedList copy = new SerializableMovieFeedList();
        for (DQBaseFeedItem feed : realData) {
            copy.add(feed);
        }

        final boolean inLabel = mInLabel;
    }


    /**
     * The all-focus list is cleared before the copy so items from an earlier call do not
     * accumulate.
     */
    public void setFocusListData(ArrayList<T> focusList) {
        mFoucusListData = focusList;
        mFoucusAllData.clear();
        mFoucusAllData.addAll(focusList);
    }

    /**
     * A later setFocusListData will clear and refill this caller-supplied list in place.
     */
    public void setFocusListAllData(ArrayList<Object> focusAllList) {
        mFoucusAllData = focusAllList;
    }

    public ArrayList<T> getFocusListData() {
        return mFoucusListData;
    }

    public ArrayList<Object> getFocusListAllData() {
        return mFoucusAllData;
    }

    public void release() {

    }
}
