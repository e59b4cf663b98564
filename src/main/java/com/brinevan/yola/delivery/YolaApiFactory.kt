package com.brinevan.yola.delivery

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The one [YolaApi] client. Every request carries the session token once [setAuthToken] has set
 * it; after `setAuthToken(null)` requests go out without one.
 */
object YolaApiFactory {
    /** The backend root, ending with a slash. The default is the stubs/ backend on this machine's
     *  loopback; setting it rebuilds [api]. */
    var baseUrl: String = "http://127.0.0.1:8787/"
        set(value) {
            // Callers that kept the old api keep the old root; only reads of api after this see
            // the new one.
            field = value
            api = create(value)
        }

    /**
     * Volatile because setAuthToken runs on one thread while the interceptor reads on OkHttp's
     * threads.
     */
    @Volatile
    private var token: String? = null

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * One client for every rebuilt api, so the token interceptor survives baseUrl changes.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // Read once, so the null check and the header use the same token even if setAuthToken
            // runs in between.
            val current = token
            chain.proceed(
                if (current == null) request
                else request.newBuilder().header("Authorization", "Bearer $current").build()
            )
        }
        .build()

    /**
     * Declared after json and client: object properties initialise in order, and create needs
     * both.
     */
    var api: YolaApi = create(baseUrl)
        private set

    fun setAuthToken(token: String?) {
        this.token = token
    }

    private fun create(url: String): YolaApi = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(YolaApi::class.java)
}
