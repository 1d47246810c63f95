/*
 * Holds a Gson-parsed JSON reply whose five keys map one-to-one onto nullable string fields.
 */
package com.dorneno.artgenerator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A key absent from the JSON leaves its field null, and expiresIn is kept as text.
 */
data class IdentifyModel(
    @Expose
    @SerializedName("kind")
    var kind:String?,
    @Expose
    @SerializedName("idToken")
    var idToken:String?,
    @Expose
    @SerializedName("refreshToken")
    var refreshToken:String?,
    @Expose
    @SerializedName("expiresIn")
    var expiresIn:String?,
    @Expose
    @SerializedName("localId")
    var localId:String?,


)
