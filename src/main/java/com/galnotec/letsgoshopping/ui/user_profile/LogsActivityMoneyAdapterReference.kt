/*
 * Exposes LogsActivity's moneyAdapter as a mutable Kotlin property reference bound to one activity
 * instance. Code holding the reference can read or replace that adapter. The base constructor
 * receives the activity, its class, the property name and the getter's JVM signature. get and set
 * cast the stored receiver back to LogsActivity and forward to the property.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Property reference to LogsActivity.moneyAdapter
internal class LogsActivityMoneyAdapterReference(activity: LogsActivity) : MutablePropertyReference0Impl(
    activity,
    LogsActivity::class.java,
    "moneyAdapter",
    "getMoneyAdapter()Lcom/galnotec/letsgoshopping/ui/user_profile/LogsActivity\$MoneyLogsAdapter;",
    0
) {
    public override fun get(): Any? = (receiver as LogsActivity).moneyAdapter

    /**
     * The new value is cast to MoneyLogsAdapter, so a value of any other type throws
     * ClassCastException.
     */
    public override fun set(value: Any?) {
        (receiver as LogsActivity).moneyAdapter = value as LogsActivity.MoneyLogsAdapter
    }
}
