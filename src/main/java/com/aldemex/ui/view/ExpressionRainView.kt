/*
 * Animates 24 copies of one image falling down the view. start(path) stores the image source,
 * resets any previous run and requests a frame. onDraw builds the items on its first frame, moves
 * and draws each one, and keeps requesting frames until every item has passed the bottom edge,
 * then calls stop(). All items share the single bitmap held by the view, which stop() recycles.
 */
package com.aldemex.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.melvenix.android.util.DensityUtils
import com.aldemex.bean.ExpressionRainEntity
import com.aldemex.melvenix.client.R
import com.galvonex.logsdk.Logger
import java.util.Random

class ExpressionRainView : View {

    private var paint: Paint
    private var bitmap: Bitmap? = null
    private var running = false
    private val rainItems: MutableList<ExpressionRainEntity> = mutableListOf()
    private var matrix: Matrix
    private var random = Random()
    private var imagePath: String? = null
    private val emojiResId = R.drawable.emoj_cake

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint()
        configurePaint()
        matrix = Matrix()
    }

    fun configurePaint() {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
    }

    /**
     * An empty path selects the bundled drawable, otherwise the file is decoded; if decoding
     * yields null the list stays empty, and onDraw then has nothing to run and stops.
     */
    fun initRainItems() {
        rainItems.clear()
        bitmap = if (TextUtils.isEmpty(imagePath)) {
            BitmapFactory.decodeResource(getResources(), emojiResId)
        } else {
            BitmapFactory.decodeFile(imagePath)
        }
        if (bitmap == null) {
            Logger.error("ExpressionRainView", "bitmapEmoj is null")
            return
        }
        for (i in 0..23) {
            val item = ExpressionRainEntity(bitmap = bitmap!!)
            // Keeps a 20 px margin on each side: a width of 1080 gives nextInt(1040), so x lies in
            // 20..1059.
            item.posX = random.nextInt(getWidth() - 40).toFloat() + 20
            item.posY = (-random.nextInt(DensityUtils.getScreenHeight(getContext()))).toFloat()
            // Horizontal drift is -1 or 0 px per frame, and the fall is a fixed 10 px per frame.
            item.offsetX = random.nextInt(2) - 1
            item.offsetY = 10
            // base scale depends on the bitmap density
            val scale = 70 / (480f / bitmap!!.density)
            // A bitmap of density 480 gives 70, so the scale is (70 + 0..19) / 100, i.e. 0.70 to
            // 0.89; density 240 gives 35, i.e. 0.35 to 0.54.
            item.scale = (scale + random.nextInt(20)) / 100
            rainItems.add(item)
        }
    }

    /**
     * stop() must run before running is set to true because it clears that flag; it also empties
     * the list, so the next onDraw decodes the new image.
     */
    fun start(path: String) {
        imagePath = path
        stop()
        running = true
        postInvalidate()
    }


    fun stop() {
        running = false
        bitmap?.apply {
            if (!isRecycled) {
                recycle()
            }
        }
        rainItems.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!running) {
            return
        }
        // An empty list means a fresh start, so the first frame after start() builds the items
        // using the view's current width.
        if (rainItems.isEmpty()) {
            initRainItems()
        }
        var needRun = false
        val itemsCount = rainItems.size
        for (i in 0..itemsCount - 1) {
            val item = rainItems[i]
            matrix.reset()
            matrix.setScale(item.scale, item.scale)
            item.posX += item.offsetX
            item.posY += item.offsetY
            // An item keeps the animation going while its top edge is at or above the bottom of
            // the view.
            if (item.posY <= getHeight()) {
                needRun = true
            }
            matrix.postTranslate(item.posX, item.posY)
            canvas.drawBitmap(item.bitmap, matrix, paint)
        }
        if (needRun) {
            postInvalidate()
        } else {
            stop()
        }
    }
}
