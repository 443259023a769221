/*
 * Shows one collection's finished downloads in a list fed by a cursor loader, which queries
 * download video rows for the collection id with state 4, ordered by ord. Arguments read in
 * onCreate supply the collection id, album id, name and category, and the stored album for that
 * collection feeds the footer's link to the video page. The adapter's selection set is shared with
 * each row view and the batch delete task. A tap toggles selection in edit mode or starts playback
 * otherwise, and a long-press popup deletes one video through the same batch path. The footer bar
 * follows the empty state and edit mode unless mIsFromRecom is true.
 */
package com.quavolin.android.client.downloadpage.my;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.component.utils.CursorLoader;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.album.DownloadVideoPageActivity;
import com.quavolin.android.client.downloadpage.utils.CursorAdapter;
import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.VideoFileManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 后台下载详情页面
 */
public class DownloadFinishDetailFragment extends DownloadDetailBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onViewCreated, so it is null before the view exists; the null checks in the
     * select, count and empty-state methods depend on that.
     */
    private DownloadFinishDetailAdapter adapter;

    private String mAlbumName;
    private String mCollectionId;
    private int from;
    /**
     * Operation bar from the fragment layout; a click opens the video page, and showFootView and
     * hideFootView toggle its visibility.
     */
    private RelativeLayout footView;

    private String mCurrentAid;
    /**
     * Stays null when no download album is stored for the collection id, and is passed on
     * unchanged to DownloadVideoPageActivity.launch.
     */
    private AlbumInfo mCurrentAlbum;
    private String mCategoryEn;

    /**
     * When true, showFootView and hideFootView return early and onViewCreated hides the bar, so
     * the footer stays gone.
     */
    private boolean mIsFromRecom = false;
    /**
     * Makes the pre-draw listener decide the footer padding only once, on the first draw pass;
     * measuredHeight keeps the bar height from that pass.
     */
    private boolean mhasmeasured = false;
    private int measuredHeight = 0;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        readIntent();
    }

    /**
     * Requires an arguments bundle, since args is dereferenced without a null check. Keys differ
     * in case, lowercase "collectionid" against camel-case "albumId", and must match what the
     * caller puts in.
     */
    private void readIntent() {
        Bundle args = getArguments();
        mCollectionId = args.getString( "collectionid" );
        mCurrentAid = args.getString( "albumId" );
        mAlbumName = args.getString( "albumName" );
        from = args.getInt( "from", 0 );
        mCategoryEn = args.getString( "categoryEn" );

        // Database lookup by collection id, run on the thread that calls onCreate.
        DownloadAlbum downloadAlbum = DownloadDBDao.getInstance(getActivity()).getDownloadAlbumByCollectionId(mCollectionId);

        if ( downloadAlbum != null ) {
            mCurrentAlbum = downloadAlbum.castToAlbumInfo();
        }

    }

    /**
     * Entering edit mode hides the footer; onCancelEditState brings it back through
     * checkAdapterEmpty, which shows it only when the list has rows.
     */
    @Override
    public void onShowEditState() {
        hideFootView();
    }

    @Override
    public void onCancelEditState() {
        checkAdapterEmpty();
    }

    @Override
    public void onDoBatchDelete() {
        asynBachDelete();
    }

    /**
     * Shows a loading dialog, removes the selected videos off the main thread, then restores the
     * footer, refreshes the batch-delete view and closes the dialog.
     */
    private void asynBachDelete() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                downloadDetailActivity.showLoadingDialog();
            }

            @Override
            protected Void doInBackground( Void ... params ) {
                // Works on the adapter's live selection set, not a copy, and locks on that set for
                // the whole loop.
                Set<DownloadVideo> deleteSet = adapter.getDeleteSet();
                synchronized ( deleteSet ) {
                    LogInfo.log( TAG, "asynBatchDelete delete start " );
                    for ( DownloadVideo downloadVideo : deleteSet ) {
                        // The map key is built from the collection id and the episode as a string,
                        // for example episode 3 gives "3".
                        DownloadManager.removeDownloadVideo( DownloadUtil.getDownloadMapKey( downloadVideo.collectionId, downloadVideo.episode + "" ) );
                        // An unwatched video is also marked watched in the same pass, keyed by the
                        // same collection id and episode.
                        if ( !downloadVideo.isWatch ) {
                            DownloadManager.updateDownloadWatched( downloadVideo.collectionId, downloadVideo.episode + "" );
                        }
                    }
                    LogInfo.log( TAG, "asynBatchDelete delete end " );
                }

                return null;
            }

            protected void onPostExecute( Void result ) {
                // An exception in any call is caught and printed, so a failure in showFootView
                // skips the batch-view refresh and the dialog cancel that follow it.
                try {
                    showFootView();
                    downloadDetailActivity.updateBatchDelView();
                    downloadDetailActivity.cancelLoadingDialog();
                    LogInfo.log( TAG, "asynBatchDelete delete 刷新页面 " );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }


            }

        }.execute();

    }

    /**
     * Without a cursor, emptiness comes from adapter.isEmpty(); a null adapter shows the empty tip
     * but leaves the footer as it is.
     */
    @Override
    public void checkAdapterEmpty() {
        if ( adapter == null ) {
            mNullTip.setVisibility( View.VISIBLE );
            mListView.setVisibility( View.GONE );
            return;
        }
        if ( adapter.isEmpty() ) {
            mNullTip.setVisibility( View.VISIBLE );
            mListView.setVisibility( View.GONE );
            hideFootView();
        } else {
            mNullTip.setVisibility( View.GONE );
            mListView.setVisibility( View.VISIBLE );
            if ( !downloadDetailActivity.isEditing() ) {
                showFootView();
            }
        }
    }

    @Override
    public void onSelectAll() {
        if ( adapter != null ) {
            adapter.selectAllOrNot( true );
        }
    }

    /**
     * Asks DownloadManager whether the collection has any video, not how many rows the adapter
     * holds, so the answer can differ from the list while a load is pending.
     */
    @Override
    public boolean onIsAdapterEmpty() {
        return !DownloadManager.isHasDownloadAlbumVideo( mCollectionId );
    }

    @Override
    protected void onAdapterEmpty( boolean isEmpty ) {
        if ( isEmpty ) {
            hideFootView();
        } else {
            if ( !downloadDetailActivity.isEditing() ) {
                showFootView();

            }
        }
    }

    @Override
    public void onClearSelectAll() {
        if ( adapter != null ) {
            adapter.selectAllOrNot( false );
        }
    }

    /**
     * Returns 0 before the adapter exists, otherwise the size of the selection set.
     */
    @Override
    public int onSelectNum() {
        if ( adapter != null ) {
            return adapter.getBatchDelNum();
        }
        return 0;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflates with no parent, so no container's layout params are applied to the root.
        return View.inflate( getActivity(), R.layout.fragment_download_detail_finish, null );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        ((TextView) getActivity().findViewById(R.id.common_nav_title)).setText(mAlbumName);

        // Starts with no cursor; rows appear once onLoadFinished swaps in the loader result.
        adapter = new DownloadFinishDetailAdapter( downloadDetailActivity, null );

        footView = (RelativeLayout) view.findViewById( R.id.operation_bar );
        TextView contish = (TextView) footView.findViewById( R.id.operation_btn );
        contish.setText(R.string.download_continue_text);

        mListView.setAdapter( adapter );

        // On the first pass, offline with an empty list, the top padding is set to minus the bar
        // height, e.g. a 48px bar gets -48, which shifts its content up out of view; otherwise
        // padding is reset to zero. The listener stays registered and returns true, so drawing
        // always proceeds.
        footView.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if ( !mhasmeasured ) {
                    measuredHeight = footView.getMeasuredHeight();
                    int measuredWidth = footView.getMeasuredWidth();

                    if(!NetworkUtils.isNetworkAvailable() && adapter.isEmpty()){
                        footView.setPadding( 0,-measuredHeight,0,0);
                        LogInfo.log( "HYX","measuredHeight = "+measuredHeight );
                    }else{
                        footView.setPadding( 0,0,0,0);
                    }
                    mhasmeasured = true;
                }
                return true;
            }
        } );

        footView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                LogInfo.log(getTag(), ">> mCurrentAid >> " + mCurrentAid);
                //跳转视频列表页面
                if(NetworkUtils.isNetworkAvailable()){
                    // mCurrentAlbum may be null here when no album row was found in readIntent.
                    DownloadVideoPageActivity.launch(getActivity(), mCollectionId, mCurrentAid, 1, 2, mCategoryEn, mCurrentAlbum);
                }else{
                    UIsUtils.showToast(R.string.net_error);
                }
            }
        } );

        if ( !mIsFromRecom ) {
            footView.setVisibility( View.VISIBLE );
        } else {
            footView.setVisibility( View.GONE );
        }

        // Loader id 1 on the activity's loader manager; if a loader with that id already exists,
        // initLoader reuses it and routes its results to this fragment.
        getActivity().getSupportLoaderManager().initLoader( 1, null, DownloadFinishDetailFragment.this );
    }

    /**
     * Both footer helpers do nothing when mIsFromRecom is true.
     */
    private void showFootView() {
        if ( mIsFromRecom ) {
            return;
        }
        footView.setVisibility( View.VISIBLE );
    }

    private void hideFootView() {
        if ( mIsFromRecom ) {
            return;
        }
        footView.setVisibility( View.GONE );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
        // The collection id goes in as a bound argument; rows must also have state 4 and are
        // sorted by ord ascending.
        String selection = "collectionId = ? and state = 4";
        return new CursorLoader( mContext, DownloadManager.DOWNLOAD_VIDEO_URI, null, selection, new String[] { mCollectionId }, "ord asc " );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor ) {
        // A null or closed cursor is not swapped in; forceLoad asks the loader to query again
        // instead.
        if ( cursor != null && (!cursor.isClosed()) ) {
            if ( mListView.getVisibility() == View.GONE ) {
                mListView.setVisibility( View.VISIBLE );
            }

            // A change in row count, e.g. 5 rows shown and 4 returned, refreshes the batch-delete
            // view before the swap.
            if ( cursor != null && cursor.getCount() != adapter.getCount() ) {
                downloadDetailActivity.updateBatchDelView();
            }
            if ( adapter != null ) {
                adapter.swapCursor( cursor );
            }

            //延迟文件对比的处理
            mListView.postDelayed( new Runnable() {
                @Override
                public void run() {
                    DownloadUtil.asyUpdateFileData();
                }
            }, 4000 );
            // Uses the new cursor's count, which is already in the adapter after the swap.
            checkAdapterEmpty( cursor );
        } else {
            if ( loader != null ) {
                loader.forceLoad();
            }
        }
    }


    /**
     * Unlike the no-argument version, an empty or null cursor here also refreshes the batch-delete
     * view, and a null adapter changes nothing.
     */
    public void checkAdapterEmpty( Cursor cursor ) {
        if ( adapter == null ) {
            return;
        }
        if ( cursor == null || cursor.getCount() == 0 ) {
            mNullTip.setVisibility( View.VISIBLE );
            mListView.setVisibility( View.GONE );
            hideFootView();
            downloadDetailActivity.updateBatchDelView();
        } else {
            mNullTip.setVisibility( View.GONE );
            mListView.setVisibility( View.VISIBLE );
            if ( !downloadDetailActivity.isEditing() ) {
                showFootView();
            }
        }
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {
    }

    @Override
    public DownloadFinishDetailAdapter getAdapter() {
        return adapter;
    }

    /**
     * Cursor-backed adapter that turns each row into a DownloadVideo. mDeleteSet holds the current
     * selection; whether a video rebuilt for the same row matches an entry already in it depends
     * on DownloadVideo's equality.
     */
    public class DownloadFinishDetailAdapter extends CursorAdapter {

        private PopupWindow popMenu;
        private Set<DownloadVideo> mDeleteSet = new HashSet<>();

        public DownloadFinishDetailAdapter( Context context, Cursor c ) {
            super( context, c, false );

        }

        /**
         * Returns the live set, so the delete task and the row views see every change made here.
         */
        public Set<DownloadVideo> getDeleteSet() {
            return mDeleteSet;
        }

        @Override
        public View newView( Context context, Cursor cursor, ViewGroup parent ) {
            return UIsUtils.inflate( mContext, R.layout.item_download_detail_finish, parent, false );
        }

        @Override
        public void bindView( View view, Context context, Cursor cursor ) {
            // The item layout's root must be a DownloadFinishItem or this cast throws.
            final DownloadFinishItem downloadFinishItem = (DownloadFinishItem) view;
            // A new DownloadVideo is built from the current row on each bind, and the listeners
            // below capture this bind's object.
            final DownloadVideo downloadVideo = DownloadManager.getDownloadVideo( cursor );
            downloadFinishItem.setIsDownloadFinish( true );
            downloadFinishItem.setDeleteSetVideo( mDeleteSet );
            downloadFinishItem.setBatchDel( downloadDetailActivity );
            downloadFinishItem.bindView( downloadVideo );

            downloadFinishItem.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( DownloadFinishDetailFragment.this.isEditing() ) {
                        if ( !mDeleteSet.contains( downloadVideo ) ) {
                            mDeleteSet.add( downloadVideo );
                            downloadFinishItem.getCheckBox().setImageResource( R.drawable.selected_red );
                        } else {
                            mDeleteSet.remove( downloadVideo );
                            downloadFinishItem.getCheckBox().setImageResource( R.drawable.select_none );
                        }
                        // Passes the selected count and whether every row is selected, e.g. 3 of 3
                        // gives true.
                        downloadDetailActivity.updateBottomActionView( mDeleteSet.size(), mDeleteSet.size() == getCount() );
                    } else {
                        // 进入播放界面
                        File file = VideoFileManager.getVideoFileFile( downloadVideo.filePath, downloadVideo.isNew, downloadVideo.episode + "", downloadVideo.collectionId, downloadVideo.ord );

                        // 找不到时改用按 closureVid 命名的文件
                        if ( !file.exists() ) {
                            file = new File( downloadVideo.filePath, VideoFileManager.createFileName( downloadVideo.closureVid ) );
                        }

                        // Logs the file state on every playback tap, whether or not a file was
                        // found.
                        DownloadUtil.saveException( " download2 video click not play file exists " + file.exists() + " path  : " + file.getAbsolutePath() + " filePath exists : " + new File( downloadVideo.filePath ).exists() );

                        if ( file.exists() ) {
                            // Playback is requested by dispatching a message whose config is built
                            // with the application context.
                            GlobalMessageManager.getInstance().dispatchMessage( new BBMessage( BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig( BloomBaseApplication.getInstance() ).createForDownload( downloadVideo.closurePid, downloadVideo.closureVid + "", downloadVideo.episode + "", downloadVideo.collectionId, downloadVideo.videoSource ) ) );

                            if ( !downloadVideo.isWatch ) {
                                // Marks the episode watched once playback is requested, using
                                // collectionId as the first key.
                                DownloadManager.updateDownloadWatched( downloadVideo.collectionId, downloadVideo.episode + "" );
                            }
                            // Inside the anonymous listener, getClass() is that listener's class,
                            // so page_from holds its name.
                            Map<String, String> map = new HashMap<>();
                            map.put("page_from", getClass().getName());
                            map.put("video_title", downloadVideo.name);
                            MobclickAgent.onEvent(DownloadFinishDetailFragment.this.getContext(), "poster_click_global_event", map);
                        } else {
                            // When neither file name exists, the user is told and the download
                            // record for this collection and episode is deleted.
                            UIsUtils.showToast( R.string.download_file_no_exist );
                            DownloadManager.deleteDownloadVideoed( downloadVideo.collectionId, downloadVideo.episode + "" );
                        }
                    }

                }
            } );
            downloadFinishItem.setOnLongClickListener( new View.OnLongClickListener() {
                @Override
                public boolean onLongClick( View v ) {
                    showPopMenu( v, downloadVideo );
                    // Returning true consumes the long press, so the tap handler does not run
                    // after the popup is shown.
                    return true;
                }
            } );
        }

        /**
         * Builds a new focusable popup on every long press and stores it in popMenu, which the
         * delete button then dismisses.
         */
        private void showPopMenu( View anchorView, final DownloadVideo video ) {
            View contentView = View.inflate( mContext, R.layout.pop_vt_delete, null );
            contentView.findViewById( R.id.delete ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( video != null ) {
                        // A single long-press delete goes through the same set and batch task as
                        // multi-select, so earlier selections are cleared first.
                        mDeleteSet.clear();
                        mDeleteSet.add( video );
                        onDoBatchDelete();
                    }
                    // The popup is dismissed even when no video was passed in.
                    popMenu.dismiss();
                }
            } );

            int popWdith = mContext.getResources().getDimensionPixelOffset( R.dimen.download_main_finish_pop_menu_width );
            int popHeight = mContext.getResources().getDimensionPixelOffset( R.dimen.download_main_finish_pop_menu_height );
            popMenu = new PopupWindow( contentView, popWdith, popHeight, true );
            // The x offset centres the popup on the anchor, e.g. 300 wide and 120 wide give 90.
            // The y offset, e.g. -100 - 60 + 7 = -153 for a 100px row and a 60px popup, puts the
            // popup above the row with its bottom 7px inside the row.
            popMenu.showAsDropDown( anchorView, anchorView.getWidth() / 2 - popWdith / 2, -anchorView.getHeight() - popHeight + 7 );
        }

        public int getBatchDelNum() {
            return mDeleteSet.size();
        }

        /**
         * Clearing first means false leaves nothing selected and true selects exactly the current
         * rows. Each row is read through the Cursor that getItem returns, and notifyDataSetChanged
         * rebinds the rows so their check marks update.
         */
        public void selectAllOrNot( boolean isSelect ) {
            mDeleteSet.clear();
            if ( isSelect ) {
                Cursor c;
                for ( int i = 0; i < getCount(); i++ ) {
                    c = (Cursor) getItem( i );
                    DownloadVideo downloadVideo = DownloadManager.getDownloadVideo( c );
                    mDeleteSet.add( downloadVideo );
                }
            }
            notifyDataSetChanged();
        }

    }
}
