/*
 * Pairs a PriceHint with a balance_coins count that defaults to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class PriceData(
    val hint: PriceHint = PriceHint(),
    val balance_coins: Int = -1
)
