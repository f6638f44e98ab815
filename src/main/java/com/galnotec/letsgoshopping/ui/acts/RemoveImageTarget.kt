/*
 * Glide target that removes a matching entry from the shared imagesList once a bitmap loads, which
 * shrinks the Wheel's range. If nothing matches, the list stays unchanged.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galnotec.letsgoshopping.utils.imagesList

class RemoveImageTarget: CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imagesList.remove(resource)
    }
}
