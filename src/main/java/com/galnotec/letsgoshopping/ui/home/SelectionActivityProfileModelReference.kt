/*
 * Wraps a SelectionActivity so its profileModel property can be read and written through a
 * property reference. get reads the field, and set writes it. set casts the value to
 * ProfileViewModel, so any other type or null throws.
 */
package com.galnotec.letsgoshopping.ui.home

import com.galnotec.letsgoshopping.view_models.ProfileViewModel
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SelectionActivityProfileModelReference(selectionActivity: SelectionActivity) :
    MutablePropertyReference0Impl(selectionActivity, SelectionActivity::class.java, "profileModel", "getProfileModel()Lcom/galnotec/letsgoshopping/view_models/ProfileViewModel;", 0) {

    override fun get(): Any? {
        return (receiver as SelectionActivity).profileModel
    }

    override fun set(value: Any?) {
        (receiver as SelectionActivity).profileModel = value as ProfileViewModel
    }
}
