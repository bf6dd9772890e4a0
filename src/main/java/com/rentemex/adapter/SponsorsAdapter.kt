/*
 * Builds the ViewPager pages for a list of sponsors, where each page shows either a banner image
 * loaded with Picasso or a video played in a CustomVideoView. All video pages share one
 * MediaController. Play, pause and resume events from a page's video are passed through a wrapper
 * that records that view in playingVideoView before forwarding the event to
 * onVideoPlayPauseListener, and completion clears the record. pageChanged then pauses whichever
 * video is recorded. onVideoPlayPauseListener must be assigned before a page is created, or that
 * page's video is never tracked.
 */
package com.rentemex.adapter

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter

import com.rentemex.R
import com.library.api.response.Events.Sponsor
import com.library.ui.listener.OnVideoPlayPauseListener
import com.library.ui.widget.CustomVideoView
import com.squareup.picasso.Picasso

import java.util.ArrayList

class SponsorsAdapter(private val context: Context, private val sponsorList: ArrayList<Sponsor>, private val clickListener: SponsersListener) : PagerAdapter() {

    /**
     * The video page that last reported play or resume, or null after a pause or completion. Only
     * this view is paused by pageChanged.
     */
    private var playingVideoView: CustomVideoView? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A single controller attached to every video page, so an image page hides it rather than
     * leaving a previous video's controls on screen.
     */
    val mediaController = MediaController(context)
    var onVideoPlayPauseListener: OnVideoPlayPauseListener? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return sponsorList.size
    }

    /**
     * Returning null, together with the empty restoreState, means the pager keeps no adapter state
     * across recreation.
     */
    override fun saveState(): Parcelable? {
        return null
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The inflated page root returned by instantiateItem serves as the page key, so a view
        // matches only its own page.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val sponsor = sponsorList[position]
        val imageLayout = inflater.inflate(R.layout.image_slider, container, false)

        val flYoutubeView: FrameLayout = imageLayout.findViewById(R.id.fl_youtube_view)
        val imageView = imageLayout.findViewById<AppCompatImageView>(R.id.image)
        val tvTitle = imageLayout.findViewById<AppCompatTextView>(R.id.tv_title)
        val tvDesc = imageLayout.findViewById<AppCompatTextView>(R.id.tv_desc)
        val videoView = imageLayout.findViewById<CustomVideoView>(R.id.video_view)
        val pbVideo = imageLayout.findViewById<ProgressBar>(R.id.pb_video)

        if (sponsor.is_image) {
            mediaController.hide()
            flYoutubeView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            // The placeholder shows until the banner loads and also stays if it fails.
            Picasso.get().load(sponsor.banner_image_url).placeholder(R.drawable.banner_placeholder).into(imageView)

            imageView.setOnClickListener {
                clickListener.onClick(position)
            }
        } else {
            flYoutubeView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            videoView.setVideoPath(sponsor.video_url)
            videoView.setMediaController(mediaController)

            pbVideo.visibility = View.VISIBLE

            videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
                pbVideo.visibility = View.GONE
                if (position == 0) {
                    // Only the page at position 0 is moved, to 1 ms, once its video is prepared.
                    // Other pages keep their start position.
                    videoView.seekTo(1)
                }
            })

            videoView.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                pbVideo.visibility = View.GONE
                // Returning false marks the error as unhandled, so MediaPlayer then calls the
                // completion listener, which clears playingVideoView.
                false
            })

            videoView.setOnCompletionListener {
                playingVideoView = null
                onVideoPlayPauseListener?.onVideoComplete()
            }

            // Checked at creation time. A listener assigned later is not wired into pages that
            // already exist.
            if (onVideoPlayPauseListener != null) {
                videoView.onVideoPlayPauseListener = (object : OnVideoPlayPauseListener {
                    override fun onVideoPlay() {
                        playingVideoView = videoView
                        onVideoPlayPauseListener?.onVideoPlay()
                    }

                    override fun onVideoPause() {
                        playingVideoView = null
                        onVideoPlayPauseListener?.onVideoPause()
                    }

                    override fun onVideoResume() {
                        playingVideoView = videoView
                        onVideoPlayPauseListener?.onVideoResume()
                    }

                    // Left empty because completion is handled by setOnCompletionListener above.
                    override fun onVideoComplete() {
                    }
                })
            }
        }

        tvTitle.text = sponsor.text
        tvDesc.text = sponsor.description

        // Index 0 puts the new page at the start of the container's child list.
        container.addView(imageLayout, 0)
        return imageLayout
    }

    /**
     * Pauses the video that is currently playing
     * */
    fun pageChanged() {
        // Does nothing when no video is recorded as playing.
        if (playingVideoView != null) {
            if (playingVideoView != null) {
                playingVideoView?.pause()
            }
        }
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
