/*
 * Scales and shifts each ViewPager page by its offset from the centre. The centred page is full
 * size, and its neighbours shrink toward minScale while sliding against the scroll.
 */
package com.android.baselibrary.widget.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 用于卡片轮播效果的变换器
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    private float minScale;//最小缩放比例
    private float parallaxSpeed;//视差速度,0-1

    public CardPageTransformer(float minScale, float parallaxSpeed) {
        this.minScale = minScale;
        this.parallaxSpeed = parallaxSpeed;
    }

    /**
     * For position in [-1, 1], scale falls linearly from 1 at the centre to minScale one page
     * away. With minScale 0.8, position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9, and a 1000 px page with
     * parallaxSpeed 0.5 shifts -250 px.
     */
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        // Pages beyond one page away only get alpha reset; their scale and translation stay as
        // last set.
        if (position < -1) { // 页面在屏幕外的左侧
            view.setAlpha(1);
        } else if (position <= 1) { // 页面在屏幕内
            // 计算缩放比例
            float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
            // 计算视差
            float parallaxValue = pageWidth * parallaxSpeed * -position;

            // 应用变换
            view.setTranslationX(parallaxValue);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // 可以根据需要添加透明度变化
            view.setAlpha(1);
        } else { // 页面在屏幕外的右侧
            view.setAlpha(1);
        }
    }

}
