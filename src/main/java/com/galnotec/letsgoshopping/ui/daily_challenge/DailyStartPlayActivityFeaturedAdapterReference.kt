/*
 * Exposes the activity's featuredAdapter as a mutable property reference bound to one
 * DailyStartPlayActivity receiver, which get and set reach through casts.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import kotlin.jvm.internal.MutablePropertyReference0Impl

private class DailyStartPlayActivityFeaturedAdapterReference(receiver: DailyStartPlayActivity) :
    MutablePropertyReference0Impl(
        receiver,
        DailyStartPlayActivity::class.java,
        "featuredAdapter",
        "getFeaturedAdapter()Lcom/galnotec/letsgoshopping/ui/daily_challenge/DailyStartPlayActivity\$FeaturedProductsAdapter;",
        0
    ) {

    override fun get(): Any? {
        return (receiver as DailyStartPlayActivity).featuredAdapter
    }

    /**
     * The cast fails for any value that is not a FeaturedProductsAdapter, including null.
     */
    override fun set(value: Any?) {
        (receiver as DailyStartPlayActivity).featuredAdapter =
            value as DailyStartPlayActivity.FeaturedProductsAdapter
    }
}
