/*
 * Shared helpers that activities call for dialogs, navigation, time formatting, connectivity
 * checks, hashing, request bodies and HTML handling, along with the preference key names and regex
 * fragments they rely on. The three dialog builders all inflate the same layout_dialog, hide its
 * cancel label and wire only the confirm label, so each one differs only in what confirm does.
 * Navigation goes through openNewPage, openSinglePage and openHomePage, which start an activity
 * from a passed instance's class and then run the card transition. Time helpers compare stored
 * millisecond stamps or formatted strings against the current clock.
 */
package com.galnotec.letsgoshopping.utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.helpers.SoundHelper
import com.galnotec.letsgoshopping.ui.home.SelectionActivity
import com.galnotec.letsgoshopping.ui.registration.LoginActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tyrantgit.explosionfield.ExplosionField
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Matches an opening tag, with optional attributes whose values may be double-quoted,
 * single-quoted or bare; tagSelfClosing is the same pattern ending in "/>".
 */
const val tagStart =
    "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>"
const val tagEnd = "\\</\\w+\\>"
const val tagSelfClosing =
    "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>"
/**
 * Needs a letter followed by at least one letter or digit, so "&amp;" matches but a lone "&" or
 * "&a;" does not.
 */
const val htmlEntity = "&[a-zA-Z][a-zA-Z0-9]+;"

//Local Storage
const val SHARED_PREF = "pref_lets_go_shopping_1"

const val PREF_EMAIL = "pref_email"
const val PREF_NAME = "pref_name"
const val PREF_USER_ID = "pref_user_id"
const val PREF_COINS = "pref_coins"
const val PREF_POINTS = "pref_points"
const val PREF_GAME_LOSS_COUNT = "pref_game_loss_count"
const val PREF_AUTH_TOKEN = "pref_auth_token"
const val PREF_MUSIC_ENABLED = "pref_music_enabled"
const val PREF_SOUND_ENABLED = "pref_sound_enabled"
const val PREF_REFERRAL_CODE = "pref_referral_code"
const val PREF_IS_INVITE_POP_UP_COUNT = "pref_invite_pop_up_count"
const val PREF_IS_INVITE_POP_UP_SHOW_TIME = "pref_invite_pop_up_time"
const val PREF_DEVICE_TOKEN = "pref_device_token"
const val PREF_PRODUCT_CONSUME = "pref_product_consume"

const val COUNTRY_ID = 101;

const val TOKEN_BEARER = "Bearer "

/**
 * Process-wide mutable list shared by every caller of this file; nothing here adds to it or clears
 * it.
 */
var imagesList = ArrayList<Bitmap>()

/**
 * DOTALL lets the ".*" between a start and end tag span newlines, so a multi-line block such as
 * "<p>a\nb</p>" counts as one match.
 */
val htmlPattern = Pattern.compile("($tagStart.*$tagEnd)|($tagSelfClosing)|($htmlEntity)",
    Pattern.DOTALL);

const val MERCHANT_KEY = "YOUR_MERCHANT_KEY"
const val PAYMENT_SALT = "YOUR_PAYMENT_SALT"
const val MERCHANT_ID = "YOUR_MERCHANT_ID"

/**
 * isCancelable does not change back-button behaviour, because the dialog is always non-cancelable;
 * when false, it turns the confirm label into an update button that opens the store page before
 * closing.
 */
public fun Context.alertOk(title: String, message: String, isCancelable: Boolean = true) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    dialog.setContentView(R.layout.layout_dialog)

    val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
    tvTitle.text = title
    val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
    tvMsg.text = message
    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    tvCancel.text = resources.getString(android.R.string.cancel)
    tvCancel.visibility = View.GONE

    val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
    tvConfirm.text = resources.getString(android.R.string.ok)

    if (!isCancelable) {
        tvConfirm.text = getString(R.string.update);
        tvConfirm.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.galnotec.letsgoshopping")
            )
            startActivity(intent)
            dialog.cancel()
        }
    } else {
        tvConfirm.setOnClickListener {
            dialog.cancel()
        }
    }
    dialog.show()
}

/**
 * The confirm button clears the whole task and opens LoginActivity, so no earlier screen stays on
 * the back stack after the session ends.
 */
public fun Context.alertSessionExpire() {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    dialog.setContentView(R.layout.layout_dialog)

    val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
    tvTitle.text = getString(R.string.session_expired);
    val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
    tvMsg.text = getString(R.string.session_expired_desc);

    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    tvCancel.text = resources.getString(android.R.string.cancel)
    tvCancel.visibility = View.GONE

    val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
    tvConfirm.text = resources.getString(android.R.string.ok)
    tvConfirm.setOnClickListener {
        openSinglePage(LoginActivity());
        dialog.cancel()
    }
    dialog.show()
}

/**
 * page is used only for its runtime class, so any instance of the target activity works. With a
 * null page, confirm finishes the current screen instead, which needs this Context to be an
 * Activity. isSinglePage picks between clearing the task and a normal push.
 */
fun Context.alertOkIntent(
    title: String,
    message: String,
    page: Any?,
    bundle: Bundle = Bundle(),
    isSinglePage: Boolean = false
) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    dialog.setContentView(R.layout.layout_dialog)

    val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
    tvTitle.text = title
    val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
    tvMsg.text = message
    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    tvCancel.text = resources.getString(android.R.string.cancel)
    tvCancel.visibility = View.GONE

    val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
    tvConfirm.text = resources.getString(android.R.string.ok)
    tvConfirm.setOnClickListener {
        if (page != null) {
            if (isSinglePage) {
                openSinglePage(page, bundle)
            } else {
                startActivity(Intent(this, page.javaClass).putExtras(bundle))
                Animatoo.animateCard(this)
            }
        } else {
            (this as Activity).finish()
        }

        dialog.cancel()
    }
    dialog.show()
}

/**
 * Both bounds are inclusive: for 3..7 the span is 7 + 1 - 3 = 5, so nextInt(5) gives 0..4, and
 * adding 3 gives 3..7.
 */
public fun IntRange.random(): Int {
    return Random().nextInt(endInclusive + 1 - start) + start
}

fun printValue(value: Any) {
    // Debug output is disabled.
}

/**
 * Reads the whole raw game_rules resource as text and parses it; malformed JSON makes the
 * JSONObject constructor throw JSONException.
 */
fun Context.getGameRules(): JSONObject {
    val inputStream: InputStream = resources.openRawResource(R.raw.game_rules)
    val rules = inputStream.bufferedReader().use { it.readText() }
    return JSONObject(rules);
}

/**
 * Input must match "dd-MMM-yyyy hh:mm a", or parse throws. The current time is formatted and
 * parsed with that same pattern, so both sides are cut to whole minutes before they are
 * subtracted.
 */
fun getNotificationTime(messageDateOne: String): String {
    val sdf = SimpleDateFormat("dd-MMM-yyyy hh:mm a")
    val date = sdf.parse(messageDateOne)!!
    val date2 = sdf.parse(getDate())!!
    val diff = date2.time - date.time

    // seconds
    val different: Long = TimeUnit.MILLISECONDS.toSeconds(diff)

    val hoursInSeconds: Long = 3600

    // Integer division truncates: a gap of 30 h 50 min is 111000 s, and 111000 / 3600 = 30, which
    // falls in the "Yesterday" band.
    val hours = (different / hoursInSeconds).toString()

    printValue("hour: $hours")

    // Under 24 hours shows only the clock time. A future date gives a negative hour count and also
    // lands here.
    if (hours.toInt() < 24) {
        val sdf2 = SimpleDateFormat("hh:mm a")
        val date3 = Date(date.time)
        return sdf2.format(date3)
    } else if (24 <= hours.toInt() && 48 >= hours.toInt()) {
        return "Yesterday"
    } else {
        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        val date3 = Date(date.time)
        return sdf2.format(date3)

    }


}

/**
 * Produces "now" in the same pattern getNotificationTime parses, which keeps both of its parses
 * symmetric.
 */
private fun getDate(): String {
    val cal: Calendar = Calendar.getInstance()
    cal.setTimeInMillis(System.currentTimeMillis())
    val date: Date = cal.getTime()
    val sdf = SimpleDateFormat("dd-MMM-yyyy hh:mm a")
    return sdf.format(date)
}


/**
 * Example: 3725 s gives hours 1, minutes 125 / 60 = 2 and seconds 5, padded to "01:02:05". Hours
 * are never capped, so 360000 s gives "100:00:00".
 */
fun convertSecondToComponents(totalSecs: Long): String {
    var hours = (totalSecs / 3600).toString()
    var minutes = (totalSecs % 3600 / 60).toString()
    var seconds = (totalSecs % 60).toString()

    // digits addition
    if (hours.length == 1) hours = "0$hours"
    if (minutes.length == 1) minutes = "0$minutes"
    if (seconds.length == 1) seconds = "0$seconds"


    return "$hours:$minutes:$seconds"
}

/**
 * Casts this Context to Activity, which both the explosion overlay and the window attachment need.
 * The full-screen translucent dialog can only be left by Retry or Settings, since back is
 * disabled.
 */
fun Context.alertInternet() {
    val explosionField = ExplosionField.attach2Window(this as Activity)
    val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
    dialog.setCancelable(false)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.layout_no_internet)
    val window = dialog.window!!
    val wlp = window.attributes

    wlp.gravity = Gravity.CENTER
    window.setAttributes(wlp)
    dialog.window!!.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val btRetry = dialog.findViewById<AppCompatButton>(R.id.btRetry)
    btRetry.setOnClickListener {
        // The explosion runs on the dialog's own decor view before the dialog closes; Retry only
        // dismisses the dialog and does no connectivity check of its own.
        explosionField.explode(window.decorView)
        dialog.cancel()
    }

    val btSettings = dialog.findViewById<AppCompatButton>(R.id.btSettings)
    btSettings.setOnClickListener {
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
        dialog.cancel()
    }
    dialog.show()
}


/**
 * Pushes the target on top of the current stack; extras default to an empty Bundle.
 */
fun Context.openNewPage(page: Any, bundle: Bundle = Bundle()) {
    startActivity(Intent(this, page.javaClass).putExtras(bundle))
    Animatoo.animateCard(this)
}

/**
 * FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK; combined, they
 * drop every existing activity in the task, so back from the new page exits the app.
 */
fun Context.openSinglePage(page: Any, bundle: Bundle = Bundle()) {
    startActivity(
        Intent(this, page.javaClass).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtras(bundle)
    )
    Animatoo.animateCard(this)
}

fun Context.openHomePage() {
    startActivity(
        Intent(
            this,
            SelectionActivity::class.java
        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    )
    Animatoo.animateCard(this)
}

/**
 * Works only if the view is still attached; without a window token, the hide request has nothing
 * to target.
 */
fun Context.hideKeyboard(view: AppCompatEditText) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Checks only what transport the active network uses, not whether it actually reaches the
 * internet. Below API 23 (M), and whenever there is no active network, the result stays false.
 */
fun isInternetAvailable(context: Context): Boolean {
    var result = false
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        connectivityManager?.run {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        }
    }
    return result
}

/**
 * Wraps an already serialized JSON string; it does not check that the text is valid JSON.
 */
fun convertToRequestBody(value: String): RequestBody {
    return value.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}

fun soundOnButtonTap(prefHelper: PrefHelper) {
    SoundHelper.playSound(SoundHelper.SOUND_BUTTON_CLICK, prefHelper);
}

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/**
 * toHours truncates, so 23 h 59 min counts as 23 and returns false; it becomes true once 24 full
 * hours have passed since oldTime.
 */
fun getTimeDifference(oldTime: Long): Boolean {
    val currentTime = System.currentTimeMillis()
    val currentTimeData: Date = Date(currentTime)
    val oldDate = Date(oldTime)
    val diff: Long = currentTimeData.time - oldDate.time
    val hours = TimeUnit.MILLISECONDS.toHours(diff)

    return hours >= 24
}

/**
 * Exact complement of getTimeDifference for the same oldTime: true while fewer than 24 full hours
 * have passed.
 */
fun getInviteTimeDifference(oldTime: Long): Boolean {
    val currentTime:Long = System.currentTimeMillis()
    val currentTimeData: Date = Date(currentTime)
    val oldDate = Date(oldTime)
    val diff: Long = currentTimeData.time - oldDate.time
    val hours = TimeUnit.MILLISECONDS.toHours(diff)

    return hours < 24
}

/**
 * Groups digits in threes using the default locale's separator, e.g. 1234567 becomes "1,234,567"
 * in an English locale; negative values keep their sign.
 */
fun formatAmount(value: Int): String {
    val formatter = DecimalFormat("#,###,###")
    return formatter.format(value)
}

/**
 * The referral code is read from preferences and appended as is; a missing code leaves the message
 * ending after the dash.
 */
fun Context.showInviteFriendAlert(prefHelper: PrefHelper) {
    val sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.type = "text/plain"
    sendIntent.putExtra(
        Intent.EXTRA_TEXT,
        "Download and enjoy Let's Go Shopping at https://www.game-site.example/ \n\n use my promo code for signing up - " + prefHelper.getString(
            PREF_REFERRAL_CODE
        )
    )
    startActivity(Intent.createChooser(sendIntent, "Share:"))
}

/**
 * Encodes the string as UTF-8 and hex-encodes the 64-byte SHA-512 digest into 128 lowercase
 * characters. If the algorithm is unavailable, the empty builder is returned as "".
 */
fun hashCalculation(str: String): String {
    val input: ByteArray = str.toByteArray()
    val sb = StringBuilder()
    try {
        val md: MessageDigest = MessageDigest.getInstance("SHA-512")
        md.reset()
        md.update(input)
        val bytes = md.digest()
        for (aByte in bytes) {
            val hex = Integer.toHexString(0xff and aByte.toInt())
            // toHexString drops leading zeros, so byte 0x0a gives "a"; the padding keeps every
            // byte at exactly two characters.
            if (hex.length == 1) sb.append("0")
            sb.append(hex)
        }
    } catch (ex: NoSuchAlgorithmException) {
    }
    return sb.toString()
}

/**
 * The market: scheme needs an installed store app; without one, startActivity throws
 * ActivityNotFoundException, and the browser URL is opened instead.
 */
fun Context.openGooglePlayStore(appPackageName:String) {
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (anfe: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

/**
 * A null theme means theme-dependent color attributes are not resolved.
 */
fun Context.getColorFromRes(colorId: Int): Int {
    return ResourcesCompat.getColor(resources, colorId, null)
}

/**
 * find() succeeds if any tag, self-closing tag or entity appears anywhere, so "a < b" is plain
 * text but "Tom &amp; Jerry" is treated as HTML.
 */
fun isHtml(s: String): Boolean {
    val matcher = htmlPattern.matcher(s);
    return matcher.find();
}

/**
 * Returns plain text, not styled text: HTML input has its tags stripped and entities decoded, and
 * anything else is returned unchanged. FROM_HTML_MODE_LEGACY on API 24 and up matches the older
 * single-argument parse.
 */
fun setTextHTML(html: String):String{
    if (isHtml(html)) {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(html).toString()
        }
    }

    return html;
}
