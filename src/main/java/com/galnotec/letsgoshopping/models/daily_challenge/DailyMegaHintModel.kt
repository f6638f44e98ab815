/*
 * Immutable reply with just a message and a status, -1 by default.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class DailyMegaHintModel(
    val message: String = "",
    val status: Int = -1
)
