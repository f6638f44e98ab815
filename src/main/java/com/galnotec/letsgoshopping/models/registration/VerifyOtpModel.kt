/*
 * Gson shape of a reply holding only a status, -1 by default, and a message.
 */
package com.galnotec.letsgoshopping.models.registration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VerifyOtpModel {

    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("message")
    @Expose
    var message: String = ""
}
