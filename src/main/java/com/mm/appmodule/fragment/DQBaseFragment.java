/*
 * Base fragment that logs each lifecycle callback and keeps its own hidden flag, updated by
 * onHiddenChanged and carried across recreation through the saved-state bundle.
 * onSaveInstanceState writes the framework hidden state and the custom flag; onViewCreated reads
 * both back and re-hides the fragment through the fitting fragment manager. onExpose and onCover
 * are hooks that only log here and that subclasses override.
 */
package com.mm.appmodule.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quavolin.core.utils.BaseObservable;
import com.quavolin.core.utils.LogInfo;

public abstract class DQBaseFragment extends Fragment
{
    /**
     * Values passed to onExpose to tell why the fragment became visible; DQBaseFeedFragment passes
     * RESUME from onResume, USER_VISIBLE from setUserVisibleHint and USER_SHOW from
     * onHiddenChanged.
     */
    public static final int EXPOSE_TYPE_RESUME = 0;
    public static final int EXPOSE_TYPE_USER_VISIBLE = 1;
    public static final int EXPOSE_TYPE_USER_SHOW = 2;

    /**
     * 由onHiddenChanged维护的隐藏状态，重建时从savedInstanceState恢复
     */
    private boolean mCustomizedHidden;
    
    /**
     * Static, so the one instance created in the static block is shared by every fragment of every
     * subclass.
     */
    public static BaseObservable sPageSelectObservable;

    static {
        sPageSelectObservable = new BaseObservable();
    }


    /**
     * Static field shared by all instances, not kept per fragment.
     */
    public static int sPosition;

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Kept apart from isHidden, so the value is saved and restored under its own key.
        mCustomizedHidden = hidden;

        LogInfo.log(getClass().getSimpleName(), "onHiddenChanged isHidden: " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        LogInfo.log(getClass().getSimpleName(), "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LogInfo.log(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LogInfo.log(getClass().getSimpleName(), "onViewCreated");

        // 重建时恢复之前保存的隐藏状态
        if(savedInstanceState!= null)
        {
            // Keys must match those written in onSaveInstanceState; a fragment nested in another
            // is hidden through the parent's child manager, and a top-level one through its own
            // manager.
            if(savedInstanceState.getBoolean("isHidden",false)){
                LogInfo.log(getClass().getSimpleName(), "onRestoreHide");
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commit();
                } else {
                    getFragmentManager().beginTransaction().hide(this).commit();
                }
            }
            // Restored whatever isHidden was, and defaults to false when the key is absent.
            mCustomizedHidden = savedInstanceState.getBoolean("isCustomizedHidden", false);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        LogInfo.log(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogInfo.log(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        LogInfo.log(getClass().getSimpleName(), "onViewStateRestored");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        LogInfo.log(getClass().getSimpleName(), "onActivityCreated");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        LogInfo.log(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        
        LogInfo.log(getClass().getSimpleName(), "onStopPlay");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        LogInfo.log(getClass().getSimpleName(), "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        LogInfo.log(getClass().getSimpleName(), "onSaveInstanceState");
        // Both flags are written after super, so onViewCreated can restore them on recreation.
        outState.putBoolean("isHidden", this.isHidden());
        outState.putBoolean("isCustomizedHidden", this.isCustomizedHidden());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        LogInfo.log(getClass().getSimpleName(), "onDestroyView");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LogInfo.log(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        LogInfo.log(getClass().getSimpleName(), "onDetach");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        LogInfo.log(getClass().getSimpleName(), "onAttach");
    }

    /**
     * The base hooks only log; the overrides in DQBaseFeedFragment call through to them, so the
     * log entry is kept.
     */
    public void onCover()
    {
        LogInfo.log(getClass().getSimpleName(), "onCover");
    }

    public void onExpose(int exposeType)
    {
        LogInfo.log(getClass().getSimpleName(), "onExpose");
    }

    /**
     * Reflects whichever came later: the last onHiddenChanged value or the value restored from
     * saved state.
     */
    public boolean isCustomizedHidden(){
        return mCustomizedHidden;
    }

    // fragment 的返回键事件，如果返回值为false，则系统继续处理该事件（退出该fragment），否则认定为消费事件。
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Empty classes with no fields or methods; they carry no data themselves.
     */
    public static class HomeFragmentOnPageSelected {
    }

    public static class HomeFragmentOnResume {
    }

    public static class HomeFragmentOnPause {
    }

    public static class HomeFragmentOnStop {
    }

    public static class HomeFragmentOnDestory {
    }
}
