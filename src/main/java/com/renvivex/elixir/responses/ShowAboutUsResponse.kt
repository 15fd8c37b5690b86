/*
 * Reply of show_about_us: entries of email, details and phone, each optional.
 */
package com.renvivex.elixir.responses

data class ShowAboutUsResponse(val aboutUs: ArrayList<AboutUs>) {
    data class AboutUs(val email: String?, val details: String?, val phone: String?)
}
