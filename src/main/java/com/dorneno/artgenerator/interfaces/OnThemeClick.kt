/*
 * Click callback for a list that reports a theme id or a demo item.
 */
package com.dorneno.artgenerator.interfaces

import com.dorneno.artgenerator.model.Demo_model

interface OnThemeClick {
    fun onThemeClick(id: Int)
    fun onDemoClick(model: Demo_model)
}
