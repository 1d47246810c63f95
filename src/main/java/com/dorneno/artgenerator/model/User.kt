/*
 * Describes one entry of LookUpModel's users list, with four JSON keys mapped to nullable strings.
 */
package com.dorneno.artgenerator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson stores lastLoginAt, createdAt and lastRefreshAt as text, not as numbers.
 */
data class User(
    @Expose
    @SerializedName("localId")
    var localId:String?,
    @Expose
    @SerializedName("lastLoginAt")
    var lastLoginAt:String?,
    @Expose
    @SerializedName("createdAt")
    var createdAt:String?,
    @Expose
    @SerializedName("lastRefreshAt")
    var lastRefreshAt:String?,


)
