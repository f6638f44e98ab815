/*
 * Takes the three picks the Wheel thread reports and shows each image with its product name in its
 * slot. This runs on the UI thread because the Wheel calls in from its own thread. Each slot's
 * index is stored on the activity before the name lookup reads it back.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.slot_machine.Wheel

internal class ActThreeWheelListener constructor(private val activity: ActThreeActivity): Wheel.WheelListener {

    override fun newImage(img: Bitmap, currentIndex: Int, img2: Bitmap, currentIndex2: Int, img3: Bitmap, currentIndex3: Int) {
        activity.runOnUiThread {
            activity.currentOneIndex = currentIndex
            activity.findViewById<AppCompatImageView>(R.id.ivSlideOne).setImageBitmap(img)
            activity.findViewById<AppCompatTextView>(R.id.tvSlideOne)
                .text = activity.actThreeProductsList[activity.currentOneIndex].name

            activity.currentTwoIndex = currentIndex2
            activity.findViewById<AppCompatImageView>(R.id.ivSlideTwo).setImageBitmap(img2)
            activity.findViewById<AppCompatTextView>(R.id.tvSlideTwo)
                .text = activity.actThreeProductsList[activity.currentTwoIndex].name

            activity.currentThreeIndex = currentIndex3
            activity.findViewById<AppCompatImageView>(R.id.ivSlideThree).setImageBitmap(img3)
            activity.findViewById<AppCompatTextView>(R.id.tvSlideThree)
                .text = activity.actThreeProductsList[activity.currentThreeIndex].name
        }
    }
}
