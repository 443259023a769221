/*
 * Shows a sliding panel that slides either a supplied list view or an error page over the player,
 * styled one way in landscape ("full") and another in portrait. onViewCreated looks up the
 * SlidingLayout, toolbar and header views, sets mHasInit and then notifies the state listener.
 * Callers should wait for that signal: open and openErrorView do nothing while slidingLayout is
 * still null. open builds the toolbar header from the card once, fills the titles, picks content,
 * listener and background by orientation, and then opens the panel. close and setIsFull shut it,
 * with animation only in portrait for close and never for setIsFull.
 */
package com.quavolin.android.closureLib.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.episode.ClosureEpisodeBaseController;
import com.quavolin.android.closureLib.listener.OnSlidingListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.UIsUtils;

public class EpisodeExpandFragment extends Fragment{

    private TextView subTitleView;
    private View headView;
    private RelativeLayout toolBarLayout;
    private OnFragmentStateListener mOnFragmentStateListener;
    /**
     * Becomes true once the views have been looked up in onViewCreated and is never reset
     * afterwards.
     */
    private boolean mHasInit;
    private boolean mIsFull;
    private SlidingLayout slidingLayout;
    private TextView titleView;

    public EpisodeExpandFragment() {
    }

    public EpisodeExpandFragment(ClosurePlayer player) {
        mPlayer = player;
    }

    public void setIsFull(boolean isFull){
        // A change in full state closes the panel without animation before the new value is
        // stored. mIsFull starts false, so a first call with true closes the panel and a repeated
        // call with the same value does nothing.
        if(mIsFull != isFull){
            close(false);
        }
        mIsFull = isFull;
    }

    public void setOnFragmentStateListener(OnFragmentStateListener onFragmentStateListener){
        mOnFragmentStateListener = onFragmentStateListener;
    }

    public interface OnFragmentStateListener{
        void onHasInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.closure_half_play_card_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingLayout = view.findViewById(R.id.slidingview);
        toolBarLayout = view.findViewById(R.id.handler);
        headView = view.findViewById(R.id.head_view);
        // The flag is set before the listener runs, so a listener that calls hasInit() sees true.
        // A listener registered after this point never receives the callback.
        mHasInit = true;
        if(mOnFragmentStateListener!=null){
            mOnFragmentStateListener.onHasInit();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isOpen(){
        // Returns false until the view has been created.
        return slidingLayout != null && slidingLayout.isOpen();
    }

    public boolean hasInit(){
        return mHasInit;
    }

    private ClosurePlayer mPlayer;

    // Inflates the card's "general_header" layout into the toolbar once.
    private void initToolbar(AlbumPageCard albumPageCard){
        // The titleView null check makes the header inflate only once. If the card has no
        // generalCard or no "general_header" entry, nothing is added, titleView stays null and
        // later setTitle calls do nothing.
        if(albumPageCard == null) return;
        LayoutParser mLayoutParser = LayoutParser.from(BloomBaseApplication.getInstance());
        if(titleView==null && albumPageCard.generalCard!=null&& BaseTypeUtils.isMapContainsKey(albumPageCard.generalCard.itemMap,"general_header")){
            View contentView = mLayoutParser.inflate(albumPageCard.generalCard.itemMap.get("general_header"),null);
            titleView = mLayoutParser.getViewByName("title",new TextView(BloomBaseApplication.getInstance()));
             subTitleView = mLayoutParser.getViewByName("subtitle",new TextView(BloomBaseApplication.getInstance()));
             // The top_line view is hidden but still takes its space, while top_divider is removed
             // from the layout. Only the top_divider lookup passes null as its second argument,
             // which is why only that one is null-checked.
             View mNativeAdDividerLine = mLayoutParser.getViewByName("top_line",new View(BloomBaseApplication.getInstance()));
             mNativeAdDividerLine.setVisibility(View.INVISIBLE);
             View topDividerV = mLayoutParser.getViewByName("top_divider",null);
            if(topDividerV!=null){
                topDividerV.setVisibility(View.GONE);
            }
            toolBarLayout.addView(contentView);
        }

    }

    public void setTitle(String title,String subTitle){
        // Both views must exist. A null subTitle leaves the previous subtitle text and visibility
        // untouched instead of clearing them.
        if(this.titleView!=null && this.subTitleView!=null) {
            this.titleView.setText(title);
            if (subTitle!=null){
                this.subTitleView.setText(subTitle);
                this.subTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void open(View recyclerView,AlbumPageCard card,String title,String subTitle){
        // Returns silently before onViewCreated has run or when there is no content to show.
        if(recyclerView == null ||slidingLayout == null ){
            return;
        }
        initToolbar(card);
        setTitle(title,subTitle);
        boolean isFull = UIsUtils.isLandscape(BloomBaseApplication.getInstance());
        slidingLayout.setScreenOrientation(isFull);
        slidingLayout.setContentView(recyclerView);
        // The logging listener is attached only in portrait; landscape clears it.
        slidingLayout.setOnSlidingListener(isFull ? null:onSlidingForBackListener);
        // Landscape hides the header and uses the full-screen background colour, while portrait
        // shows the header and uses the primary colour.
        if(isFull){
            slidingLayout.setBackgroundColor(ClosureEpisodeBaseController.BaseColor.COLOR_FULL_BG);
            headView.setVisibility(View.GONE);
            slidingLayout.openFormOrigin(false);
        }else{
            slidingLayout.setBackgroundResource(R.color.colorPrimary);
            slidingLayout.setOnClickListener(null);
            headView.setVisibility(View.VISIBLE);
            slidingLayout.openFormOrigin();
       }

    }

    public void openErrorView(final String errorStr) {
        if(slidingLayout == null || getActivity() == null){
            return;
        }
        boolean isFull = UIsUtils.isLandscape(BloomBaseApplication.getInstance());
        slidingLayout.setScreenOrientation(isFull);
        // An empty View serves as the page that PublicLoadLayout wraps for its error states.
        View placeholderView = new View(getActivity());
        PublicLoadLayout mPublicLoadLayout = PublicLoadLayout.createPage(getActivity(), placeholderView);
        mPublicLoadLayout.setRefreshData(new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {

            }
        });
        int color = getResources().getColor(R.color.bb_color_ffffff);
        int colorBtnBg = getResources().getColor(R.color.bb_main_red);
        // With a network connection the data-error state is shown. Without one the net-error state
        // is shown, and the second flag differs between the two (true versus false).
        if (NetworkUtils.isNetworkAvailable()) {
            mPublicLoadLayout.dataError(true,true,color,colorBtnBg);
        }else{
            mPublicLoadLayout.netError(true,false,color,colorBtnBg);
        }
        // The custom message is applied only when it is non-empty; otherwise the layout's default
        // error text stays.
        if(!TextUtils.isEmpty(errorStr)){
            mPublicLoadLayout.error(errorStr);
        }
        slidingLayout.setContentView(mPublicLoadLayout);
        slidingLayout.setOnSlidingListener(isFull ? null:onSlidingForBackListener);
        if(isFull){
            slidingLayout.openFormOrigin(false);
        }else{
            slidingLayout.openFormOrigin();
       }

        // Styling here is chosen after opening, from the activity's orientation, whereas isFull
        // above is read from the application context.
        if (UIsUtils.isLandscape(getActivity())) {
            slidingLayout.setBackgroundColor(ClosureEpisodeBaseController.BaseColor.COLOR_FULL_BG);
            headView.setVisibility(View.GONE);
        }else{
            slidingLayout.setBackgroundColor(ContextCompat.getColor(BloomBaseApplication.getInstance(),R.color.colorPrimary));
            headView.setVisibility(View.VISIBLE);
        }
    }

    public void close(){
        // Landscape closes without animation and portrait closes with it.
        if (UIsUtils.isLandscape()){
            close(false);
        }else{
            close(true);
        }
    }
    private void close(boolean enAbleAnim){
        // Does nothing before the view exists, so setIsFull can safely be called early.
        if(slidingLayout == null){
            return;
        }
        slidingLayout.closeFromOrigin(enAbleAnim);
    }

    public SlidingLayout getSlidingLayout(){
        return slidingLayout;
    }

    /**
     * Only logs the open and close animation events. open and openErrorView attach it in portrait
     * mode only.
     */
    private OnSlidingListener onSlidingForBackListener = new OnSlidingListener() {

        @Override
        public void opened() {

        }

        @Override
        public void open(boolean isCreated) {
            LogInfo.log("SlidingLayout","------ open anim: "+isCreated);
        }

        @Override
        public void close(boolean isCreated) {
            LogInfo.log("SlidingLayout","******* close anim: "+isCreated);
        }

        @Override
        public void closed() {
        }
    };

}
