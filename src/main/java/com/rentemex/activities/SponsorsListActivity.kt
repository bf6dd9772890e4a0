/*
 * Shows a scrollable list of sponsors that arrive as a JSON string in the launching intent, and
 * opens a sponsor's banner link in an external viewer when its row is tapped. The list is parsed
 * once in init and handed to the adapter. The adapter reports taps back through the position-based
 * onClick, which indexes into that same list.
 */
package com.rentemex.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.rentemex.R
import com.rentemex.adapter.SponsersListener
import com.rentemex.adapter.SponsorListAdapter
import com.rentemex.base.RenteMexBaseActivity
import com.google.gson.reflect.TypeToken
import com.library.api.response.Events.Sponsor

import kotlinx.android.synthetic.main.activity_sponsors_list.*

class SponsorsListActivity : RenteMexBaseActivity(), View.OnClickListener, SponsersListener {
    private var sponsorList: ArrayList<Sponsor> = ArrayList()
    private var sponsorListAdapter: SponsorListAdapter? = null

    // Called by the adapter with a row index. A link is opened with an ACTION_VIEW intent only
    // when it is non-null, non-empty and contains "http", so a blank link does nothing.
    override fun onClick(position: Int) {
        if (sponsorList[position].banner_url != null && sponsorList[position].banner_url !="") {
            if (sponsorList[position].banner_url!!.contains("http")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(sponsorList[position].banner_url)
                startActivity(intent)
            }
        }
    }

    // Handles the toolbar views. Only the back label is wired to this listener, in init.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvBackToolbar -> onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsors_list)
        init()
    }
    private fun init() {

        // Without the extra the list stays empty and the adapter is bound to no rows.
        if (intent.hasExtra("sponsor_list")){
            sponsorList.addAll(mGson.fromJson(intent.getStringExtra("sponsor_list"), object : TypeToken<ArrayList<Sponsor?>?>() {}.type))
        }

        this.tvTitleToolbar.visibility=View.VISIBLE
        this.tvTitleToolbar.text=getString(R.string.title_sponsor_list)
        this.tvBackToolbar.visibility=View.VISIBLE
        this.ivBmi.visibility=View.GONE
        this.tvBackToolbar.setOnClickListener(this)
        this.ivProfile.visibility=View.GONE
        this.rvSponsor.layoutManager = LinearLayoutManager(this)
        var dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_divider)
        dividerItemDecoration.setDrawable(drawable!!)
        this.rvSponsor.addItemDecoration(dividerItemDecoration)
        // The adapter gets the same list instance that the tap handler indexes, so row positions
        // match list positions.
        sponsorListAdapter = SponsorListAdapter(this, sponsorList, this)
        this.rvSponsor.adapter = sponsorListAdapter
        sponsorListAdapter!!.notifyDataSetChanged()
    }
}
