/*
 * Has the same fields as Hint plus an Int price; id and price default to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class PriceHint(
    val id: Int = -1,
    val name: String = "",
    val price: Int = -1,
    val thumbnail: String = ""
)
