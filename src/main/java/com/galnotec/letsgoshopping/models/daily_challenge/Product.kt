/*
 * Every field has a default; only isSelected and showPrice can change after construction.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class Product(
    val id: Int = -1,
    val name: String = "",
    val price: Int = -1,
    val thumbnail: String = "",
    val url: String = "",
    var isSelected: Boolean = false,
    var showPrice: Boolean = false
)
