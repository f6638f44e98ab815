/*
 * Keeps a static handle to the running Application so code without a Context can reach the
 * application context. On start it initialises Firebase and the tap sound.
 */
package com.galnotec.letsgoshopping.utils

import android.app.Application
import android.content.Context
import com.galnotec.letsgoshopping.helpers.SoundHelper
import com.google.firebase.FirebaseApp

class MyApplication : Application() {

    /**
     * This is set at construction, so applicationContext() works even before onCreate. Called
     * before construction, the !! throws.
     */
    init {
        instance = this
    }

    companion object {
        private var instance: MyApplication? = null

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // loads the button click sound that SoundHelper.playSound plays
        SoundHelper(this)
    }
}
