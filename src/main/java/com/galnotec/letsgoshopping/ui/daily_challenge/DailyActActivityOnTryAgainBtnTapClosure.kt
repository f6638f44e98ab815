/*
 * Returns a bound reference to the given activity's correctPAdapter member, tied to that activity
 * instance.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

fun DailyActActivityOnTryAgainBtnTapClosure(activity: DailyActActivity) = activity::correctPAdapter
