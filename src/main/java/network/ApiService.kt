/*
 * Declares the Retrofit endpoints the app calls, each a suspend function that returns the parsed
 * response body. Paths are relative, so they resolve against the base URL of the Retrofit instance
 * that creates this interface. Most POST calls take a ready RequestBody, so callers build the JSON
 * themselves; only the upload takes a MultipartBody.
 */
package network

import bean.BoardResponse
import bean.CaptchaResponse
import bean.LoginResult
import bean.QuestionResponse
import bean.UploadResponse
import bean.UserResponse
import event.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("api/captcha")
    suspend fun getCaptcha(): CaptchaResponse

    @POST("api/sms/send")
    suspend fun sendAuthCode(@Body body: RequestBody): BaseResponse

    @POST("api/login")
    suspend fun login(@Body body: RequestBody): LoginResult

    @GET("api/user/info")
    suspend fun getUserInfo(): UserResponse

    @POST("api/user/nickname")
    suspend fun updateNickname(@Body body: RequestBody): BaseResponse

    @POST("api/upload")
    suspend fun uploadFile(@Body body: MultipartBody): UploadResponse

    @POST("api/user/avatar")
    suspend fun updateAvatar(@Body body: RequestBody): BaseResponse

    @GET("api/question")
    suspend fun getQuestion(): QuestionResponse

    @POST("api/answer")
    suspend fun answerQuestion(@Body body: RequestBody): QuestionResponse

    /**
     * page and size go into the query string, so getBoard(2, 50) requests
     * api/board?page=2&size=50.
     */
    @GET("api/board")
    suspend fun getBoard(@Query("page") page: Int, @Query("size") size: Int): BoardResponse
}
