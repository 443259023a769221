/*
 * Hides the soft keyboard when a touch lands outside the focused text field, and forwards the
 * activity lifecycle to an optional presenter. onCreate runs a fixed sequence: set the layout,
 * initData, initPresenter, onBindUIView, then presenter.onCreate. Resume, pause and destroy
 * forward to the presenter after the superclass call, and only when one was assigned. A static
 * reflection helper clears input-method fields that still point at views of a given context.
 */
package com.mm.appmodule.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mm.appmodule.presenter.Presenter;
import com.mm.appmodule.utils.KeyBoardUtils;

import java.lang.reflect.Field;

public abstract class WrapActivity<P extends Presenter> extends StubActivity {

    /**
     * Stays null unless a subclass assigns it, typically in initPresenter; every lifecycle forward
     * below checks for null first.
     */
    protected P presenter;

    /**
     * The layout is set before any hook runs, so initData and onBindUIView can already find views.
     */
    protected abstract int getLayoutResID();

    protected void initData() {
    }

    protected void initPresenter() {
    }

    protected void onBindUIView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        initData();
        initPresenter();
        onBindUIView();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Reads three InputMethodManager fields by reflection and sets each to null when it holds a
     * View whose context is exactly destContext; a null or non-View value moves on to the next
     * name. A null context or manager returns at once.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                // getDeclaredField sees only fields declared on the runtime class itself, so a
                // name that is not there throws and is caught below.
                f = imm.getClass().getDeclaredField(param);

                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);

                if (obj_get != null && obj_get instanceof View) {

                    View v_get = (View) obj_get;

                    // Compares contexts by identity, so only views created with this exact context
                    // instance are cleared.
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);

                    } else {

                        // The first View belonging to another context ends the scan, and any
                        // remaining names are not checked.
                        break;
                    }
                }
            } catch (Throwable t) {
                // Catching Throwable keeps a failed lookup or access from stopping the loop, so
                // the next field name is still tried.
                t.printStackTrace();
            }

        }
    }

    /**
     * 判断点击的区域
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass runs first, so children receive the touch as usual, and its result is
        // returned unchanged; hiding the keyboard never consumes the event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);

        //获取当前焦点所在view
        View view = getActivity().getCurrentFocus();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        //判断当前view是否为EditText,如果是EditText，进一步判断点击的位置是否在EditView的区域内
        if (view instanceof EditText) {
            View tmpView = getActivity().getCurrentFocus();

            // Only the press starts the check, so one gesture hides the keyboard at most once.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: a field at screen (100,200) sized 300x50 gives left 100, top 200, right
                // 400, bottom 250; a tap at (50,220) fails contains and the keyboard hides.
                Rect rect = getLocationOnScreen(tmpView);
                //判断用户点击的区域是否在EditText内
                if (!rect.contains(x, y)) {
                    //隐藏键盘
                    KeyBoardUtils.hideSoftkeyboard(getActivity());
                }
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * 获取view所在屏幕的位置
     */
    private Rect getLocationOnScreen(View mEditText) {
        // Builds the view's rectangle from its on-screen top-left corner plus its current width
        // and height.
        Rect mRect = new Rect();
        int[] location = new int[2];

        mEditText.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + mEditText.getWidth();
        mRect.bottom = location[1] + mEditText.getHeight();

        return mRect;
    }
}
