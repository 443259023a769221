/*
 * Loads search data over HTTP for a SearchView and hands the results back through that view's
 * callbacks. Each of the three requests is a GET with the library's NO_CACHE mode, and its
 * response body arrives as a string that is parsed before delivery. Hot keywords go to refersh,
 * paged video results go to refreshList, and suggestion words go to refreshSuggestwordList. The
 * last two pass null when the request fails.
 */
package com.rentero.app.mymv.modules.search.presenter;

import com.android.baselibrary.base.BasePresenter;
import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.home.DetailListBean;
import com.android.baselibrary.service.bean.search.SearchBean;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.utils.GsonUtils;
import com.mm.appmodule.feed.bean.SearchSuggestBean;
import com.rentero.app.mymv.modules.search.view.SearchView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import org.json.JSONObject;

public class SearchPresenter  extends BasePresenter {


    /**
     * Receiver of all results, also handed to the base class through getView.
     */
    private SearchView mSearchView;

    public SearchPresenter(SearchView searchView){
        this.mSearchView =  searchView;
    }

    @Override
    protected BaseView getView() {
        return mSearchView;
    }
    /**
     * 搜索关键词
     */
    public void fetchHotSearchList() {

        ((GetRequest) EasyHttp.get(UrlConstant.SEARCH_HOT_KEYWORDS)
                .cacheMode(CacheMode.NO_CACHE))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String aBoolean) {
                        //网络访问成功相关逻辑
                        SearchBean  searchBean = GsonUtils.fromLocalJson(aBoolean,SearchBean.class);

                        mSearchView.refersh(searchBean);

                    }
                });
    }



    /**
     * Fetches one page of videos matching searchName. The page is sent as the string parameter pg,
     * so page 2 becomes "2".
     */
    public void selectOPenVideo(String searchName,int page) {
        ((GetRequest) EasyHttp.get(UrlConstant.SEARCH_VIDEO_URL)
                .params("searchName",searchName)
                .params("pg",page+"")
                .cacheMode(CacheMode.NO_CACHE))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Failure is reported through refreshList(null), the same method used for
                        // success, so the view must accept null.
                        mSearchView.refreshList(null);
                    }

                    @Override
                    public void onSuccess(String aBoolean) {
                        //网络访问成功相关逻辑
                        DetailListBean listBeans =  GsonUtils.fromLocalJson(aBoolean, DetailListBean.class);
                        mSearchView.refreshList(listBeans);
                    }
                });
    }

    /**
     * 搜索 联想 词
     */
    public void fetchSuggestSearchList(String searchword){
        ((GetRequest) EasyHttp.get(UrlConstant.SEARCH_SUGGEST_URL)
                .params("word", searchword)
                .cacheMode(CacheMode.NO_CACHE))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Network errors and empty or unparseable answers all reach the view as
                        // null, never as an empty list.
                        mSearchView.refreshSuggestwordList(null);
                    }
                    @Override
                    public void onSuccess(String aBoolean) {
                        //网络访问成功相关逻辑
                        try {
                            // The body is parsed with org.json rather than GsonUtils. A malformed
                            // body throws JSONException and falls to the catch below.
                            JSONObject jsonObject = new JSONObject(aBoolean);
                            SearchSuggestBean searchSuggestBean = new SearchSuggestBean();
                            // pares returns the bean to keep, and the instance created above only
                            // serves as the receiver of the call.
                            searchSuggestBean =  searchSuggestBean.pares(jsonObject);
                            // Only a non-null, non-empty list is forwarded. For example, zero
                            // suggestions and a missing list both end as null for the view.
                            if(searchSuggestBean.getSuggestList()!=null && searchSuggestBean.getSuggestList().size() > 0) {
                                mSearchView.refreshSuggestwordList(searchSuggestBean.getSuggestList());

                            }else {
                                mSearchView.refreshSuggestwordList(null);
                            }
                        } catch (Exception e) {
                            // Any exception in the try block ends in a null delivery, including
                            // one thrown by the first view callback itself.
                            mSearchView.refreshSuggestwordList(null);
                            e.printStackTrace();
                        }
                    }
                });

    }



}
