/*
 * Gson fills kind and a list of User objects from users; missing keys stay null.
 */
package com.dorneno.artgenerator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LookUpModel(
    @Expose
    @SerializedName("kind")
    var kind:String?,
    @Expose
    @SerializedName("users")
    var users:List<User>?,

)
