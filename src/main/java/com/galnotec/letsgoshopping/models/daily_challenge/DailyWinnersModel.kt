/*
 * Carries a list of WinnersData with a message and status.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

/**
 * All fields default, with status at -1 and an empty list.
 */
data class DailyWinnersModel(
    val message: String = "",
    val status: Int = -1,
    val data: ArrayList<WinnersData> = ArrayList()
)
