/*
 * Declares the two server calls and builds a Retrofit client for them, with Gson decoding bodies
 * and RxJava2 Singles as results. resetServerApi reads the settings as they stand, so a change to
 * them only takes effect at the next reset.
 */
package com.drasarex.inspection_module.model

import com.cysavan.publiclib.utils.LeiaBoxUtils
import com.drasarex.inspection.R
import com.drasarex.inspection_module.bean.UserInfo
import com.inspection.basic.model.BaseEntity
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The inspection server's calls. */
interface InspectionApi {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("account") account: String?, @Field("password") password: String): Single<UserInfo>

    @GET("permission")
    fun checkPermission(@Query("token") token: String): Single<BaseEntity>
}

/**
 * The server API, pointed at the server that the settings choose: the stored private server, or
 * else the environment runningEnv.
 */
object NetworkDataSource {
    /**
     * lateinit: reading api before the first resetServerApi throws.
     */
    lateinit var api: InspectionApi
        private set

    fun resetServerApi() {
        api = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(InspectionApi::class.java)
    }

    private fun baseUrl(): String {
        val settingManager = LeiaBoxUtils.getSettingManager()
        val server = settingManager.serverConfigInfo
        // An empty address means no private server: the URL comes from server_urls at index
        // runningEnv, which must lie within the array.
        if (server.serverAddress.isEmpty()) {
            return LeiaBoxUtils.getContext().resources
                .getStringArray(R.array.server_urls)[settingManager.runningEnv]
        }
        val scheme = if (server.protocol == 1) "https" else "http"
        val port = if (server.serverPort.isEmpty()) "" else ":" + server.serverPort
        return "$scheme://${server.serverAddress}$port/"
    }
}
