/*
 * Maps the profile response onto Gson-annotated classes. A top-level status and message wrap a
 * Data object, which carries app settings, the session token, counters, an optional DailyGift and
 * the User record. Each field keeps its initializer value when its key is missing from the JSON,
 * so readers see -1, 0.0 or empty strings rather than absent data.
 */
package com.galnotec.letsgoshopping.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileModel {

    @SerializedName("status")
    @Expose
    var status : Int = -1

    @SerializedName("message")
    @Expose
    var message : String = ""

    @SerializedName("data")
    @Expose
    var data : Data = Data()

    class Data{

        // The Kotlin name differs from the JSON key, and only the key inside @SerializedName is
        // matched when parsing.
        @SerializedName("andriod_version")
        @Expose
        var androidVersion : Int = -1

        @SerializedName("below_100rs_purchase_factor")
        @Expose
        var below100rsPurchaseFactor : Double = 0.0

        @SerializedName("above_100rs_purchase_factor")
        @Expose
        var above100rsPurchaseFactor : Double = 0.0

        @SerializedName("token")
        @Expose
        var token : String = ""

        @SerializedName("unread_messages")
        @Expose
        var unreadMessages : Int = -1

        @SerializedName("hide_daily_challenge")
        @Expose
        var hide_daily_challenge : Int = -1

        // This is the only nullable member of Data. It stays null when the response has no
        // DailyGift object, so readers must check it before use. Its key is capitalised, unlike
        // the other keys.
        @SerializedName("DailyGift")
        @Expose
        var dailyGift : DailyGift? = null

        // This starts as an empty User, so reading it before a response is parsed gives defaults
        // rather than null.
        @SerializedName("user")
        @Expose
        var user : User = User()


    }

    /**
     * User is declared beside Data, not inside it, and is reached only through Data.user.
     */
    class User{

        @SerializedName("id")
        @Expose
        var id : Int = -1

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("promocode")
        @Expose
        var promocode : String = ""

        @SerializedName("email")
        @Expose
        var email: String = ""

        @SerializedName("phone")
        @Expose
        var phone: String = ""

        @SerializedName("city_id")
        @Expose
        var cityId : Int = -1

        @SerializedName("is_verified")
        @Expose
        var isVerified : Int = -1

        /**
         * money and points default to 0 here, while the matching fields in DailyGift and
         * LoginModel.User default to -1, so a missing key reads as a zero balance.
         */
        @SerializedName("money")
        @Expose
        var money : Int = 0

        @SerializedName("points")
        @Expose
        var points : Int = 0

        @SerializedName("verification_code")
        @Expose
        var verificationCode: String = ""

    }

    /**
     * Every numeric field defaults to -1, so a -1 value shows that the key was absent rather than
     * giving a real amount.
     */
    class DailyGift {

        @SerializedName("gift_no")
        @Expose
        var giftNo: Int = -1

        @SerializedName("gift_description")
        @Expose
        var giftDescription: String = ""

        @SerializedName("coins")
        @Expose
        var coins: Int = -1

        @SerializedName("money")
        @Expose
        var money: Int = -1

        @SerializedName("extra_seconds")
        @Expose
        var extraSeconds: Int = -1

        @SerializedName("hints")
        @Expose
        var hints: Int = -1

        @SerializedName("mega_hints")
        @Expose
        var megaHints: Int = -1

        @SerializedName("graphic")
        @Expose
        var graphic: String = ""
    }
}
