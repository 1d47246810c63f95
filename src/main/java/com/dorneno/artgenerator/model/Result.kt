/*
 * Holds one string, final; the backticks let a modifier keyword serve as a name.
 */
package com.dorneno.artgenerator.model

data class Result(
    val `final`: String
)
