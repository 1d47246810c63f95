/*
 * Demo list item holding mutable text and an Int image value.
 */
package com.dorneno.artgenerator.model

data class Demo_model(
    var str: String, val image: Int
)
