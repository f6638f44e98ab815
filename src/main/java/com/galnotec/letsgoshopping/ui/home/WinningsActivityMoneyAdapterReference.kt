package com.galnotec.letsgoshopping.ui.home

// Mutable reference to the activity's moneyAdapter property
internal class WinningsActivityMoneyAdapterReference(private val activity: WinningsActivity) {
    fun get(): Any? {
        return activity.moneyAdapter
    }

    /**
     * Fails on null or on any value other than a MoneyLogsAdapter.
     */
    fun set(value: Any?) {
        activity.moneyAdapter = value as WinningsActivity.MoneyLogsAdapter
    }
}
