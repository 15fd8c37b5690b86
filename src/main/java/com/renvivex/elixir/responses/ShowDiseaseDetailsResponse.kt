/*
 * Reply of show_disease_details, read by Gson from three lists: the disease itself, its medicine,
 * and related diseases, whose ids arrive as strings.
 */
package com.renvivex.elixir.responses

data class ShowDiseaseDetailsResponse(
    val diseaseDetails: ArrayList<DiseaseDetail>,
    val aboutMedicine: ArrayList<AboutMedicine>,
    val aboutDisease: ArrayList<AboutDisease>
) {
    data class DiseaseDetail(val name: String, val details: String, val effectiveTreatment: String, val image: String?)
    data class AboutMedicine(val medicineDetails: String, val medicineImage: String?)
    data class AboutDisease(val diseaseId: String, val diseaseName: String?, val diseaseImage: String?)
}
