/*
 * Base fragment that logs each lifecycle callback under the subclass's simple name and keeps
 * hidden state across state saving. onHiddenChanged records the latest hidden value.
 * onSaveInstanceState writes that value and the framework hidden flag into the bundle.
 * onViewCreated reads both back, re-hiding the fragment and restoring the recorded flag. onCover,
 * onExpose and onBackPressed are hooks for subclasses, and by default they only log or return
 * false.
 */
package com.rentero.app.mymv.modules;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavolin.core.utils.LogInfo;

public abstract class DQBaseFragment extends Fragment {
    /**
     * Values for the exposeType argument of onExpose. The base implementation does not look at
     * which one it gets.
     */
    public static final int EXPOSE_TYPE_RESUME = 0;

    public static final int EXPOSE_TYPE_USER_VISIBLE = 1;

    public static final int EXPOSE_TYPE_USER_SHOW = 2;

    /**
     * Last value given to onHiddenChanged, restored from saved state so subclasses can still read
     * it through isCustomizedHidden after recreation.
     */
    private boolean mCustomizedHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mCustomizedHidden = hidden;
        LogInfo.log(getClass().getSimpleName(), "onHiddenChanged isHidden: " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogInfo.log(getClass().getSimpleName(), "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.log(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogInfo.log(getClass().getSimpleName(), "onViewCreated");
        // The bundle is non-null only when the fragment is recreated. A fresh fragment skips the
        // restore and keeps the default false.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isHidden", false)) {
                LogInfo.log(getClass().getSimpleName(), "onRestoreHide");
                // A nested fragment is hidden through its parent's child manager, since that
                // manager holds it. Otherwise the fragment's own manager is used.
                if (getParentFragment() != null) {
                    // commit only schedules the transaction, so the hide takes effect after this
                    // callback returns.
                    getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commit();
                } else {
                    getFragmentManager().beginTransaction().hide(this).commit();
                }
            }
            // Falls back to false when the key was never saved.
            mCustomizedHidden = savedInstanceState.getBoolean("isCustomizedHidden", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogInfo.log(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogInfo.log(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogInfo.log(getClass().getSimpleName(), "onViewStateRestored");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogInfo.log(getClass().getSimpleName(), "onActivityCreated");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogInfo.log(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogInfo.log(getClass().getSimpleName(), "onStopPlay");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogInfo.log(getClass().getSimpleName(), "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogInfo.log(getClass().getSimpleName(), "onSaveInstanceState");
        // These keys must match the ones read back in onViewCreated, or the restore silently falls
        // back to false.
        outState.putBoolean("isHidden", isHidden());
        outState.putBoolean("isCustomizedHidden", isCustomizedHidden());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogInfo.log(getClass().getSimpleName(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogInfo.log(getClass().getSimpleName(), "onDestroy");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LogInfo.log(getClass().getSimpleName(), "onDetach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogInfo.log(getClass().getSimpleName(), "onAttach");
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    public void onCover() {
        LogInfo.log(getClass().getSimpleName(), "onCover");
    }

    /**
     * Logs without recording which expose type was passed.
     */
    public void onExpose(int exposeType) {
        LogInfo.log(getClass().getSimpleName(), "onExpose");
    }

    public boolean isCustomizedHidden() {
        return mCustomizedHidden;
    }

    /**
     * Subclasses override this to report a handled press with true. The base always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }
}
