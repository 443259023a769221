/*
 * Keeps the full episode list and splits it into pages of 50, keyed "1", "2", … in insertion
 * order, so a page can be looked up by its number.
 */
package com.quavolin.android.client.downloadpage.album;

import com.quavolin.core.bean.VideoListBean;

import java.util.LinkedHashMap;

public class DownloadPageBean {
    private VideoListBean mVideoList;
    public String[] pagenavi;
    public LinkedHashMap<String, VideoListBean> mVideosMap = new LinkedHashMap<>();

    /**
     * 将列表按每页 50 条拆分，页码从 1 开始作为键
     */
    public void generatePageData(VideoListBean result) {
        mVideoList = result;
        if (result == null) {
            return;
        }
        // Clearing before the rebuild stops pages from an earlier, longer list from staying
        // behind; a null result returns before this, which keeps the old pages while mVideoList
        // becomes null.
        mVideosMap.clear();
        int videoCount = mVideoList.size();
        int specPageNum = 50;

        // Rounds the page count up: 120 episodes give 2 full pages plus 1 for the remaining 20, so
        // pages "1", "2" and "3" hold 50, 50 and 20. An empty list gives no pages.
        int pageCount = mVideoList.size() / specPageNum;
        if (videoCount % specPageNum > 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            VideoListBean pageVideoList = new VideoListBean();
            if ((i + 1) * specPageNum <= videoCount) {
                pageVideoList.addAll(mVideoList.subList(i * specPageNum, (i + 1) * specPageNum));
                mVideosMap.put(String.valueOf(i + 1), pageVideoList);
            } else {
                // The last, partial page ends at videoCount; each page copies its slice into a new
                // bean.
                pageVideoList.addAll(mVideoList.subList(i * specPageNum, videoCount));
                mVideosMap.put(String.valueOf(i + 1), pageVideoList);
            }

        }
    }

    /**
     * Returns null for a page number that was never generated, such as 0.
     */
    public VideoListBean getPageVideoList(int position) {
        if (mVideosMap!=null){
            return mVideosMap.get(String.valueOf(position));
        }
        return null;
    }
}
