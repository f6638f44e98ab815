/*
 * Holds one winner's name, email, money, player_id and source; numeric fields default to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class WinnersData(
    val email: String = "",
    val money: Int = -1,
    val name: String = "",
    val player_id: Int = -1,
    val source: String = ""
)
