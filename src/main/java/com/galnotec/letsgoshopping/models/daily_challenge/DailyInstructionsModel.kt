/*
 * Immutable reply carrying instruction data, a message and a status, -1 by default.
 */
package com.galnotec.letsgoshopping.models.daily_challenge

data class DailyInstructionsModel(
    val data: InstructionData = InstructionData(),
    val message: String = "",
    val status: Int = -1
)
