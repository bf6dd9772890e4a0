/*
 * Callbacks a video view fires as its playback changes state.
 */
package com.library.ui.listener

interface OnVideoPlayPauseListener {
    fun onVideoPlay()
    fun onVideoPause()
    fun onVideoResume()
    fun onVideoComplete()
}
