package com.brinevan.yola.delivery

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative, so the Retrofit base URL must end with a slash.
 */
interface YolaApi {

    // ---- Auth ---------------------------------------------------------------

    @POST("auth/request-otp")
    suspend fun requestOtp(@Body body: PhoneAuthRequest): Response<RequestOTPResponse>

    /**
     * The OTP from requestOtp is exchanged here; the reply is wrapped in Response, so errors need
     * a status check.
     */
    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: VerifyOTPRequest): Response<VerifyOTPResponse>

    // ---- Orders -------------------------------------------------------------

    /**
     * List orders. When [status] is null the status query parameter is omitted.
     */
    @GET("orders")
    suspend fun listOrders(@Query("status") status: String? = null): OrdersResponse

    /**
     * Update an order's delivery status.
     */
    @PATCH("orders/{id}/status")
    suspend fun updateStatus(
        @Path("id") orderId: String,
        @Body body: StatusUpdate,
    ): Response<Unit>

    // ---- Driver location + profile -----------------------------------------

    /**
     * Submit driver GPS for an order.
     */
    @POST("orders/{id}/driver-location")
    suspend fun pingDriverLocation(
        @Path("id") orderId: String,
        @Body body: DriverLocationBody,
    ): Response<Unit>

    /**
     * Upload driver profile photo.
     */
    @POST("drivers/me/photo")
    suspend fun uploadDriverPhoto(@Body body: PhotoUpload): Response<PhotoUploadResponse>

    // ---- Order messages (chat) ---------------------------------------------

    @GET("orders/{id}/messages")
    suspend fun listMessages(@Path("id") orderId: String): MessagesResponse

    /**
     * Returns Response<Unit>, so callers must check the status code themselves; a failed send does
     * not throw.
     */
    @POST("orders/{id}/messages")
    suspend fun sendMessage(
        @Path("id") orderId: String,
        @Body body: SendMessageRequest,
    ): Response<Unit>
}
