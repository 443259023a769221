/*
 * Drives the app's request layer and the EasyHttp client against the local backend. An
 * asynchronous request must deliver its parsed bean on the main thread. Synchronous fetches report
 * SUCCESS or RESULT_ERROR. A NETWORK_FAIL_THEN_CACHE request falls back to a disk cache that an
 * earlier live answer filled. Asynchronous results reach the test through an AtomicReference, and
 * await pumps Robolectric's main looper while polling it, because callbacks posted to the main
 * thread would not run otherwise.
 */
package com.quavolin.core.network;

import android.os.Looper;

import com.mm.appmodule.feed.bean.HomeCardBlocksBean;
import com.mm.appmodule.feed.parser.HomeBlockParser;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ChannelCategoryParser;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.VolleyResult;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.rentero.app.TestBackend;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Before
    public void backend() {
        TestBackend.start();
    }

    /** Runs the main looper until the reference is set (requests run on background threads). */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep, roughly 5 s; on timeout it returns null instead of
        // failing, so callers fail on that null.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            // Idling runs every task already posted to the main looper, which is where the
            // callback in the first test is required to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void bbRequestDeliversTheParsedBeanOnTheMainThread() throws Exception {
        AtomicReference<ChannelCategoryBean> got = new AtomicReference<>();
        new BBRequest<ChannelCategoryBean>(ChannelCategoryBean.class)
                .setParser(new ChannelCategoryParser())
                .setUrl(ClosureApi.getInstance().getChannelCategroyUrl())
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // Checks the delivering thread as well as the value: the callback must run
                        // on the main looper, not on the thread that fetched the body.
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        got.set(bean);
                    }
                }).add();
        assertEquals(4, await(got).categoryList.size());
    }

    @Test
    public void syncFetchParsesTheHomeBlocks() {
        // No bean class is passed here; syncFetch blocks the calling thread and returns the state
        // and the parsed result together, so no looper pumping is needed.
        VolleyResult<HomeCardBlocksBean> result = new BBRequest<HomeCardBlocksBean>()
                .setParser(new HomeBlockParser())
                .setUrl(UrlConstant.HOME_ALBUMLIST_URL + "?type_id=1").syncFetch();
        assertEquals(VolleyResponse.NetworkResponseState.SUCCESS, result.networkState);
        assertNotNull(result.result);
    }

    @Test
    public void anErrorEnvelopeAndAMalformedBodyEndInResultError() {
        // The ids value is expected to produce an error envelope; the transport succeeds, so the
        // state must be RESULT_ERROR rather than NETWORK_ERROR.
        VolleyResult<ChannelCategoryBean> refused = new BBRequest<ChannelCategoryBean>()
                .setParser(new ChannelCategoryParser())
                .setUrl(UrlConstant.VIDEO_DETAIL_URL + "?ids=nope").syncFetch();
        assertEquals(VolleyResponse.NetworkResponseState.RESULT_ERROR, refused.networkState);
        // An image body handed to the JSON category parser is the malformed case, and it must end
        // in the same RESULT_ERROR state.
        VolleyResult<ChannelCategoryBean> malformed = new BBRequest<ChannelCategoryBean>()
                .setParser(new ChannelCategoryParser())
                .setUrl("https://" + ClosureApi.getDomain() + "/img/cover.png").syncFetch();
        assertEquals(VolleyResponse.NetworkResponseState.RESULT_ERROR, malformed.networkState);
    }

    @Test
    public void networkFailThenCacheAnswersFromTheDiskCacheWhenTheServerIsDown() throws Exception {
        // A named disk cache used only by this test and shared by both requests, so the second
        // request can read what the first stored.
        VolleyDiskCache cache = new VolleyDiskCache("category-cache-test");
        AtomicReference<VolleyResponse.NetworkResponseState> live = new AtomicReference<>();
        BBRequest<ChannelCategoryBean> first = new BBRequest<>(ChannelCategoryBean.class);
        first.setRequestType(VolleyRequest.RequestManner.NETWORK_FAIL_THEN_CACHE).setCache(cache)
                .setParser(new ChannelCategoryParser())
                .setUrl(ClosureApi.getInstance().getChannelCategroyUrl())
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        live.set(state);
                    }
                }).add();
        assertEquals(VolleyResponse.NetworkResponseState.SUCCESS, await(live));
        // Polls at most 100 times for 20 ms each, about 2 s, for the entry keyed by the first
        // request.
        for (int i = 0; i < 100 && cache.get(first) == null; i++) {
            Thread.sleep(20); // the queue stores the answer just after delivering it
        }
        // a host that does not resolve stands for a server that is down
        VolleyResult<ChannelCategoryBean> down = new BBRequest<ChannelCategoryBean>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_FAIL_THEN_CACHE).setCache(cache)
                .setParser(new ChannelCategoryParser())
                .setUrl("https://down.invalid/api.php/provide/channel").syncFetch();
        // Expected outcome: the network leg fails, the cache leg succeeds, and the result is the
        // four categories that the first request stored.
        assertEquals(VolleyResponse.NetworkResponseState.NETWORK_ERROR, down.networkState);
        assertEquals(VolleyResponse.CacheResponseState.SUCCESS, down.cacheState);
        assertEquals(4, down.result.categoryList.size());
    }

    @Test
    public void easyHttpGetSendsItsParamsAndReturnsTheBody() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // The word goes out as a query parameter, and the test expects the backend to echo it in
        // the body.
        EasyHttp.get(UrlConstant.SEARCH_SUGGEST_URL).params("word", "江湖").execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Errors are written into the same reference so await ends promptly and the
                // assertion message shows the exception.
                body.set("error " + e);
            }

            @Override
            public void onSuccess(String s) {
                body.set(s);
            }
        });
        // The first await supplies the failure message; the second returns at once because the
        // reference is already set.
        assertTrue(await(body), await(body).contains("江湖"));
    }
}
