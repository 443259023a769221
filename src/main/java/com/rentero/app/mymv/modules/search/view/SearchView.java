package com.rentero.app.mymv.modules.search.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.home.DetailListBean;
import com.android.baselibrary.service.bean.search.SearchBean;

import java.util.List;

/**
 * Callbacks through which SearchPresenter delivers hot keywords, a page of video results and
 * suggestion words. The last two may receive null.
 */
public interface SearchView extends BaseView {


     void refersh(SearchBean searchBean);



    void refreshList(DetailListBean list);

    void refreshSuggestwordList(List<String> strings);
}
