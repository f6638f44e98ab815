/*
 * Runs as its own thread. After waiting startIn ms, it ticks every frameDuration ms and reports
 * three random images from the shared imagesList, with their indices, to the listener. The loop
 * runs until stopWheel flips the volatile flag from another thread, and a tick already under way
 * still delivers its images.
 */
package com.galnotec.letsgoshopping.slot_machine

import android.graphics.Bitmap
import com.galnotec.letsgoshopping.utils.imagesList
import com.galnotec.letsgoshopping.utils.random

class Wheel(private val wheelListener: WheelListener?, private val frameDuration: Long, private val startIn: Long) : Thread() {
    @Volatile private var isStarted: Boolean = true
    private var currentIndex: Int = 0

    private fun nextImg() {
        currentIndex++
        if (currentIndex == imagesList.size) {
            currentIndex = 0
        }
    }

    override fun run() {
        try {
            sleep(startIn)
        } catch (ignored: InterruptedException) { }

        // An interrupt only cuts a sleep short, and the loop keeps going until stopWheel is
        // called.
        while (isStarted) {
            try {
                sleep(frameDuration)
            } catch (ignored: InterruptedException) { }

            nextImg()

            val rand1 = getRandomNumber()

            // A colliding value is redrawn once only
            var rand2 = getRandomNumber()
            if (rand2 == rand1) {
                rand2 = getRandomNumber()
            }

            var rand3  = getRandomNumber()
            // Even after the redraw, two or three picks can still match, so the listener must
            // accept repeated indices.
            if (rand3 == rand1 || rand3 == rand2) {
                rand3 = getRandomNumber()
            }

            wheelListener?.newImage(imagesList[rand1], rand1,
                imagesList[rand2],rand2,
                imagesList[rand3],rand3)
        }
    }

    /**
     * Draws from 0 to imagesList.size - 1, reading the size on each call. Images added or removed
     * by the Glide targets therefore change the range between ticks.
     */
    private fun getRandomNumber() = (0 until imagesList.size).random()

    fun stopWheel() {
        isStarted = false
    }

    interface WheelListener {
        fun newImage(img: Bitmap, currentIndex: Int, img2: Bitmap, currentIndex2: Int, img3: Bitmap, currentIndex3: Int)
    }
}
