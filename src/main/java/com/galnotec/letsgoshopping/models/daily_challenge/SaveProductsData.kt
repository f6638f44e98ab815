/*
 * Groups a challenge result: correct and total product counts, earnings, instruction texts and the
 * winning product combinations.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

import java.util.ArrayList

data class SaveProductsData(
    val all_matched: String = "",
    val correct_products: Int = -1,
    val day_ends_in: Long = 0L,
    val earnings: ArrayList<Earning> = arrayListOf(),
    val instruction_description: String = "",
    val instruction_title: String = "",
    val slot_ends_in: Long = 0,
    val total_products: Int = -1,
    val winning_products_combination: ArrayList<WinningProductsCombination> = arrayListOf()
)
