/*
 * Wraps a DailyProductsData payload with a message and an Int status that defaults to -1.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class GetDailyProductsModel(
    val data: DailyProductsData = DailyProductsData(),
    val message: String = "",
    val status: Int = -1
)
