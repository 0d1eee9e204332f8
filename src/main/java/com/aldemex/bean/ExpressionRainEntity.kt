package com.aldemex.bean

import android.graphics.Bitmap

/**
 * description ：表情动画的实体
 */
data class ExpressionRainEntity(var posX: Float = 0f, var posY: Float = 0f,
                                var offsetX: Int = 0, var offsetY: Int = 0,
                                var scale: Float = 0f, val bitmap: Bitmap)
