/*
 * Builds one shared Retrofit client on the first request and reuses it afterwards. The client has
 * a logging interceptor and a second interceptor that reads every response body as JSON. When the
 * body has a "message", the HTTP code goes to checkStatusCode. That method handles 401 and 403 by
 * clearing stored preferences and opening the login screen, and shows the message for every code
 * except 200 and 400. Work the user sees is posted to the main looper, because an interceptor may
 * run off the main thread.
 */
package com.galnotec.letsgoshopping.retrofit

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galnotec.letsgoshopping.BuildConfig
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.registration.LoginActivity
import com.galnotec.letsgoshopping.utils.MyApplication
import com.galnotec.letsgoshopping.utils.openSinglePage
import com.galnotec.letsgoshopping.utils.showToast
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitRequest {
    /**
     * Stays null until the first getRetrofitInstance call. Later calls return this instance and
     * never read the base URL property again.
     */
    private var retrofit: Retrofit? = null

    fun getRetrofitInstance(): Retrofit {
        if (retrofit == null) {
            val client: OkHttpClient.Builder = OkHttpClient.Builder()
            // Logging is added first, so it wraps the rewriting interceptor below and logs the
            // rebuilt response.
            client.addInterceptor(loggingInterceptor())
            client.addInterceptor(Interceptor { chain ->
                val originalResponse: Response = chain.proceed(chain.request())
                val originalBody: ResponseBody = originalResponse.body!!
                val newBodyString: String = originalBody.string()
                val mediaType: MediaType? = originalBody.contentType()

                // JSONObject throws when the body is not JSON or has no message key. Only in that
                // case does the fallback toast appear, and only for codes outside 200 to 299.
                try {
                    val jObj = JSONObject(newBodyString)
                    checkStatusCode(PrefHelper(MyApplication.applicationContext()), MyApplication.applicationContext(), originalResponse.code, jObj.getString("message"))
                } catch (e: Exception) {
                    if (!originalResponse.isSuccessful) showErrorToast(MyApplication.applicationContext(), "Server Down, Please try again")
                }
                // The body was consumed above, so it is rebuilt for the caller
                originalResponse.newBuilder().body(newBodyString.toResponseBody(mediaType)).build()
            })
            // The whole call is capped at 20 s, connecting at 10 s and each read at 20 s.
            client.callTimeout(20, TimeUnit.SECONDS)
            client.connectTimeout(10, TimeUnit.SECONDS)
            client.readTimeout(20, TimeUnit.SECONDS)
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("letsgoshopping.baseUrl", "https://backend.storegame.example/api/")!!)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }

    /**
     * Example: a 401 carrying message X posts a session reset and a toast of X, a 404 only toasts
     * X, and 200 or 400 do nothing.
     */
    internal fun checkStatusCode(prefHelper: PrefHelper, cContext: Context, code: Int, msg: String) {
        when (code) {
            400 -> { }
            401 -> {
                userSessionExpired(prefHelper, cContext, msg)
            }
            403 -> {
                userSessionExpired(prefHelper, cContext, msg)
            }
            200 -> { }
            500 -> showErrorToast(cContext, msg)
            else -> showErrorToast(cContext, msg)
        }
    }

    private fun userSessionExpired(prefHelper: PrefHelper, cContext: Context, msg: String) {
        // Posted to the main thread because a Toast needs a looper thread. Preferences are cleared
        // before the login page opens and the message shows.
        Handler(Looper.getMainLooper()).post {
            prefHelper.clear()
            cContext.openSinglePage(LoginActivity())
            cContext.showToast(msg)
        }
    }

    internal fun showErrorToast(cContext: Context, msg: String) {
        Handler(Looper.getMainLooper()).post {
            cContext.showToast(msg)
        }
    }

    private fun loggingInterceptor(): HttpLoggingInterceptor {
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        // Bodies are logged only in debug builds, and other builds log nothing.
        interceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return interceptor
    }
}
