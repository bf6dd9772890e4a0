/*
 * Lists event sponsors. Each row shows a banner image loaded through Glide with a placeholder, the
 * sponsor's text as its title, and its description. Tapping the banner, not the whole row, passes
 * the row's position to the SponsersListener given at construction, so the listener receives an
 * index rather than the Sponsor itself.
 */
package com.rentemex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.bumptech.glide.Glide
import com.library.api.response.Events.Sponsor

class SponsorListAdapter(
    private val context: Context,
    private val sponsorList: ArrayList<Sponsor>,
private val clickListener:SponsersListener
) : RecyclerView.Adapter<SponsorListAdapter.ViewHolder>() {




    /**
     * Holds the banner, title and description views, looked up once for each inflated row_sponsor
     * layout.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDescription: AppCompatTextView = view.findViewById(R.id.tvDescription)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_sponsor, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return sponsorList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        /**
         * getting data from our ArrayList and setting it to our
         * image view via Glide
         */
        Glide.with(context)
            .load(sponsorList[position].banner_image_url)
            .placeholder(R.drawable.banner_placeholder)
            .into(holder.imageView)

        // The title comes from the sponsor's text field. Both text views are set on every bind, so
        // recycled rows never show stale values.
        holder.tvTitle.text= sponsorList[position].text

        holder.tvDescription.text= sponsorList[position].description

        // The position is captured at bind time, so it is the sponsor's index in
        // sponsorList as of that bind.
        holder.imageView.setOnClickListener {
            clickListener.onClick(position)
        }
    }
}
