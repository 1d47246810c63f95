/*
 * Response type for getId, with SerializedName mapping each snake_case JSON key onto a camelCase
 * property. Every property is nullable, so keys missing from the response leave nulls that callers
 * must check. Expose only takes effect when Gson is built with
 * excludeFieldsWithoutExposeAnnotation, and every field here carries it.
 */
package com.dorneno.artgenerator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetIdModel(

    @SerializedName("id")
    @Expose
    var id: String?,
    @SerializedName("user_id")
    @Expose
    var userId: String?,
    @SerializedName("input_spec")
    @Expose
    var inputSpec: InputSpec?,
    @SerializedName("state")
    @Expose
    var state: String?,
    @SerializedName("premium")
    @Expose
    var premium: Boolean?,
    @SerializedName("created_at")
    @Expose
    var createdAt: String?,
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String?,
    @SerializedName("generation_error_code")
    @Expose
    var generationErrorCode: Any?,
    @SerializedName("photo_url_list")
    @Expose
    var photoUrlList: List<Any>?,
    @SerializedName("generated_photo_keys")
    @Expose
    var generatedPhotoKeys: List<Any>?,
    @SerializedName("result")
    @Expose
    var result: Any?
)
