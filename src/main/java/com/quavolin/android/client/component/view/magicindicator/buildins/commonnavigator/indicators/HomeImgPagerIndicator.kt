/*
 * Draws an image indicator under a pager's tab strip and slides it between tabs as the pager
 * scrolls. The tab layout arrives through onPositionDataProvide and is kept. Each onPageScrolled
 * call reads it, blends the current and next tab by the scroll offset into mLineRect, and calls
 * invalidate. onDraw then paints the image near that rectangle's top-left corner. The image is
 * built lazily on first use, so lineHeight must be set before the first scroll for the image to be
 * scaled; after that, lineHeight is overwritten with the image height.
 */
package com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.blankj.utilcode.util.SizeUtils
import com.quavolin.android.client.component.R
import com.quavolin.android.client.component.view.magicindicator.FragmentContainerHelper
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model.PositionData
import com.quavolin.core.utils.UIsUtils

class HomeImgPagerIndicator: View,IPagerIndicator {

    // Indicator image, scaled to lineHeight when one is set at first use
    private val bitmap: Bitmap? by lazy {
         // Evaluated once, on first access (the first onPageScrolled with data). With lineHeight 0
         // the image keeps its own size; otherwise it is scaled uniformly, e.g. lineHeight 20 on a
         // 40px-high image gives scale 0.5.
         if (lineHeight == 0f) {
                getBitmap(context,R.drawable.ic_home_indicator)
            } else {
                getBitmap(context,R.drawable.ic_home_indicator)?.let {
                    val scale: Float = (lineHeight / it.height.toFloat())
                    val matrix = Matrix()
                    matrix.postScale(scale,scale)
                    Bitmap.createBitmap(it,0,0,it.width,it.height,matrix,false)
                }
            }
    }

    companion object {
        const val MODE_MATCH_EDGE = 0;

        const val MODE_WRAP_CONTENT = 1;

        const val MODE_EXACTLY = 2;
    }
    var mode = 0
        set(value) {
            // Only the three MODE_ constants are accepted; the default 0 is MODE_MATCH_EDGE.
            if (value == MODE_MATCH_EDGE || value == MODE_WRAP_CONTENT || value == MODE_EXACTLY) {
                field = value
            } else {
                throw IllegalArgumentException("mode " + value + " not supported.");
            }
        }
    var lineHeight = 0f

    var paint : Paint? = null
        private set

    private var centerX = 0
    var lineWidth = 0f

    var xOffset = 0f

    var yOffset = 0f

    private var mPositionDataList: List<PositionData>? = null

    /**
     * 起始插值器
     *
     * @param startInterpolator
     */
    var startInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            field = value
            // A null assignment falls back to linear, which keeps the non-null assertion in
            // onPageScrolled from failing.
            if (field == null) {
                field = LinearInterpolator()
            }
        }
    /**
     * 结束插值器
     *
     * @param endInterpolator
     */
    var endInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            field = value
            if (field == null) {
                field = LinearInterpolator()
            }
        }

    private val mLineRect = Rect()

    constructor(context: Context) : super(context){
        init(context)
    }

    private fun init(context: Context){

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = context.resources.getColor(R.color.white)

        // lineWidth is read only in MODE_EXACTLY, where it sets the width centred in each tab.
        lineWidth = SizeUtils.dp2px(10f).toFloat()

    }

    override fun onDraw(canvas: Canvas) {
        // Only the left and top of mLineRect are used here: the image is drawn 5dp left of and
        // 10dp above that corner.
        canvas.drawBitmap(bitmap!!,(mLineRect.left- UIsUtils.dipToPx(5f)).toFloat(),(mLineRect.top - UIsUtils.dipToPx(10f)).toFloat(),paint)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        if (mPositionDataList == null || mPositionDataList!!.isEmpty()) {
            return
        }
        // The slide runs from the tab at position toward the one after it, as positionOffset goes
        // from 0 to 1.
        var current = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position)
        var next = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position + 1)

        val leftX: Float
        val nextLeftX: Float
        val rightX: Float
        val nextRightX: Float
        when (mode) {
            MODE_MATCH_EDGE -> {
                leftX = current.mLeft + xOffset
                nextLeftX = next.mLeft + xOffset
                rightX = current.mRight - xOffset
                nextRightX = next.mRight - xOffset
            }
            MODE_WRAP_CONTENT -> {
                leftX = current.mContentLeft + xOffset
                nextLeftX = next.mContentLeft + xOffset
                rightX = current.mContentRight - xOffset
                nextRightX = next.mContentRight - xOffset
            }
            else -> {
                // Centres lineWidth in each tab: a tab at left 100 with width 80 and lineWidth 30
                // gives leftX 125 and rightX 155.
                leftX = current.mLeft + (current.width() - lineWidth) / 2
                nextLeftX = next.mLeft + (next.width() - lineWidth) / 2
                rightX = current.mLeft + (current.width() + lineWidth) / 2
                nextRightX = next.mLeft + (next.width() + lineWidth) / 2
            }
        }
        centerX = ((leftX + rightX) / 2).toInt()
        // The left edge starts at the current tab's right, minus the image width and 15dp. It then
        // moves by the left-edge gap scaled by the interpolated offset. E.g. right 200, image
        // 40px, 15dp as 45px, gap 100 and offset 0.5 give 115 + 50 = 165.
        mLineRect.left = ((current.mRight - (bitmap?.width ?: 0) - UIsUtils.dipToPx(15f)) + (nextLeftX - leftX) * startInterpolator!!.getInterpolation(positionOffset)).toInt()
        mLineRect.right = (rightX + (nextRightX - rightX) * endInterpolator!!.getInterpolation(positionOffset)).toInt()
        // Top and bottom pin the rectangle to the view's bottom, raised by yOffset, with the
        // image's height.
        lineHeight = (bitmap?.height ?: 0).toFloat()
        mLineRect.top = (getHeight() - lineHeight - yOffset).toInt()
        mLineRect.bottom = (getHeight() - yOffset).toInt()
        invalidate()
    }


    /**
     * Both callbacks do nothing; all movement comes from onPageScrolled.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositionDataList = dataList
    }

    /**
     * Renders the drawable into an ARGB_8888 bitmap of its intrinsic size. Bitmap.createBitmap
     * throws if that width or height is not positive, and the result is never null.
     */
    private fun getBitmap(context: Context, drawableIdRes: Int): Bitmap? {
        val drawable: Drawable = context.getResources().getDrawable(drawableIdRes)
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
