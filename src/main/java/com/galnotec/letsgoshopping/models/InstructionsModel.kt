/*
 * Gson-mapped shape of an instructions response: a status, a message and a data object holding a
 * title and description.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstructionsModel {
    /**
     * data starts as null and stays null when the key is absent, so it needs a null check before
     * use.
     */
    @SerializedName("data")
    @Expose
    var data : Data?= null

    @SerializedName("status")
    @Expose
    var status : Int?=null

    @SerializedName("message")
    @Expose
    var message : String = ""

    class Data {

        @SerializedName("instructions_title")
        @Expose
        var instructionsTitle : String = ""


        @SerializedName("instructions_description")
        @Expose
        var instructionsDescription : String = ""
    }
}
