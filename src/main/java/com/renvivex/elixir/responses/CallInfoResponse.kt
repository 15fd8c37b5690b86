/*
 * Gson shape of call_info's reply: phone numbers listed under call.
 */
package com.renvivex.elixir.responses

data class CallInfoResponse(val call: ArrayList<Call>) {
    data class Call(val phone: String)
}
