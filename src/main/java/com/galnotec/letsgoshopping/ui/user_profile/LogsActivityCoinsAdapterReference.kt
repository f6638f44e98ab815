/*
 * Exposes LogsActivity's coinsAdapter as a mutable Kotlin property reference bound to one activity
 * instance. Code holding the reference can read or replace that adapter. The base constructor
 * receives the activity, its class, the property name and the getter's JVM signature. get and set
 * cast the stored receiver back to LogsActivity and forward to the property.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Property reference to LogsActivity.coinsAdapter
internal class LogsActivityCoinsAdapterReference(activity: LogsActivity) : MutablePropertyReference0Impl(
    activity,
    LogsActivity::class.java,
    "coinsAdapter",
    "getCoinsAdapter()Lcom/galnotec/letsgoshopping/ui/user_profile/LogsActivity\$CoinLogsAdapter;",
    0
) {
    public override fun get(): Any? = (receiver as LogsActivity).coinsAdapter

    /**
     * The new value is cast to CoinLogsAdapter, so a value of any other type throws
     * ClassCastException.
     */
    public override fun set(value: Any?) {
        (receiver as LogsActivity).coinsAdapter = value as LogsActivity.CoinLogsAdapter
    }
}
