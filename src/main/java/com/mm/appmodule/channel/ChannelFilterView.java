/*
 * A drop-down panel that builds up to four rows of filter options for the current channel, keeps
 * one selection per row, and exposes the selections as an ordered SiftKVP list. A caller sets the
 * channel id with initCid, then calls setFilterData; this calls setFilterHead, which picks or
 * creates that channel's slot arrays and rebuilds every row. Each row marks one selected item:
 * either the saved SiftKVP at the row's index or the row's first item. A click on an item updates
 * that row's slot, rebuilds the SiftKVP list, and fires the sure button's listener. The channel id
 * in mSelectChannelId is static, so every instance shares it.
 */
package com.mm.appmodule.channel;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.core.bean.SiftKVP;
import com.quavolin.core.bean.channel.ChannelFilterTypes;
import com.quavolin.core.bean.channel.FilterBean;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;

import java.util.ArrayList;

/**
 * 频道分类筛选view
 */
public class ChannelFilterView extends RelativeLayout{
  /**
   * Container that holds mLayout, the column of filter rows that is rebuilt on each refresh.
   */
  private LinearLayout mBodyView;
  private Context mContext;
  /**
   * Set only by setData; its first value becomes mFilterItemType.
   */
  private SparseArray<ChannelFilterTypes.ChannelFilterItemType> mFilterType;
  /**
   * Static, so the last channel id set by initNewFilter is visible through every instance; clear
   * resets it to -1.
   */
  public static int mSelectChannelId = -1;
  /**
   * Holds the option lists for the four rows; while it is null, setNewFilterViewItems builds
   * nothing.
   */
  private ChannelFilterTypes mFilterConditons;
  private int mChannelId;

  /**
   * Number of selection slots, one per row: index 0 channelTypeList, 1 yearList, 2 areaList, 3
   * subcatList.
   */
  private final int MAX_COLUMN = 4;
  /**
   * Per-row remembered selection for the current channel; rows write the item name, and clicks
   * write the item's filterKey.
   */
  private String[] mFilterArray = null;
  /**
   * Per-row TextView that is currently selected; the same array object is stored in mSelectFilterl
   * for the channel.
   */
  private TextView[] mFilterSelectedArray = null;
  /**
   * 记录不同频道id下选中的分类的详细信息
   */
  private SparseArray<String[]> mSelectFilterList = new SparseArray<>();
  /**
   * Per-channel TextView slot arrays keyed by channel id; clear does not empty this map, so a
   * later build for the same channel reuses the old slots.
   */
  private SparseArray<TextView[]> mSelectFilterl = new SparseArray<>();
  /**
   * Ordered tags of the selected TextViews, in slot order; setFilterData can supply it to restore
   * selections, and createFilterConditionProcess rebuilds it.
   */
  private ArrayList<SiftKVP> mChannelSiftKVPs = new ArrayList<>();
  private ChannelFilterTypes.ChannelFilterItemType mFilterItemType;
  /**
   * Display text of the last clicked item; addSelectItem compares against it to skip repeated
   * clicks.
   */
  private String mLastSelectedFilterTxt;
  /**
   * Current rows container inside mBodyView; it is removed before a new one is built so that rows
   * are never duplicated.
   */
  private LinearLayout mLayout;
  /**
   * View last marked by updateTextColor, which is unselected when another view takes its place.
   */
  private TextView mTextView;
  private TextView mSureView;

  public ChannelFilterView(Context context) {

    this(context, null);
  }

  public ChannelFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // Passing true attaches the inflated layout to this view, so the findViewById calls in
    // initView can find its children.
    LayoutInflater.from(getContext())
            .inflate(R.layout.channel_detail_filter_layout, this, true);
    initView();
  }

  /**
   * 初始化selectView
   */
  private void initView() {
    mSureView = (TextView) findViewById(R.id.filter_button);
    mBodyView = (LinearLayout) findViewById(R.id.filter_body);
    // Slides the panel down from half its own height above its final position to that position,
    // over 300 ms.
    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f,
            Animation.RELATIVE_TO_SELF, 0);
    animation.setDuration(300);
    this.setAnimation(animation);
    // Returning true consumes every touch on the panel itself, so touches do not reach views
    // beneath it.
    this.setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // 拦截所有触摸事件
        return true;
      }
    });
  }

  /**
   * 设置确定键的监听
   *
   */
  public void setSureClickListener(View.OnClickListener listener) {
    // A null listener is ignored and any earlier listener stays in place; item clicks call
    // performClick on this button.
    if (listener != null) {
      mSureView.setOnClickListener(listener);
    }
  }

  /**
   * Must be called before setFilterData or setData, because setFilterHead reads mChannelId to
   * choose the slot arrays.
   */
  public void initCid(int channelId){
    this.mChannelId = channelId;
  }

  /**
   * An empty or null array stores nothing further and does not rebuild the rows.
   */
  public void setData(SparseArray<ChannelFilterTypes.ChannelFilterItemType> mFilterType) {
    this.mFilterType = mFilterType;
    if (!BaseTypeUtils.isSparseArrayEmpty(mFilterType)) {
      mFilterItemType = this.mFilterType.valueAt(0);
      setFilterHead();
    }
  }

  /**
   * A null list keeps the previous mChannelSiftKVPs, so earlier selections are still restored on
   * the rebuild.
   */
  public void setFilterData(ChannelFilterTypes filterConditons,
      ArrayList<SiftKVP> channelSiftKVPs) {
    this.mFilterConditons = filterConditons;
    if (channelSiftKVPs != null){
      this.mChannelSiftKVPs = channelSiftKVPs;
    }
    setFilterHead();
  }

  public ArrayList<SiftKVP> getChannelSiftKVPs() {
    return mChannelSiftKVPs;
  }

  public int getChannelId(){
    return mChannelId;
  }


  /**
   * 设置筛选头部view
   */
  private void setFilterHead() {
    // initNewFilter must run first, because setNewFilterViewItems writes into the slot arrays that
    // it chooses.
    int channelId = mChannelId;
    // 刷新界面时，重新建立新的条目
    initNewFilter(channelId);
    setNewFilterViewItems();
  }

  /**
   * 获得当前的筛选项类型
   */
  public ChannelFilterTypes.ChannelFilterItemType getCurrentFilterItemType() {
    // Returns the first value passed to setData, or null until setData receives a non-empty array.
    return mFilterItemType;
  }


  /**
   * 当前选中项
   */
  private void updateTextColor(TextView textView) {
    // Keeps a single selected view: the previous one is unselected before the new one is selected,
    // and null input changes nothing.
    if (textView == null) return;
    if (null != mTextView) {
      mTextView.setSelected(false);
    }
    mTextView = textView;
    textView.setSelected(true);
  }

  /**
   * Loads this channel's slot arrays from the two maps, or creates arrays of MAX_COLUMN empty
   * slots and stores them, so later builds for the channel reuse them.
   */
  private void initNewFilter(int channelId) {
    if (null == mFilterConditons){
      return ;
    }
    mSelectChannelId = channelId;
    // The array is stored by reference, so writes through mFilterSelectedArray also update the
    // copy in the map.
    if (mSelectFilterl.get(channelId) != null) {
      mFilterSelectedArray = mSelectFilterl.get(channelId);
    } else {
      mFilterSelectedArray = new TextView[MAX_COLUMN];
      mSelectFilterl.put(channelId, mFilterSelectedArray);
    }

    if (mSelectFilterList.get(channelId) != null) {
      mFilterArray = mSelectFilterList.get(channelId);
    } else {
      mFilterArray = new String[MAX_COLUMN];
      mSelectFilterList.put(channelId, mFilterArray);
    }
  }

  /**
   * 当有新的条目添加时更新条目view
   */
  public void setNewFilterViewItems() {
    // Builds each of the four rows only if its list is non-empty, so a missing row leaves its slot
    // untouched. Each row chooses its selection in the same way, then schedules a scroll that
    // centers it. The method ends by rebuilding mChannelSiftKVPs from the slots.
    if (null == mFilterConditons){
      return ;
    }
    if(null != mLayout){
      mBodyView.removeView(mLayout);
    }
    mLayout = new LinearLayout(getContext());
    mLayout.setOrientation(LinearLayout.VERTICAL);
    mBodyView.addView(mLayout);
    // The delayed scroll tasks read from this reference, so they see any slot that has changed
    // before they run.
    final TextView[] selectedArray = mFilterSelectedArray;
    LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            UIsUtils.dipToPx(44));
    LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UIsUtils.dipToPx(30));

    if(mFilterConditons.channelTypeList.size()>0){
      HorizontalScrollView filterRow = (HorizontalScrollView) View.inflate(getContext(), R.layout.item_filter_row, null);
      final LinearLayout contentLayout =  (LinearLayout) filterRow.findViewById(R.id.filter_row_content_container);
      mLayout.addView(filterRow, mTitleParams);

        boolean isSelected;
        for (int j = 0 ; j< mFilterConditons.channelTypeList.size() ; j ++){
            FilterBean filterBean = mFilterConditons.channelTypeList.get(j);
            TextView textView = drawTextItem(filterBean.name);
            // The tag carries the display name and the filter value; both addSelectItem and
            // createFilterConditionProcess read it back.
            SiftKVP siftKVP = new SiftKVP();
            siftKVP.key = filterBean.name;
            siftKVP.filterKey = filterBean.value;
            textView.setTag(siftKVP);
          contentLayout.addView(textView, mTextViewParams);
          // Updates slot 0 first and then fires the sure button, so its listener reads the updated
          // getChannelSiftKVPs.
          textView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
              addSelectItem(view , 0);
              mSureView.performClick();
            }
          });
            // The first item is the default, but a saved entry at index 0 with a non-empty
            // filterKey replaces the default with a value match. Example: saved filterKey "b" with
            // items A(a), B(b) selects only B.
            isSelected = j==0;
           if(mChannelSiftKVPs != null && mChannelSiftKVPs.size()>0 ){
             SiftKVP siftKVP1 = mChannelSiftKVPs.get(0);
             if(siftKVP1 != null && !TextUtils.isEmpty(siftKVP1.filterKey)){
               isSelected = (siftKVP1.filterKey.equals(siftKVP.filterKey));
             }
           }

           // When the slot is already filled from an earlier build, the older view in the slot is
           // selected here; the name check below then moves the slot to this new view.
           if(isSelected){
             mFilterArray[0] = filterBean.name;
             if(mFilterSelectedArray[0] == null){
               mFilterSelectedArray[0] = textView;
             }
             mFilterSelectedArray[0]
                     .setSelected(isSelected);
           }
            // Any item whose name equals the remembered name takes over the slot: the old view is
            // unselected and this one is selected.
            if (filterBean.name.equals(mFilterArray[0])) {
              if (mFilterSelectedArray[0] != null) {
                mFilterSelectedArray[0].setSelected(false);
              }
              mFilterSelectedArray[0] = textView;
              mFilterSelectedArray[0].setSelected(true);
            }

        }


      // The delay lets the row finish layout, so getLeft and getWidth give real positions; the
      // task centers the selected item on the screen.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          int scrollTo = 0;
          View target = selectedArray[0];
          if (target != null){
            // Example: left 600, width 100, display 1080 gives 600 - 540 + 50 = 110, so the item's
            // center lands at the screen's center.
            scrollTo = target.getLeft() - UIsUtils.getDisplayWidth() / 2 + target.getWidth() / 2;
          }

          filterRow.scrollTo(scrollTo, 0);
        }
      }, 500);
    }
    // Year row: the same selection steps as the first row, using slot 1 and saved entry 1.
    if(mFilterConditons.yearList.size()>0){
      HorizontalScrollView filterRow = (HorizontalScrollView) View.inflate(getContext(), R.layout.item_filter_row, null);
      final LinearLayout contentLayout =  (LinearLayout) filterRow.findViewById(R.id.filter_row_content_container);
      mLayout.addView(filterRow, mTitleParams);

        boolean isSelected ;
        for (int j = 0 ; j< mFilterConditons.yearList.size() ; j ++){
            FilterBean filterBean = mFilterConditons.yearList.get(j);
            TextView textView = drawTextItem(filterBean.name);
            SiftKVP siftKVP = new SiftKVP();
            siftKVP.key = filterBean.name;
            siftKVP.filterKey = filterBean.value;
            textView.setTag(siftKVP);
          contentLayout.addView(textView, mTextViewParams);

            textView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    addSelectItem(view ,1 );
                    mSureView.performClick();
                }
            });

            isSelected = j==0;

            // The size check makes sure index 1 exists; with fewer saved entries, the first item
            // stays the default.
            if(mChannelSiftKVPs != null && mChannelSiftKVPs.size()>1 ){

                SiftKVP siftKVP1 = mChannelSiftKVPs.get(1);
                if(siftKVP1 != null && !TextUtils.isEmpty(siftKVP1.filterKey)){
                    isSelected = (siftKVP1.filterKey.equals(siftKVP.filterKey));
                }

            }

            if(isSelected){
                mFilterArray[1] = filterBean.name;
                if(mFilterSelectedArray[1] == null){
                    mFilterSelectedArray[1] = textView;
                }
                mFilterSelectedArray[1]
                        .setSelected(isSelected);
            }
            if (filterBean.name.equals(mFilterArray[1])) {
                if (mFilterSelectedArray[1] != null) {
                    mFilterSelectedArray[1].setSelected(false);
                }
                mFilterSelectedArray[1] = textView;
                mFilterSelectedArray[1].setSelected(true);
            }

        }

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          int scrollTo = 0;
          View target = selectedArray[1];
          if (target != null){
            scrollTo = target.getLeft() - UIsUtils.getDisplayWidth() / 2 + target.getWidth() / 2;
          }

          filterRow.scrollTo(scrollTo, 0);
        }
      }, 500);
    }
    // Area row: the same steps, using slot 2 and saved entry 2.
    if(mFilterConditons.areaList.size()>0){
      HorizontalScrollView filterRow = (HorizontalScrollView) View.inflate(getContext(), R.layout.item_filter_row, null);
      final LinearLayout contentLayout =  (LinearLayout) filterRow.findViewById(R.id.filter_row_content_container);
      mLayout.addView(filterRow, mTitleParams);

        boolean isSelected;
        for (int j = 0 ; j< mFilterConditons.areaList.size() ; j ++){
            FilterBean filterBean = mFilterConditons.areaList.get(j);
            TextView textView = drawTextItem(filterBean.name);
            SiftKVP siftKVP = new SiftKVP();
            siftKVP.key = filterBean.name;
            siftKVP.filterKey = filterBean.value;
            textView.setTag(siftKVP);
          contentLayout.addView(textView, mTextViewParams);
          textView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
              addSelectItem(view, 2);
              mSureView.performClick();
            }
          });
            isSelected = j==0;

            if(mChannelSiftKVPs != null && mChannelSiftKVPs.size()>2 ){

                SiftKVP siftKVP1 = mChannelSiftKVPs.get(2);
                if(siftKVP1 != null && !TextUtils.isEmpty(siftKVP1.filterKey)){
                    isSelected = (siftKVP1.filterKey.equals(siftKVP.filterKey));
                }

            }
            if(isSelected){
                mFilterArray[2] = filterBean.name;
                if(mFilterSelectedArray[2] == null){
                    mFilterSelectedArray[2] = textView;
                }
                mFilterSelectedArray[2]
                        .setSelected(isSelected);
            }
            if (filterBean.name.equals(mFilterArray[2])) {
                if (mFilterSelectedArray[2] != null) {
                    mFilterSelectedArray[2].setSelected(false);
                }
                mFilterSelectedArray[2] = textView;
                mFilterSelectedArray[2].setSelected(true);
            }

        }

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          int scrollTo = 0;
          View target = selectedArray[2];
          if (target != null){
            scrollTo = target.getLeft() - UIsUtils.getDisplayWidth() / 2 + target.getWidth() / 2;
          }

          filterRow.scrollTo(scrollTo, 0);
        }
      }, 500);
    }
    // Subcategory row: the same steps, using slot 3 and saved entry 3; clicks in this row also
    // center the item at once.
    if(mFilterConditons.subcatList.size()>0){
      HorizontalScrollView filterRow = (HorizontalScrollView) View.inflate(getContext(), R.layout.item_filter_row, null);
      final LinearLayout contentLayout =  (LinearLayout) filterRow.findViewById(R.id.filter_row_content_container);
      mLayout.addView(filterRow, mTitleParams);

        boolean isSelected;
        for (int j = 0 ; j< mFilterConditons.subcatList.size() ; j ++){
            FilterBean filterBean = mFilterConditons.subcatList.get(j);
            TextView textView = drawTextItem(filterBean.name);
            SiftKVP siftKVP = new SiftKVP();
            siftKVP.key = filterBean.name;
            siftKVP.filterKey = filterBean.value;
            textView.setTag(siftKVP);
          contentLayout.addView(textView, mTextViewParams);
          textView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View view) {
              addSelectItem(view, 3);
              mSureView.performClick();


              //让当前选中的条目置中居中
              int scrollX = view.getLeft() - UIsUtils.getDisplayWidth()/2 + view.getWidth()/2;
              // The same centering formula as the delayed scroll, applied straight after the
              // click.
              filterRow.scrollTo(scrollX , 0 );
            }
          });

            isSelected = j==0;

            if(mChannelSiftKVPs != null && mChannelSiftKVPs.size()>3 ){

                SiftKVP siftKVP1 = mChannelSiftKVPs.get(3);
                if(siftKVP1 != null && !TextUtils.isEmpty(siftKVP1.filterKey)){
                    isSelected = (siftKVP1.filterKey.equals(siftKVP.filterKey));
                }

            }
            if(isSelected){
                mFilterArray[3] = filterBean.name;
                if(mFilterSelectedArray[3] == null){
                    mFilterSelectedArray[3] = textView;
                }
                mFilterSelectedArray[3]
                        .setSelected(isSelected);
            }
            if (filterBean.name.equals(mFilterArray[3])) {
                if (mFilterSelectedArray[3] != null) {
                    mFilterSelectedArray[3].setSelected(false);
                }
                mFilterSelectedArray[3] = textView;
                mFilterSelectedArray[3].setSelected(true);
            }

        }

      // Centers the slot 3 view after layout, in the same way as the other rows.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          int scrollTo = 0;
          View target = selectedArray[3];
          if (target != null){
            scrollTo = target.getLeft() - UIsUtils.getDisplayWidth() / 2 + target.getWidth() / 2;
          }

          filterRow.scrollTo(scrollTo, 0);
        }
      }, 500);
    }
    // Turns the selections made while building into the list that getChannelSiftKVPs returns.
    createFilterConditionProcess(mFilterSelectedArray);
  }

  /**
   * Adds a title view with the given text to the parent, and hides the title's divider line when
   * isNoNeedLine is true.
   */
  private void drawTitle(LinearLayout parentLayout, String title, boolean isNoNeedLine) {
    View titleview= LayoutInflater.from(mContext).inflate(R.layout.channel_detail_filter_layout_item_title, null,false);
    TextView titleText = (TextView) titleview.findViewById(R.id.filter_title);
    View titleLine =titleview.findViewById(R.id.filter_line);
    if(isNoNeedLine){
      titleLine.findViewById(R.id.filter_line).setVisibility(GONE);
    }
    titleText.setText(title);
    parentLayout.addView(titleview);
  }

  /**
   * 创建textView显示条目
   */

  private TextView drawTextItem(String displayValue){
    // Each call inflates a new view; empty or null text leaves the layout's default text.
    TextView mTextView = (TextView) View.inflate(getContext(), R.layout.item_filter_text, null);

    if(TextUtils.isEmpty(displayValue)){
      return mTextView;
    }

    mTextView.setText(displayValue);

    return mTextView;
  }

  /**
   * Moves the row's slot to the clicked view and records its filterKey and its text.
   */
  private void addSelectItem(View view , final int index) {
    SiftKVP siftKVP = (SiftKVP) view.getTag();
    // Runs when the filterKey differs from the stored value or the text differs, ignoring case,
    // from the last click. A second click on the same item therefore changes nothing here,
    // although the caller still fires the sure button.
    if ((!siftKVP.filterKey.equals(mFilterArray[index])) || !siftKVP.key.equalsIgnoreCase(mLastSelectedFilterTxt)) {
      if (mFilterSelectedArray[index] != null) {
        mFilterSelectedArray[index].setSelected(false);
      }
      mFilterSelectedArray[index] = (TextView) view;
      mFilterSelectedArray[index].setSelected(true);
      // From here the row's remembered value is the filterKey rather than the name stored while
      // building.
      mFilterArray[index] = siftKVP.filterKey;

      mLastSelectedFilterTxt = siftKVP.key;
      createFilterConditionProcess(mFilterSelectedArray);
    }
  }

  /**
   * Rebuilds mChannelSiftKVPs from the tags of the selected views in slot order; a null or empty
   * array leaves the list unchanged.
   */
  private void createFilterConditionProcess(TextView[] channelFilterSelectedArray) {
    if (null == channelFilterSelectedArray || channelFilterSelectedArray.length <=0){
      return;
    }

    SiftKVP siftKVP = null;
    if (null == mChannelSiftKVPs){
      mChannelSiftKVPs = new ArrayList<>();
    }
    // Clearing first means the list holds only the current selections, never entries from earlier
    // builds.
    mChannelSiftKVPs.clear();
    for (int i = 0 ; i < channelFilterSelectedArray.length ; i ++){

      TextView textView = channelFilterSelectedArray[i];
      if (textView != null){
        siftKVP = (SiftKVP) textView.getTag();
      }

      if (siftKVP != null){
        mChannelSiftKVPs.add(siftKVP);
      }
    }
  }

  /**
   * Resets the panel for a new channel: it drops the current slot references, the views and the
   * saved list.
   */
  public void clear(){
    mFilterArray = null;
    mFilterSelectedArray = null;
    mChannelSiftKVPs.clear();
    mBodyView.removeAllViews();
    // Only the per-channel name arrays are cleared; the TextView slot arrays in mSelectFilterl are
    // kept.
    if(mSelectFilterList != null){
      mSelectFilterList.clear();
    }
    // Resets the shared static id, which every instance sees.
    mSelectChannelId = -1;
  }
}
