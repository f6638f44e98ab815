/*
 * Holds the list of games with instruction title and description and a day_ends_in count.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class Data(
    val games: ArrayList<Game> = ArrayList(),
    val instructions_description: String = "",
    val instructions_title: String = "",
    val day_ends_in: Long = 0
)
