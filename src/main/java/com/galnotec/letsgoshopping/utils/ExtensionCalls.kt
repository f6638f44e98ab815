/*
 * Only alertOkIntent changes an argument on the way through. Every other function forwards exactly
 * what it receives.
 */
package com.galnotec.letsgoshopping.utils

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import com.galnotec.letsgoshopping.helpers.PrefHelper
import okhttp3.RequestBody

// The functions of Extension.kt in the forms the callers use: receiver as first argument,
// or a plain function's argument as receiver. Each one hands over to the one in Extension.kt.

fun alertInternet(context: Context) { context.alertInternet() }

fun alertSessionExpire(context: Context) { context.alertSessionExpire() }

/**
 * The default is a new, empty Bundle on every call.
 */
fun openNewPage(context: Context, page: Any, bundle: Bundle = Bundle()) { context.openNewPage(page, bundle) }

fun getColorFromRes(context: Context, colorId: Int): Int = context.getColorFromRes(colorId)

fun openHomePage(context: Context) { context.openHomePage() }

fun hideKeyboard(context: Context, view: AppCompatEditText) { context.hideKeyboard(view) }

fun openSinglePage(context: Context, page: Any) { context.openSinglePage(page) }

/**
 * The dialog is cancelable unless the caller passes false.
 */
fun alertOk(context: Context, title: String, message: String, isCancelable: Boolean = true) { context.alertOk(title, message, isCancelable) }

/**
 * A null bundle becomes an empty Bundle, so the receiver form always gets one.
 */
fun alertOkIntent(context: Context, title: String, message: String, page: Any?, bundle: Bundle?, isSinglePage: Boolean) { context.alertOkIntent(title, message, page, bundle ?: Bundle(), isSinglePage) }

fun showInviteFriendAlert(context: Context, prefHelper: PrefHelper) { context.showInviteFriendAlert(prefHelper) }

/**
 * Inside these receiver forms, the one-argument call resolves to the top-level function, not back
 * to this extension, because the extension takes no argument.
 */
fun String.setTextHTML(): String = setTextHTML(this)

fun Any.printValue() { printValue(this) }

fun Context.showToast(message: String) { showToast(this, message) }

fun String.convertToRequestBody(): RequestBody = convertToRequestBody(this)

fun Context.isInternetAvailable(): Boolean = isInternetAvailable(this)

fun PrefHelper.soundOnButtonTap() { soundOnButtonTap(this) }

fun String.getNotificationTime(): String = getNotificationTime(this)
