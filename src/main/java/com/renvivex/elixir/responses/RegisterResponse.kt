/*
 * Reply of both register and login: error 0 means success, with userData holding the account.
 */
package com.renvivex.elixir.responses

data class RegisterResponse(val error: Int, val message: String?, val userData: ArrayList<UserData>?) {
    data class UserData(val id: Int, val name: String?, val email: String?, val phone: String?, val password: String?)
}
