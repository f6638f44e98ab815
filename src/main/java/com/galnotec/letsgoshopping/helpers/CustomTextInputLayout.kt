/*
 * A TextInputLayout that adds only the plain and attribute constructors, so it can be built in
 * code and inflated from XML layouts.
 */
package com.galnotec.letsgoshopping.helpers

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

class CustomTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
