/*
 * Shows one row of the finished-downloads list. A row holds either a single downloaded video or an
 * album entry, with a thumbnail, a title, size text, a watch-status label and a selection check
 * mark. Child views are looked up once in onFinishInflate, so the row must be inflated from a
 * layout that contains those ids. The owner must call setBatchDel and the selection setters before
 * either bindView, because both bind methods read mBaseBatchDelActivity and the selection
 * collections directly. The check mark is drawn from the activity's select-all flag or from
 * membership in collections that the adapter mutates and shares by reference.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.utils.BloomVideoUtils;

import java.util.ArrayList;
import java.util.Set;

public class DownloadFinishItem extends RelativeLayout{
    private static final String TAG = DownloadFinishItem.class.getSimpleName();
    private ImageView mAlbumImageView;
    private TextView mAlbumNameTextView;
    private Set<DownloadAlbum> mDeleteSetAlbum;
    private View mFrameLayout;
    private View mAlbumStyleLineOne, mAlbumStyleLineTwo;
    private TextView mStatusText;
    private ImageView mCheckBox;
    /**
     * Selection set for video rows, read only by bindView(DownloadVideo). It is held by reference,
     * so the owner's adds and removes show on the next bind.
     */
    private Set<DownloadVideo> mDeleteSetVideo;
    /**
     * When set, this listener is applied at the end of each bindView and replaces any click
     * listener attached to the row before the bind.
     */
    View.OnClickListener mOnClickListener;
    private BaseBatchDelActivity mBaseBatchDelActivity;
    private TextView mSizeTextView;
    /**
     * Resources are read from the application instance, not from the context the row was inflated
     * with.
     */
    private Context mContext = BloomBaseApplication.instance;
    private boolean mIsDownloadFinishSub = false;
    /**
     * Shared with the adapter, which adds and removes albums here. bindView(DownloadAlbum) shows
     * the row as selected when the album is contained here, so DownloadAlbum equality decides the
     * check mark.
     */
    private ArrayList<DownloadAlbum> mDeleteCollectionIDList = new ArrayList<>();

    public DownloadFinishItem(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public void setIsDownloadFinish(boolean isDownloadFinish) {
        mIsDownloadFinishSub = isDownloadFinish;
    }
    public  void setDeleteSetVideo(Set<DownloadVideo> deleteSetVideo) {
        mDeleteSetVideo = deleteSetVideo;
    }

    public  void  setDeleteAlbumSet( Set<DownloadAlbum>  deleteSetAlbum) {
        mDeleteSetAlbum =deleteSetAlbum;
    }

    public  void  setDeleteCollectionIDList(ArrayList<DownloadAlbum> deleteCollectionIDList ) {
        this.mDeleteCollectionIDList  = deleteCollectionIDList;
    }

    public void setBatchDel(BaseBatchDelActivity activity) {
        this.mBaseBatchDelActivity = activity;
    }

    public  ImageView getCheckBox() {
        return mCheckBox;
    }

    /**
     * Binds the child views once. The bind methods use these fields without further lookups, so
     * each id must exist in the inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCheckBox = (ImageView) findViewById(R.id.checkbox);
        mAlbumImageView = (ImageView)findViewById(R.id.image);
        mAlbumNameTextView = (TextView)findViewById(R.id.name);
        mSizeTextView = (TextView)findViewById(R.id.desc);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mFrameLayout = findViewById(R.id.my_download_finish_item_image_frame);
        mAlbumStyleLineOne  = findViewById(R.id.downlad_folder_line);
    }

    /**
     * The check mark shows only while the activity is editing. It is drawn selected when
     * select-all is on or the video is in mDeleteSetVideo.
     */
    public void bindView(DownloadVideo downloadVideo) {
        mCheckBox.setVisibility(mBaseBatchDelActivity.isEditing()? VISIBLE : GONE);
        if (!mBaseBatchDelActivity.isSelectAll() && !mDeleteSetVideo.contains(downloadVideo)) {
            mCheckBox.setImageResource(R.drawable.select_none);
        } else {
            mCheckBox.setImageResource(R.drawable.selected_red);
        }


        // The album picture wins over the video picture; for example, an empty album picUrl with a
        // non-empty video picUrl downloads the video's image, and both empty shows the
        // placeholder.
        String thumbUrl;
        if (downloadVideo.mDownloadAlbum != null && !TextUtils.isEmpty(downloadVideo.mDownloadAlbum.picUrl)) {
            thumbUrl = downloadVideo.mDownloadAlbum.picUrl;
        } else {
            thumbUrl = downloadVideo.picUrl;
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageDownloader.getInstance().download(mAlbumImageView, thumbUrl);
        } else {
            mAlbumImageView.setImageResource(R.drawable.channel_item_placeholder);
        }

        mAlbumNameTextView.setText(downloadVideo.name);
        // Watched videos hide the status label; unwatched ones show the not-watched text.
        if(downloadVideo.isWatch) {
            mStatusText.setVisibility(View.GONE);
        }else{
            mStatusText.setVisibility(View.VISIBLE);
            mStatusText.setText("未观看");
        }
        // Size text comes from the video's totalsize, formatted by BloomVideoUtils.getGBNumber.
        mSizeTextView.setText(BloomVideoUtils.getGBNumber(downloadVideo.totalsize, 1));

        if(mOnClickListener!=null){
            setOnClickListener(mOnClickListener);
        }

        if (!mBaseBatchDelActivity.isEditing() && !downloadVideo.isWatch) {
            mStatusText.setVisibility(VISIBLE);
        }
    }


    /**
     * Multi-video look: the size line combines the album's video count with its formatted total
     * size, the folder line is shown, and the status label is hidden.
     */
    private void  setAlbumStyle(DownloadAlbum downlaodAlbum) {
        mSizeTextView.setText(mContext.getResources().getString(R.string.download_finish_totoal, Integer.toString(downlaodAlbum.albumVideoNum),
                                                                            BloomVideoUtils.getGBNumber(downlaodAlbum.albumTotalSize, 1)));
        mAlbumNameTextView.setText(downlaodAlbum.albumTitle);
        // An empty picUrl is passed to DownloadUtil.findUsableAlbumThumb first, and the download
        // then uses whatever picUrl the album holds after that call.
        if(TextUtils.isEmpty(downlaodAlbum.picUrl)){
            DownloadUtil.findUsableAlbumThumb(downlaodAlbum);

        }
        ImageDownloader.getInstance().download(mAlbumImageView,downlaodAlbum.picUrl);
        mAlbumStyleLineOne.setVisibility(View.VISIBLE);
        mStatusText.setVisibility(View.GONE);
    }

    /**
     * Chooses the row look. With albumVideoNum above 1, or with isVideoNormal true, the album look
     * is used. For example, albumVideoNum 1 with isVideoNormal false takes the single-video look:
     * the folder line is made invisible, the size carries the downloaded prefix, frame padding and
     * background are cleared, and the status follows isWatch.
     */
    private void setDownloadFinishItemStyle(DownloadAlbum downlaodAlbum) {
        if (downlaodAlbum.albumVideoNum > 1) {
            setAlbumStyle(downlaodAlbum);
        } else {
            if (!downlaodAlbum.isVideoNormal) {
                mAlbumStyleLineOne.setVisibility(INVISIBLE);
                mSizeTextView.setText(mContext.getString(R.string.has_downloaded) + BloomVideoUtils.getGBNumber(downlaodAlbum.albumTotalSize, 1));
                // Finished videos are looked up by the album's collectionId so that the first
                // one's name and picture can be used.
                ArrayList<DownloadVideo> videoLists = DownloadManager.getDownloadVideoFinishByAid(downlaodAlbum.collectionId);
                if (videoLists != null && videoLists.size() > 0) {
                    mAlbumNameTextView.setText(videoLists.get(0).name);
                    ImageDownloader.getInstance().download(mAlbumImageView, videoLists.get(0).picUrl);

                } else {
                    mAlbumNameTextView.setText(downlaodAlbum.albumTitle);
                    ImageDownloader.getInstance().download(mAlbumImageView, downlaodAlbum.picUrl);
                }
                mAlbumNameTextView.setText(downlaodAlbum.albumTitle);
                ImageDownloader.getInstance().download(mAlbumImageView, downlaodAlbum.picUrl);
                mFrameLayout.setPadding(0, 0, 0, 0);
                if (downlaodAlbum.isWatch) {
                    mStatusText.setVisibility(View.GONE);
                } else{
                    mStatusText.setVisibility(View.VISIBLE);
                    mStatusText.setText("未观看");
                }
                // API 16 and above uses setBackground; older versions use setBackgroundDrawable.
                // Any exception is printed instead of thrown, so binding continues.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mFrameLayout.setBackground(null);
                    } else {
                        mFrameLayout.setBackgroundDrawable(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!mBaseBatchDelActivity.isEditing() && !downlaodAlbum.isWatch) {
                    mStatusText.setVisibility(VISIBLE);
                }
            } else {
                setAlbumStyle(downlaodAlbum);
            }

        }

    }

    /**
     * The album check mark reads mDeleteCollectionIDList, not the album set, together with the
     * activity's select-all flag.
     */
    public void bindView(final DownloadAlbum downlaodAlbum) {
        mCheckBox.setVisibility(mBaseBatchDelActivity.isEditing()? VISIBLE : GONE);
        if (!mBaseBatchDelActivity.isSelectAll() && !mDeleteCollectionIDList.contains(downlaodAlbum)) {
            mCheckBox.setImageResource(R.drawable.select_none);
        } else {
            mCheckBox.setImageResource(R.drawable.selected_red);
        }
        mSizeTextView.setText(BloomVideoUtils.getGBNumber(downlaodAlbum.albumTotalSize, 1));

        setDownloadFinishItemStyle(downlaodAlbum);
        if(mOnClickListener!=null){
            setOnClickListener(mOnClickListener);
        }
    }
    /**
     * The listener is only stored here. It takes effect at the next bindView call.
     */
    public void setMyOnClickListener(OnClickListener clickListener){
        this.mOnClickListener = clickListener;

    }
}
