/*
 * Extends VideoView to report start, pause and resume to an optional listener after the base call,
 * and sizes itself from the incoming measure specs.
 */
package com.library.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.library.ui.listener.OnVideoPlayPauseListener

class CustomVideoView : VideoView {

    /**
     * When null, playback changes go unreported.
     */
    var onVideoPlayPauseListener: OnVideoPlayPauseListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun start() {
        super.start()
        onVideoPlayPauseListener?.onVideoPlay()
    }

    override fun pause() {
        super.pause()
        onVideoPlayPauseListener?.onVideoPause()
    }

    override fun resume() {
        super.resume()
        onVideoPlayPauseListener?.onVideoResume()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Overrides the size super computed, so the view fills the given specs instead of the
        // video's proportions.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
