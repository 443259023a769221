/*
 * Adds a TextView extension that loads a drawable resource and places it on one side of the text,
 * chosen by a position number.
 */
@file:JvmName("ExtKt")

package com.android.baselibrary.util

import android.content.Context
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun TextView.setTextDrawable(context: Context, @DrawableRes drawableRes: Int, position: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    // Position 1 is left, 2 top, 3 right and 4 bottom; any other value leaves the view's drawables
    // unchanged.
    when (position) {
        1 -> setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        2 -> setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        3 -> setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        4 -> setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
    }
}
