/*
 * Reply of show_medicine: the requested medicine's name, details, price and image, all optional.
 */
package com.renvivex.elixir.responses

data class ShowMedicienResponse(val medicineDetails: ArrayList<MedicineDetail>) {
    data class MedicineDetail(val name: String?, val details: String?, val price: String?, val image: String?)
}
