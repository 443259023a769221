/*
 * Builds and queues the network request for one page of a channel's album list, filtered by area
 * and sort type. Any request still running with the same channel, sort, area and page tag is
 * cancelled first, so only the newest one answers. A plain first load may show cached data before
 * the network reply, while refreshes and load-more requests go to the network only.
 */
package com.quavolin.android.closureLib.api;

import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.parser.AlbumNewListParser;
import com.quavolin.core.utils.BaseTypeUtils;

public class ChannelListServiceApi {
	private static final String HTTP_FOCUSREQUEST_TAG = "GET_NEW_HOME_FOCUS_BLOCK";

	private static VolleyRequest getVolleyRequestForStealList(final boolean isLoadingMore, boolean isRefresh,
	                                                          String area,
	                                                          String sortType, int pageNum,
	                                                          int pageNumCount, SimpleResponse<AlbumNewList> response, int channelId) {
		// The tag is plain string concatenation, e.g. channelId 5, sortType "hot", area "cn",
		// pageNum 2 gives "5hotcn2", and the request built below reuses this same tag.
		Volley.getQueue().cancelWithTag(channelId + sortType + area + pageNum);
		// Loading more or refreshing skips the cache, because those cases need fresh results
		// rather than the stored first page.
		VolleyRequest<AlbumNewList> request = new BBRequest<AlbumNewList>(AlbumNewList.class)
				.setRequestType((isLoadingMore || isRefresh) ? VolleyRequest.RequestManner.NETWORK_ONLY : VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
				.setCache(new VolleyDiskCache(getCacheFileName()))
				.setParser(new AlbumNewListParser(262))
				.setCallback(response)
				.setTag(channelId + sortType + area + pageNum)
				.setCacheValidateListener(new VolleyRequest.OnPreAddCacheValidateListener<AlbumNewList>() {
					@Override
					public boolean isDataAvailable(AlbumNewList elem) {
						// Cached data is accepted only when it holds at least one item and the
						// request is not a load-more, so an empty or stale cache never stands in
						// for a network reply.
						return !BaseTypeUtils.isListEmpty(elem) && !isLoadingMore;
					}
				});
		// A plain first load shows the cache first, then the network answer from the same URL.
		request.setUrl(ClosureApi.getThirdSourceUrl(area,sortType,pageNum,pageNumCount));
		return request;
	}


	/**
	 * Public entry point that builds the request, queues it right away and returns it so the
	 * caller can keep a handle to it.
	 */
	public static VolleyRequest getStealChannelListAfterSift(boolean isLoadingMore,
	                                                         boolean isRefresh,
	                                                         String area,
	                                                         String sortType, int pageNum,
	                                                         int pageNumCount, final SimpleResponse response, int channelId) {

		VolleyRequest<AlbumNewList> request = getVolleyRequestForStealList(isLoadingMore, isRefresh, area, sortType, pageNum, pageNumCount, response, channelId);
		request.add();
		return request;
	}

	/**
	 * One fixed cache file name is used for every channel, area, sort and page.
	 */
	private static String getCacheFileName() {
		return "channel_detail_1_2";
	}




}
