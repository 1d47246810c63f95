/*
 * Retrofit endpoints for an image task service: getId posts a task request and returns the created
 * task, and genrateImage fetches a task by its id.
 */
package com.dorneno.artgenerator.interfaces

import com.dorneno.artgenerator.model.GenrateImage
import com.dorneno.artgenerator.model.GetIdBody
import com.dorneno.artgenerator.model.GetIdModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface IdService {
    @POST("v2/tasks")
    fun getId(@Header("Authorization") authorization: String, @Body getIdBody: GetIdBody): Call<GetIdModel>

    /**
     * The id path segment is the id value from the GetIdModel that getId returns, and the same
     * Authorization header value is sent again.
     */
    @GET("tasks/{id}")
    fun genrateImage(@Path("id") id : String , @Header("Authorization") authorization: String ): Call<GenrateImage>
}
