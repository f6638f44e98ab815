/*
 * Describes a featured product, as listed in DailyProductsData, by id, name and thumbnail.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class FeaturedProduct(
    val id: Int = -1,
    val name: String = "",
    val thumbnail: String = ""
)
