/*
 * Records one player's money from a source over a week span, with name and email.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

/**
 * Ints default to -1 and strings to empty, and the week bounds stay plain strings.
 */
data class Earning(
    val email: String = "",
    val money: Int = -1,
    val name: String = "",
    val player_id: Int = -1,
    val source: String = "",
    val week_ends_on: String = "",
    val week_started_on: String = ""
)
