/*
 * Wraps a FeatureModelData payload with a message and an Int status that defaults to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class FeaturedProductModel(
    val data: FeatureModelData = FeatureModelData(),
    val message: String = "",
    val status: Int = -1
)
