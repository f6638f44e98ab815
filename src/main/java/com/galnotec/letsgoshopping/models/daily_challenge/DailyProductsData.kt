/*
 * Groups a daily game's product and featured product lists with its correct, total and target
 * counts.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

/**
 * Every Int defaults to -1 and every list to empty, so it builds with no arguments.
 */
data class DailyProductsData(
    val count_of_correct_products: Int = -1,
    val featured_products: ArrayList<FeaturedProduct> = ArrayList(),
    val game_id: Int = -1,
    val products: ArrayList<DailyProduct> = ArrayList(),
    val target: Int = -1,
    val total_products: Int = -1
)
