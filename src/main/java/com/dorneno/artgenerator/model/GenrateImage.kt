/*
 * Response type for genrateImage; there are no SerializedName annotations, so property names must
 * match the JSON keys exactly.
 */
package com.dorneno.artgenerator.model

data class GenrateImage(
    val created_at: String,
    val generated_photo_keys: List<String>,
    val generation_error_code: Any,
    val id: String,
    val input_spec: InputSpec,
    val photo_url_list: List<String>,
    val premium: Boolean,
    val result: Result,
    val state: String,
    val updated_at: String,
    val user_id: String
)
