/*
 * Immutable reply holding hint data, a message and a status, -1 by default.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class DailyHintModel(
    val data: HintData = HintData(),
    val message: String = "",
    val status: Int = -1
)
