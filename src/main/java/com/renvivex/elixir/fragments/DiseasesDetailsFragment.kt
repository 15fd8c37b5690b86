/*
 * Shows one disease, chosen by the "disease_id" argument: its name, details, treatment, image, a
 * horizontal list of related diseases and a section about a medicine. onCreateView starts two
 * independent network requests. One gets the disease details and fills the view. The other stores
 * the full disease list in allData. Because the two requests can finish in either order, neither
 * callback reads what the other produces. The progress bar is hidden when the details request
 * finishes, whether it fails, returns an unsuccessful response or succeeds.
 */
package com.renvivex.elixir.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.elixir.R
import com.renvivex.elixir.adapters.DiseasesHasRelationAdapter
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.DiseasesResponse
import com.renvivex.elixir.responses.ShowDiseaseDetailsResponse
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiseasesDetailsFragment : Fragment() {

    /**
     * Assigned only by getAllDisease on a successful response; it stays null until then and also
     * after a failure.
     */
    var allData: ArrayList<DiseasesResponse.AllDisease>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_diseases, container, false)

        view.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener {
            openDrawer()
        }

        // arguments!! requires the fragment to be created with an arguments bundle; if that bundle
        // has no "disease_id" key, disease 1 is shown.
        fullDataToUI(view, arguments!!.getInt("disease_id", 1))

        // Runs alongside the details request; neither waits for the other.
        getAllDisease()

        return view

    }

    /**
     * Fills the screen asynchronously from the disease-details response; the passed view is
     * captured by the callbacks, so they write into the layout created in onCreateView.
     */
    private fun fullDataToUI(view: View, disease_id: Int) {
        //get data
        RetrofitClass.getConnection().show_disease_details(disease_id)
            .enqueue(object : Callback<ShowDiseaseDetailsResponse> {
                override fun onFailure(call: Call<ShowDiseaseDetailsResponse>, t: Throwable) {
                    // A reply that lands after the user has left this screen has nothing to show.
                    if (activity == null) return
                    Toast.makeText(
                        activity!!.applicationContext, resources.getString(R.string.failure)
                        , Toast.LENGTH_LONG
                    ).show()

                    // Hidden on failure too, so the spinner does not keep running once the request
                    // has ended.
                    view.findViewById<ProgressBar>(R.id.progressBar6).visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<ShowDiseaseDetailsResponse>,
                    response: Response<ShowDiseaseDetailsResponse>
                ) {
                    // An unsuccessful HTTP response skips all filling, but the progress bar is
                    // still hidden at the end of onResponse.
                    if (response.isSuccessful) {

                        val body = response.body()!!
                        // Only the first details entry is displayed.
                        val diseaseDetails = body.diseaseDetails[0]

                        view.findViewById<TextView>(R.id.tv_disease_name).text = diseaseDetails.name
                        view.findViewById<TextView>(R.id.tv_disease_details).text =
                            diseaseDetails.details
                        view.findViewById<TextView>(R.id.tv_disease_matter).text =
                            diseaseDetails.effectiveTreatment

                        // The disease image goes into img_disease; the medicine's image goes into
                        // img_selected inside layout_matter.
                        try {
                            // Loads only for a non-null, non-empty image name; the URL is
                            // URL_DISEASES followed by that name, so "a.png" becomes URL_DISEASES
                            // + "a.png".
                            if (diseaseDetails.image != null && diseaseDetails.image.count() > 0) {
                                Picasso.get().load(
                                    RetrofitClass.URL_DISEASES + diseaseDetails
                                        .image
                                )
                                    .into(view.findViewById<ImageView>(R.id.img_disease))
                            }
                        } catch (e: Exception) {
                        }

                        // Any exception in this block skips everything after it: the medicine text
                        // and image. An empty aboutMedicine list throws at index 0, after the
                        // related diseases are shown.
                        try {
                            val aboutDiseases = body.aboutDisease

                            // Related diseases are bound before the medicine lookup, so they still
                            // appear when the medicine part throws.
                            fullDiseaseHasTheSameRelation(view, aboutDiseases)

                            val aboutMedicine = body.aboutMedicine[0]
                            // The medicine views are looked up inside layout_matter, which scopes
                            // the ids tv_details_selected and img_selected to that section.
                            view.findViewById<View>(R.id.layout_matter)
                                .findViewById<TextView>(R.id.tv_details_selected).text =
                                aboutMedicine.medicineDetails
                            try {
                                // Uses the medicines base URL, the same one the product list rows
                                // use, rather than the diseases one.
                                if (aboutMedicine.medicineImage != null && aboutMedicine
                                        .medicineImage.count() > 0
                                ) {
                                    Picasso.get().load(
                                        RetrofitClass.URL_MEDICINES
                                                + aboutMedicine.medicineImage
                                    )
                                        .into(
                                            view.findViewById<View>(R.id.layout_matter)
                                                .findViewById<ImageView>(R.id.img_selected)
                                        )
                                }
                            } catch (e: Exception) {
                            }

                        } catch (e: Exception) {
                        }

                    }

                    // Runs for both successful and unsuccessful HTTP responses, and also after any
                    // exception that the blocks above swallowed.
                    view.findViewById<ProgressBar>(R.id.progressBar6).visibility = View.GONE
                }
            })
    }

    private fun fullDiseaseHasTheSameRelation(
        view: View,
        aboutDiseases: ArrayList<ShowDiseaseDetailsResponse.AboutDisease>
    ) {
        // A new adapter is created on every call and is given the application context.
        val adapter = DiseasesHasRelationAdapter(aboutDiseases, activity!!.applicationContext)
        view.findViewById<RecyclerView>(R.id.rv_diseases_has_rel).apply {
            // The list scrolls horizontally and is not reversed.
            layoutManager = LinearLayoutManager(activity!!.applicationContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    private fun getAllDisease() {
        RetrofitClass.getConnection().show_diseases().enqueue(object :
            Callback<DiseasesResponse> {
            // Same attachment check as the details failure callback; only a toast is shown, and
            // allData keeps its previous value.
            override fun onFailure(call: Call<DiseasesResponse>, t: Throwable) {
                if (activity == null) return
                Toast.makeText(
                    activity!!.applicationContext, resources.getString(R.string.failure)
                    , Toast.LENGTH_LONG
                ).show()
            }

            override fun onResponse(
                call: Call<DiseasesResponse>,
                response: Response<DiseasesResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // Replaces the whole list; an unsuccessful response leaves allData as it was.
                    allData = body.allDiseases

                }
            }

        })
    }

    /**
     * Needs the hosting activity to contain a drawer_layout; the drawer opens from the end edge,
     * as on the about screen.
     */
    fun openDrawer() {
        activity!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END);
    }
}
