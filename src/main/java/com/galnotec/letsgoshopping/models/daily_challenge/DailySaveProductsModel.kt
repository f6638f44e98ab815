/*
 * Wraps SaveProductsData with a message and status code.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

/**
 * Only data has a default, so callers must pass message and status.
 */
data class DailySaveProductsModel(
    val `data`: SaveProductsData = SaveProductsData(),
    val message: String,
    val status: Int
)
