package com.galnotec.letsgoshopping.models.daily_challenge

/**
 * Mutable product record: id, name, thumbnail, price as text, plus featured and selected flags.
 */
data class DailyProduct(
    var id: Int = -1,
    var name: String = "",
    var thumbnail: String = "",
    var productPrice: String = "",
    var isFeaturedProduct: Boolean = false,
    var isSelected: Boolean = false
)
