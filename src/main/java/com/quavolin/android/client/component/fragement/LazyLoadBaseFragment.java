/*
 * Base fragment that wraps a subclass-supplied list or recycler view in a PublicLoadLayout and
 * holds back loading until the view exists and the fragment is visible. onCreateView builds the
 * adapter and container, onViewCreated binds them, scrolls to the selected item, marks the
 * fragment prepared and calls lazyLoad, and setUserVisibleHint calls lazyLoad again on each
 * visibility change. lazyLoad asks the LoadPageDataListener for data the first time, and once
 * setData or setHadLoadData has run it only refreshes the adapter. Adapter handling is chosen by
 * instanceof checks against BBBaseAdapter and the PageCardRecyclerAdapter types.
 */
package com.quavolin.android.client.component.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapter;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.List;

/**
 * 视图懒加载 基类
 * @param <V> View extends View
 * @param <A> Adapter
 */

public abstract class LazyLoadBaseFragment<V extends View, A> extends Fragment
{
    private String title = "";  //标题
    private PublicLoadLayout mRoot;  //跟布局
    protected A mAdapter;
    private View mLineView;
    private V mContainerView;
    private LoadPageDataListener loadPageDataListener;
    private int mSelectPosition;  //当前选中项

    /**
     * Once true it is never reset here, so later lazyLoad calls only redraw the adapter and never
     * ask the listener again.
     */
    private boolean hadLoadData;

    //========= 懒加载 相关 ===========
    private boolean isPrepared;
    /**
     * lazyLoad acts only when this flag and isPrepared (set at the end of onViewCreated) are both
     * true.
     */
    protected boolean isVisible;


    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState )
    {
        mAdapter = createAdapter();
        mContainerView = createContainerView();
        // createAdapter and createContainerView run before any view exists, and both must return
        // non-null or the fragment fails to create its view.
        if ( mContainerView == null || mAdapter == null ) {
            throw new IllegalArgumentException( "mContainerView 或者 mAdapter 不能为null!!!" );
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerView.setLayoutParams(params);
        mRoot = PublicLoadLayout.createPage( getActivity(), mContainerView );
        // Colour 0 is fully transparent, so whatever lies behind the fragment shows through.
        mRoot.setBackgroundColor( 0 );
        // The load layout's retry hook reruns lazyLoad, which still obeys the prepared, visible
        // and already-loaded checks.
        mRoot.setRefreshData( new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {
                lazyLoad();
            }
        } );
        return mRoot;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if ( mLineView != null ) {
            mLineView.setBackgroundColor( UIsUtils.isLandscape(getContext()) ? 0x1DFFFFFF : 0xFFDDDDDD );
        }
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        if ( mContainerView != null ) {
            // An adapter is set only for a matching pair; any other combination leaves the
            // container with no adapter.
            if ( mAdapter instanceof BBBaseAdapter && mContainerView instanceof AbsListView ) {
                ( (AbsListView)mContainerView ).setAdapter( (BBBaseAdapter)mAdapter );
            } else if ( mAdapter instanceof PageCardRecyclerAdapter && mContainerView instanceof RecyclerView) {
                ( (RecyclerView)mContainerView ).setAdapter( (PageCardRecyclerAdapter)mAdapter );
            } else if ( mAdapter instanceof PageCardRecyclerAdapterNew && mContainerView instanceof RecyclerView) {
                ( (RecyclerView)mContainerView ).setAdapter( (PageCardRecyclerAdapterNew)mAdapter );
            }
        }

        // isPrepared is set before lazyLoad, so a fragment that was already visible loads here
        // rather than waiting for the next visibility change.
        selectPosition();
        isPrepared = true;
        lazyLoad();
    }

    public abstract V createContainerView();

    public abstract A createAdapter();

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser )
    {
        super.setUserVisibleHint( isVisibleToUser );   //isVisibleToUser这个属性已经过时
        // Becoming visible may start the first load, which is why the flag is updated before
        // onVisible runs.
        if ( getUserVisibleHint() ) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * public
     */
    public void loading()
    {
        // loading, loadComplete and loadError forward to the load layout and do nothing before
        // onCreateView has built it.
        if ( mRoot != null ) {
            mRoot.loading( false );
        }
    }

    public void loadComplete()
    {
        if ( mRoot != null ) {
            mRoot.finish();
        }
    }

    public void loadError()
    {
        if ( mRoot != null ) {
            mRoot.netError( false );
        }
    }

    /**
     * private
     */
    private void onVisible()
    {
        lazyLoad();
    }

    private void onInvisible()
    {

    }

    private void lazyLoad()
    {
        // Without a LoadPageDataListener nothing happens even when prepared and visible.
        if (  isPrepared && isVisible ) {
            if ( loadPageDataListener != null ) {
                if ( hadLoadData ) {
                    // With data already loaded, the existing list is redrawn instead of being
                    // fetched again.
                    if ( mAdapter instanceof BBBaseAdapter ) {
                        ( (BBBaseAdapter)mAdapter ).notifyDataSetChanged();
                    } else if ( mAdapter instanceof PageCardRecyclerAdapter ) {
                        ( (PageCardRecyclerAdapter)mAdapter ).notifyDataSetChanged();
                    }
                } else {
                    // The listener should end by calling setData or setHadLoadData; otherwise each
                    // time the fragment turns visible it asks for data again.
                    loadPageDataListener.loadPageData();
                }
            }
        }
    }

    public interface LoadPageDataListener
    {
        void loadPageData();
    }


    /*************************************
     * public   GET/SET
     ************************************/
    public String getTitle()
    {
        return title;
    }
    public void setTitle( String title )
    {
        this.title = title;
    }

    public A getAdapter()
    {
        return mAdapter;
    }

    public void setHadLoadData() {
        hadLoadData = true;
    }
    public< T > void setData( List< T > list ) {
        // An empty list, as judged by BaseTypeUtils.isListEmpty, changes nothing. For an adapter
        // of neither listed type the list is dropped, but hadLoadData still becomes true.
        if ( !BaseTypeUtils.isListEmpty( list )
                && mAdapter != null )
        {
            if ( mAdapter instanceof BBBaseAdapter) {
                ( (BBBaseAdapter)mAdapter ).setList( list );
            } else if ( mAdapter instanceof PageCardRecyclerAdapter )
            {
                ( (PageCardRecyclerAdapter)mAdapter ).setList( list );
            }

            setHadLoadData();
        }
    }

    public void setLoadPageDataListener( LoadPageDataListener loadPageDataListener )
    {
        this.loadPageDataListener = loadPageDataListener;
    }

    /**
     * Records the position and scrolls to it at once, so the choice survives for the
     * selectPosition call in onViewCreated.
     */
    public void selectPlayVideoPositon(int position){
        setSelectPosition(position);
        selectPosition();
    }
    /**
     * 记录选中项的位置
     * @param position
     */
    protected void setSelectPosition(int position){
        this.mSelectPosition = position;
    }

    /**
     * 列表滑动到指定位置,当前播放的视频显示在第二行
     */
    private void selectPosition(){
        if(mContainerView instanceof AbsListView){
            // The scroll target is one row before the selected item, clamped at 0: a 3-column
            // GridView with mSelectPosition 7 goes to 4, a ListView goes to 6, and position 0
            // stays 0.
            int previousPosition = 0;
            if(mContainerView instanceof GridView){
                previousPosition = Math.max(mSelectPosition - ((GridView)mContainerView).getNumColumns(), 0);
            } else if (mContainerView instanceof ListView){
                previousPosition = Math.max(mSelectPosition - 1, 0);
            }
            // Posting to the main looper delays setSelection until the current main-thread work
            // has finished; the runnable checks the view type again before casting.
            if(asyncSetSelection()){
                final int finalPreviousPosition = previousPosition;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(mContainerView instanceof AbsListView){
                            ((AbsListView)mContainerView).setSelection(finalPreviousPosition);
                        }
                    }
                });
            } else {
                if(mContainerView instanceof AbsListView){
                    ((AbsListView)mContainerView).setSelection(previousPosition);
                }
            }
        } else if(mContainerView instanceof RecyclerView){
            // A null layout manager matches neither branch, so no scroll happens.
            // GridLayoutManager is tested first because it extends LinearLayoutManager.
            RecyclerView.LayoutManager layoutManager = ((RecyclerView)mContainerView).getLayoutManager();
            if(layoutManager instanceof GridLayoutManager){
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int previousPosition = Math.max(mSelectPosition - gridLayoutManager.getSpanCount(), 0);
                // Offset 0 puts the target row at the top, so the selected item's row appears
                // second.
                gridLayoutManager.scrollToPositionWithOffset(previousPosition, 0);
            } else if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                int previousPosition = Math.max(mSelectPosition - 1, 0);
                linearLayoutManager.scrollToPositionWithOffset(previousPosition, 0);
            }
        }
    }

    /**是否异步设置列表选中位置
     */
    protected boolean asyncSetSelection(){
        // Subclasses return false to have setSelection applied at once, inside selectPosition.
        return true;
    }
}
