/*
 * Describes a hint by id, name and thumbnail; the id is -1 unless given.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class Hint(
    val id: Int = -1,
    val name: String = "",
    val thumbnail: String = ""
)
