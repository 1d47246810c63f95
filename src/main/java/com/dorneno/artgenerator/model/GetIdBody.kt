/*
 * Request body for getId: an input spec plus a premium flag.
 */
package com.dorneno.artgenerator.model

data class GetIdBody(
    val input_spec: InputSpec,
    val is_premium: Boolean
)
