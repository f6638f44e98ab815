/*
 * Wraps a list of Product, empty by default.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class FeatureModelData(
    val products: ArrayList<Product> = ArrayList()
)
