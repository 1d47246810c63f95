/*
 * Bundles a prompt string with two Int settings, display_freq and style.
 */
package com.dorneno.artgenerator.model

data class InputSpec(
    val display_freq: Int,
    val prompt: String,
    val style: Int
)
