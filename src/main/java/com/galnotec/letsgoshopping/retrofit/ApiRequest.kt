/*
 * Declares the app's HTTP API for Retrofit, with each method mapped to one endpoint path resolved
 * against the base URL of the Retrofit instance. Requests take one of three shapes: multipart form
 * fields wrapped in RequestBody, a JSON payload passed as a ready-built String body, or GET query
 * parameters. Every method except login, resendOtp, verifyOtp, register and forgotPassword takes a
 * token string that is sent unchanged as the Authorization header.
 */
package com.galnotec.letsgoshopping.retrofit

import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.models.ActOneProductsModel
import com.galnotec.letsgoshopping.models.ActOneRoomsModel
import com.galnotec.letsgoshopping.models.ActOneValuesModel
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.models.ActThreeProductsModel
import com.galnotec.letsgoshopping.models.ActThreeValuesModel
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.models.ActTwoProductsModel
import com.galnotec.letsgoshopping.models.ActTwoValuesModel
import com.galnotec.letsgoshopping.models.AddMoreProductsModel
import com.galnotec.letsgoshopping.models.CashPrizeModel
import com.galnotec.letsgoshopping.models.CoinLogsModel
import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.models.ExtraTimeModel
import com.galnotec.letsgoshopping.models.GetBuyProductsModel
import com.galnotec.letsgoshopping.models.GetPointsModel
import com.galnotec.letsgoshopping.models.GetSpinWheelModel
import com.galnotec.letsgoshopping.models.GiftHistoryModel
import com.galnotec.letsgoshopping.models.GiftHistoryWeeklyModel
import com.galnotec.letsgoshopping.models.HintModel
import com.galnotec.letsgoshopping.models.InstructionsModel
import com.galnotec.letsgoshopping.models.LeaderTopEarnersModel
import com.galnotec.letsgoshopping.models.LeaderWeeklyModel
import com.galnotec.letsgoshopping.models.MegaHintAct2Model
import com.galnotec.letsgoshopping.models.MegaHintModel
import com.galnotec.letsgoshopping.models.MoneyLogModel
import com.galnotec.letsgoshopping.models.NotificationsListModel
import com.galnotec.letsgoshopping.models.PaymentHashModel
import com.galnotec.letsgoshopping.models.PaymentResponseHashModel
import com.galnotec.letsgoshopping.models.PlayerCircleModel
import com.galnotec.letsgoshopping.models.RecordPaymentModel
import com.galnotec.letsgoshopping.models.RedeemCoinsModel
import com.galnotec.letsgoshopping.models.RedeemPointsModel
import com.galnotec.letsgoshopping.models.ResendOtpModel
import com.galnotec.letsgoshopping.models.SaveGiftModel
import com.galnotec.letsgoshopping.models.WeeklyPotModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyHintModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyInstructionsModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyMegaHintModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailySaveProductsModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyWinnersModel
import com.galnotec.letsgoshopping.models.daily_challenge.FeaturedProductModel
import com.galnotec.letsgoshopping.models.daily_challenge.GetChallengesModel
import com.galnotec.letsgoshopping.models.daily_challenge.GetDailyProductsModel
import com.galnotec.letsgoshopping.models.daily_challenge.RevealProductPriceModel
import com.galnotec.letsgoshopping.models.profile.ChangePasswordModel
import com.galnotec.letsgoshopping.models.profile.LogoutModel
import com.galnotec.letsgoshopping.models.profile.ProfileModel
import com.galnotec.letsgoshopping.models.profile.UpdateProfileModel
import com.galnotec.letsgoshopping.models.registration.ForgotPasswordModel
import com.galnotec.letsgoshopping.models.registration.LoginModel
import com.galnotec.letsgoshopping.models.registration.RegisterModel
import com.galnotec.letsgoshopping.models.registration.VerifyOtpModel

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime through create(ApiRequest::class.java); calling a
 * method only prepares a Call, and nothing is sent until that Call is executed or enqueued.
 */
interface ApiRequest {
    /**
     * Retrofit skips any part whose RequestBody is null, so a null email or password sends the
     * form without that field instead of failing on the device.
     */
    @POST("login")
    @Multipart
    fun login(@Part("email") email: RequestBody?, @Part("password") password: RequestBody?): Call<LoginModel>

    @POST("resend-code")
    @Multipart
    fun resendOtp(@Part("email") email: RequestBody?): Call<ResendOtpModel>

    /**
     * The "token" part here is a form field, separate from the Authorization header the other
     * calls use; all three fields travel in one multipart body.
     */
    @POST("verify")
    @Multipart
    fun verifyOtp(
        @Part("email") email: RequestBody?, @Part("token") token: RequestBody?,
        @Part("player_id") playerId: RequestBody?
    ): Call<VerifyOtpModel>

    /**
     * Any of the six fields may be passed as null, and Retrofit then leaves that field out of the
     * form instead of sending it empty.
     */
    @POST("register")
    @Multipart
    fun register(
        @Part("name") name: RequestBody?, @Part("email") email: RequestBody?,
        @Part("password") password: RequestBody?, @Part("city_id") cityId: RequestBody?,
        @Part("promocode") promoCode: RequestBody?, @Part("newsletter_subscription") newsletterSubs: RequestBody?
    ): Call<RegisterModel>

    /**
     * A null token makes Retrofit omit the Authorization header entirely; the same holds for every
     * method below that takes one.
     */
    @GET("logout")
    fun userLogout(@Header("Authorization") token: String?): Call<LogoutModel>

    /**
     * Null query values are dropped from the URL: deviceToken = null and device = "android" gives
     * profile?device=android.
     */
    @GET("profile")
    fun userProfile(
        @Header("Authorization") token: String?, @Query("device_token") deviceToken: String?,
        @Query("device") device: String?
    ): Call<ProfileModel>

    @POST("forget-password")
    @Multipart
    fun forgotPassword(@Part("email") email: RequestBody?): Call<ForgotPasswordModel>

    /**
     * JSON endpoints take the payload as a String; the declared Content-Type replaces whatever
     * media type the converter gives the body. A null params fails the call with
     * IllegalArgumentException, which reaches onFailure when the Call is enqueued.
     */
    @POST("change-password")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun changePassword(
        @Header("Authorization") token: String?,
        @Body params: String?
    ): Call<ChangePasswordModel>

    @POST("update-profile")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun updateProfile(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<UpdateProfileModel>

    @GET("spinWheel")
    fun getSpinWheelDetails(@Header("Authorization") token: String?): Call<GetSpinWheelModel>

    @GET("cashgifts")
    fun getCashPrizes(@Header("Authorization") token: String?): Call<CashPrizeModel>

    @POST("gift-save")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun saveDailyGift(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<SaveGiftModel>

    /**
     * Reads data but is a POST: whatever selects the instructions travels in the JSON body, not
     * the URL, as it does for the act value, room and product lookups that follow.
     */
    @POST("act-instructions")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getInstructions(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<InstructionsModel>

    @POST("act1-values")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActOneValues(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActOneValuesModel>

    @POST("act1-rooms")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActOneRooms(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActOneRoomsModel>

    @POST("act1-products")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActOneProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActOneProductsModel>

    /**
     * Save endpoints pair with their product lookups: act1-products reads and act1-products-save
     * writes, each with its own reply model; act2 and act3 follow the same pairing below.
     */
    @POST("act1-products-save")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun saveActOneProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActOneProductSaveModel>

    /**
     * Takes no selector at all, unlike daily-challenge-products, which needs a JSON body.
     */
    @GET("daily-challenge-games")
    fun getDailyChallenges(@Header("Authorization") token: String?): Call<GetChallengesModel>

    @POST("act3-products")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActThreeProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActThreeProductsModel>

    /**
     * GetDailyProductsRepo.getDailyProducts enqueues this call and posts its body, or null, to its
     * LiveData.
     */
    @POST("daily-challenge-products")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getDailyChallengeProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<GetDailyProductsModel>

    @POST("daily-challenge-Instructions")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getDailyInstructions(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<DailyInstructionsModel>

    @POST("act2-values")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActTwoValues(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActTwoValuesModel>

    /**
     * The act2 lookups and the save below share the token-plus-JSON-string signature, so a
     * mistaken payload compiles fine and shows up only in the server's reply.
     */
    @POST("act2-products")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActTwoProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActTwoProductsModel>

    @POST("act2-products-save")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun saveActTwoProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActTwoProductSaveModel>

    /**
     * Same signature as the other act lookups, only kept on one line.
     */
    @POST("act3-values")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getActThreeValues(@Header("Authorization") token: String?, @Body params: String?): Call<ActThreeValuesModel>

    @POST("act3-products-save")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun saveActThreeProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<ActThreeProductSaveModel>

    @POST("daily-challenge-save")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun saveChallengeProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<DailySaveProductsModel>

    /**
     * RevealProductPriceRepo.revealDailyProducts enqueues this call and forwards its body, or
     * null, to its LiveData.
     */
    @POST("daily-challenge-price-reveal")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun revealProductPrice(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<RevealProductPriceModel>

    /**
     * useHint and useActTwoHint both return HintModel, so a change to that model affects both
     * acts; each mega-hint variant and the daily hints have their own models.
     */
    @POST("use-hint")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useHint(@Header("Authorization") token: String?, @Body params: String?): Call<HintModel>

    @POST("daily-challenge-use-hint")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useDailyHint(@Header("Authorization") token: String?, @Body params: String?): Call<DailyHintModel>

    @POST("use-mega-hint")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useMegaHint(@Header("Authorization") token: String?, @Body params: String?): Call<MegaHintModel>

    @POST("daily-challenge-mega-hint")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useDailyMegaHint(@Header("Authorization") token: String?, @Body params: String?): Call<DailyMegaHintModel>

    @POST("use-hint-act-2")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useActTwoHint(@Header("Authorization") token: String?, @Body params: String?): Call<HintModel>

    @POST("use-mega-hint-act-2")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useActTwoMegaHint(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<MegaHintAct2Model>

    /**
     * The method name differs from its path: requests go to act3-update-selections.
     */
    @POST("act3-update-selections")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun addMoreProducts(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<AddMoreProductsModel>

    /**
     * {requestUrl} is filled from the requestUrl argument and URL-encoded, so "2" yields
     * weekly-player-circle-act2; a null requestUrl fails the call with IllegalArgumentException,
     * because Retrofit rejects null path values.
     */
    @POST("weekly-player-circle-act{requestUrl}")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getPlayersCircle(
        @Header("Authorization") token: String?, @Body params: String?,
        @Path("requestUrl") requestUrl: String?
    ): Call<PlayerCircleModel>

    /**
     * Same substitution: potType "1" gives weekly-winner-act3-pot1. Here the path argument comes
     * before the body, the reverse of getPlayersCircle, so positional callers must keep that
     * order.
     */
    @POST("weekly-winner-act3-pot{potType}")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getWeeklyPotWinner(
        @Header("Authorization") token: String?, @Path("potType") potType: String?,
        @Body params: String?
    ): Call<WeeklyPotModel>

    @POST("use-extra-time")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun useExtraTime(@Header("Authorization") token: String?, @Body params: String?): Call<ExtraTimeModel>

    /**
     * Plain GET carrying only the Authorization header.
     */
    @GET("points")
    fun getQuestPoints(@Header("Authorization") token: String?): Call<GetPointsModel>

    @POST("redeem-points")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun redeemPoints(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<RedeemPointsModel>

    /**
     * records goes into the query string, so records = "20" gives points-log?records=20, and a
     * null records omits the parameter.
     */
    @GET("points-log")
    fun getCoinLogs(
        @Header("Authorization") token: String?,
        @Query("records") records: String?
    ): Call<CoinLogsModel>

    /**
     * Same records query as points-log, against the money-log path.
     */
    @GET("money-log")
    fun getMoneyLogs(
        @Header("Authorization") token: String?,
        @Query("records") records: String?
    ): Call<MoneyLogModel>

    @GET("daily-challenge-featured-products")
    fun getDailyFeaturedProducts(@Header("Authorization") token: String?): Call<FeaturedProductModel>

    /**
     * Both payment calls below send their JSON payload as a String body, with the same null-body
     * rule as the other POSTs.
     */
    @POST("apply-in-app-purchase")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun recordPayment(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<RecordPaymentModel>

    @POST("get-coins-using-money")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun redeemCoinsUsingMoney(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<RedeemCoinsModel>

    /**
     * Paths are capitalized and sent exactly as written; getGiftHistory addresses the monthly one.
     */
    @GET("GiftHistoryWeekly")
    fun getGiftHistoryWeekly(@Header("Authorization") token: String?): Call<GiftHistoryWeeklyModel>

    @GET("GiftHistoryMonthly")
    fun getGiftHistory(@Header("Authorization") token: String?): Call<GiftHistoryModel>

    /**
     * A POST with no body parameter: only the Authorization header and the declared Content-Type
     * go with it, so the caller supplies no payload.
     */
    @POST("get-in-app-purchase")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun getBuyProducts(@Header("Authorization") token: String?): Call<GetBuyProductsModel>

    @Multipart
    @POST("getPayuMoneyTxnHash")
    fun getPaymentHash(@Header("Authorization") token: String?,
        @Part("txnId") txnId: RequestBody?, @Part("amount") amount: RequestBody?,
        @Part("productInfo") productInfo: RequestBody?, @Part("firstName") firstName: RequestBody?,
        @Part("email") email: RequestBody?
    ): Call<PaymentHashModel>

    @Multipart
    @POST("getPayuMoneyTxnResponseHash")
    fun getPaymentResponseHash(
        @Header("Authorization") token: String?, @Part("txnId") txnId: RequestBody?,
        @Part("amount") amount: RequestBody?, @Part("productInfo") productInfo: RequestBody?,
        @Part("firstName") firstName: RequestBody?, @Part("email") email: RequestBody?,
        @Part("status") status: RequestBody?
    ): Call<PaymentResponseHashModel>

    @GET("daily-challenge-winners")
    fun getDailyWinners(@Header("Authorization") token: String?): Call<DailyWinnersModel>

    /**
     * actNumber = "3" gives get-earnings?act_no=3; a null actNumber omits the parameter.
     */
    @GET("get-earnings")
    fun getEarnings(
        @Header("Authorization") token: String?,
        @Query("act_no") actNumber: String?
    ): Call<EarningsModel>

    /**
     * Both leaderboard calls are POSTs with a JSON body, unlike the gift-history GETs, so any
     * selector goes in params instead of the URL.
     */
    @POST("who-reached-last-act")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun leaderBoardWeekly(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<LeaderWeeklyModel>

    @POST("who-won")
    @Headers("Content-Type:application/json; charset=UTF-8")
    fun leaderBoardTop(
        @Header("Authorization") token: String?, @Body params: String?
    ): Call<LeaderTopEarnersModel>

    /**
     * Uses the same records query parameter as the two log endpoints.
     */
    @GET("getMessages")
    fun getNotifications(
        @Header("Authorization") token: String?, @Query("records") records: String?
    ): Call<NotificationsListModel>
}
