/*
 * Holds a game's title, status text and three Long timings, each defaulting to 0.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class Game(
    val ends_in: Long = 0L,
    val opens_in: Long = 0L,
    val starts_in: Long = 0L,
    val status: String = "",
    val title: String = ""
)
