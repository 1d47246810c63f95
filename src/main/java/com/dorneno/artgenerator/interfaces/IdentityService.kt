/*
 * Retrofit calls to an accounts API, each passing the API key as the key query parameter.
 */
package com.dorneno.artgenerator.interfaces

import com.dorneno.artgenerator.model.IdentifyModel
import com.dorneno.artgenerator.model.LookUpModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface IdentityService {

    @POST("v1/accounts:signUp")
    fun createIdentity(@Query("key") apiKey: String): Call<IdentifyModel>

    /**
     * The token string is the entire request body, encoded by the Retrofit instance's converter.
     */
    @POST("v1/accounts:lookup")
    fun createLookUp(@Query("key") apiKey: String, @Body token: String): Call<LookUpModel>

}
