/*
 * Holds a fixed drawable, name and id, plus a mutable isSelected flag.
 */
package com.dorneno.artgenerator.model

data class ItemsViewModel(
    val drawable: Int,
    val name:String,
    val id:Int,
    var isSelected:Boolean
)
