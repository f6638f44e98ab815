/*
 * Reads and writes single string, int and boolean values in one private SharedPreferences file
 * named by SHARED_PREF. Each write opens its own editor and uses apply, so it returns before the
 * value reaches disk, though later reads already see it.
 */
package com.galnotec.letsgoshopping.helpers

import android.content.Context
import android.content.SharedPreferences
import com.galnotec.letsgoshopping.utils.SHARED_PREF

class PrefHelper(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    /**
     * A missing key gives 0, never null.
     */
    fun getInt(key: String): Int? {
        return sharedPreferences.getInt(key, 0)
    }

    fun getBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Always returns true or false despite the nullable type.
     */
    fun contains(key: String): Boolean? {
        return sharedPreferences.contains(key)
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    /**
     * Removes every key in the file, including ones written by other code using the same name.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }
}
