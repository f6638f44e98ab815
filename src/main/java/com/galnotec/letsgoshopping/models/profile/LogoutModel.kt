/*
 * Gson shape of a reply holding just a status, -1 until set, and a message.
 */
package com.galnotec.letsgoshopping.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogoutModel {

    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("message")
    @Expose
    var message: String = ""
}
