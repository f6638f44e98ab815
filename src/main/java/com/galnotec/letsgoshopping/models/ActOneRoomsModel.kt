/*
 * Maps a JSON payload holding status, message and a data block with a list of rooms, each an id
 * and a name.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActOneRoomsModel {


    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data = Data()

    class Data {

        @SerializedName("rooms")
        @Expose
        var rooms = ArrayList<Room>()
    }

    class Room {

        /**
         * Id stays -1 when the room has no id key.
         */
        @SerializedName("id")
        @Expose
        var id = -1

        @SerializedName("name")
        @Expose
        var name: String = ""

    }
}
