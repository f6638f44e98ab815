/*
 * Pairs a Hint with in_combination and balance_coins counts, both -1 unless given.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class HintData(
    val hint: Hint = Hint(),
    val in_combination: Int = -1,
    val balance_coins: Int = -1
)
