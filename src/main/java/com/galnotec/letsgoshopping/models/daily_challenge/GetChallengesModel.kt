/*
 * Wraps a Data payload with a message and an Int status that defaults to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class GetChallengesModel(
    val data: Data = Data(),
    val message: String = "",
    val status: Int = -1
)
