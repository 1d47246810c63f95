/*
 * Thin wrapper over the private "SharePrefs" preferences file. Missing keys read as 0 or as an
 * empty string. Writes go through apply(), so a new value can be read back at once and reaches
 * disk later.
 */
package com.dorneno.artgenerator.utils

import android.content.Context

class SharePrefs(context: Context) {
    private val prefs = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE)

    fun getLong(key: String): Long = prefs.getLong(key, 0)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
