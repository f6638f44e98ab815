/*
 * Wraps PriceData with a message and a status that defaults to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class RevealProductPriceModel(
    val data: PriceData = PriceData(),
    val message: String = "",
    val status: Int = -1
)
