/*
 * Declares the Retrofit endpoints the app calls, grouped by feature: session and account, then
 * quota and payment, then each generation feature with its submit, detail and list calls. Every
 * method returns an RxJava 3 Observable, so the Retrofit instance needs an RxJava 3 call adapter.
 * All but the two health checks wrap their data in BaseResponseBean. Many methods share the names
 * submit, list and detail and are told apart only by their parameter types, which also pick the
 * path. Most submit paths come from SubmitEndpoints constants, and the rest are written inline.
 */
package com.eldavo.cn.network

import com.eldavo.cn.network.bean.ActionImitationResultBodyBean
import com.eldavo.cn.network.bean.ActionImitationResultDataBean
import com.eldavo.cn.network.bean.AiGetGroupIdDataBean
import com.eldavo.cn.network.bean.ALCosBean
import com.eldavo.cn.network.bean.AnalyzeImageBodyBean
import com.eldavo.cn.network.bean.AnalyzeImageDataBean
import com.eldavo.cn.network.bean.AppConfigDataBean
import com.eldavo.cn.network.bean.ArkDetailBodyBean
import com.eldavo.cn.network.bean.ArkDetailDataBean
import com.eldavo.cn.network.bean.ArkListBodyBean
import com.eldavo.cn.network.bean.ArkListDataBean
import com.eldavo.cn.network.bean.ArkSubmitBodyBean
import com.eldavo.cn.network.bean.ArkSubmitDataBean
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.BindAccountBodyBean
import com.eldavo.cn.network.bean.ChatBoxClearBodyBean
import com.eldavo.cn.network.bean.ChatBoxClearDataBean
import com.eldavo.cn.network.bean.ChatBoxListBodyBean
import com.eldavo.cn.network.bean.ChatBoxListDataBean
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.CheckNumDataBean
import com.eldavo.cn.network.bean.EcommerceDetailBodyBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceListDataBean
import com.eldavo.cn.network.bean.EcommerceUuidDataBean
import com.eldavo.cn.network.bean.FlatlayDetailBodyBean
import com.eldavo.cn.network.bean.FlatlayDetailItemBean
import com.eldavo.cn.network.bean.FlatlayGroupIdDataBean
import com.eldavo.cn.network.bean.FlatlayListDataBean
import com.eldavo.cn.network.bean.FlatlaySubmitBodyBean
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean
import com.eldavo.cn.network.bean.FlowBatchDetailBodyBean
import com.eldavo.cn.network.bean.FlowBatchDetailDataBean
import com.eldavo.cn.network.bean.GenerateVideoTaskBodyBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean
import com.eldavo.cn.network.bean.GetAuthDataBean
import com.eldavo.cn.network.bean.ImageGenerationDetailBodyBean
import com.eldavo.cn.network.bean.ImageGenerationDetailItemBean
import com.eldavo.cn.network.bean.ImageGenerationListDataBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitBodyBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitDataBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailBodyBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailDataBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailBodyBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailDataBean
import com.eldavo.cn.network.bean.PaymentCheckOrderBodyBean
import com.eldavo.cn.network.bean.PaymentCreateOrderBodyBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import com.eldavo.cn.network.bean.PaymentPlanItemBean
import com.eldavo.cn.network.bean.PhoneLoginBodyBean
import com.eldavo.cn.network.bean.ReplicaDetailBodyBean
import com.eldavo.cn.network.bean.ReplicaListBodyBean
import com.eldavo.cn.network.bean.ReplicaListDataBean
import com.eldavo.cn.network.bean.ReplicaListItemBean
import com.eldavo.cn.network.bean.ReplicaSubmitBodyBean
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean
import com.eldavo.cn.network.bean.SendSmsBodyBean
import com.eldavo.cn.network.bean.TaskQueryBodyBean
import com.eldavo.cn.network.bean.TaskQueryDataBean
import com.eldavo.cn.network.bean.TemplateListBodyBean
import com.eldavo.cn.network.bean.TemplateListDataBean
import com.eldavo.cn.network.bean.TextModerationBodyBean
import com.eldavo.cn.network.bean.TextModerationDataBean
import com.eldavo.cn.network.bean.UnderstandImageBodyBean
import com.eldavo.cn.network.bean.UnderstandImageDataBean
import com.eldavo.cn.network.bean.UnderstandVideoBodyBean
import com.eldavo.cn.network.bean.UnderstandVideoDataBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.network.bean.VersionCheckDataBean
import com.eldavo.cn.network.bean.VideoPromptDeleteBodyBean
import com.eldavo.cn.network.bean.VideoPromptDetailDataBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlBodyBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlDataBean
import com.eldavo.cn.network.bean.VideoPromptListDataBean
import com.eldavo.cn.network.bean.VideoPromptSubmitBodyBean
import com.eldavo.cn.network.bean.VideoPromptSubmitDataBean
import com.eldavo.cn.network.bean.WechatLoginBodyBean
import com.eldavo.cn.network.interceptors.TaskApiLoadingInterceptor
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's HTTP API. Paths have no leading slash (see SubmitEndpoints); body beans go out as
 * JSON POSTs, plain values as GET query parameters.
 */
interface AppApi {

    // Session and account
    @GET("api/v1/get_auth")
    fun getAuth(@Query("cgi_token") cgiToken: String, @Query("grant_type") grantType: String): Observable<BaseResponseBean<GetAuthDataBean>>

    /**
     * A plain GET with no parameters that returns the app configuration bean.
     */
    @GET("api/v1/get_config")
    fun getConfig(): Observable<BaseResponseBean<AppConfigDataBean>>

    /**
     * A POST with no body; its response has the same UserInfoBean type as the login calls.
     */
    @POST("api/v1/youke")
    fun loginOrRegister(): Observable<BaseResponseBean<UserInfoBean>>

    /**
     * Same endpoint as getUserInfoSilently, but this one is sent without the skip-loading header.
     */
    @GET("api/v1/user/info")
    fun getUserInfo(): Observable<BaseResponseBean<UserInfoBean>>

    /**
     * Adds the header named by TaskApiLoadingInterceptor.HEADER_SKIP_LOADING with value 1, which
     * is the only difference from getUserInfo. The name is interpolated from a constant because
     * annotation arguments must be compile-time constants.
     */
    @Headers("${TaskApiLoadingInterceptor.HEADER_SKIP_LOADING}: 1")
    @GET("api/v1/user/info")
    fun getUserInfoSilently(): Observable<BaseResponseBean<UserInfoBean>>

    /**
     * The send_sms data is typed Any, so nothing typed is read from it.
     */
    @POST("api/v1/send_sms")
    fun sendSms(@Body body: SendSmsBodyBean): Observable<BaseResponseBean<Any>>

    /**
     * Phone and WeChat login both return UserInfoBean, the same shape as getUserInfo.
     */
    @POST("api/v1/login/phone")
    fun loginByPhone(@Body body: PhoneLoginBodyBean): Observable<BaseResponseBean<UserInfoBean>>

    @POST("api/v1/login/wechat")
    fun loginByWechat(@Body body: WechatLoginBodyBean): Observable<BaseResponseBean<UserInfoBean>>

    @POST("api/v1/bind_account")
    fun bindAccount(@Body body: BindAccountBodyBean): Observable<BaseResponseBean<Any>>

    /**
     * Logout declares its data as a list of nullable values, unlike the Any of the other account
     * calls.
     */
    @POST("api/v1/logout")
    fun logout(): Observable<BaseResponseBean<List<Any?>>>

    // Quota, uploads, payment, misc
    @POST("api/v1/check_num")
    fun checkNum(@Body body: CheckNumBodyBean): Observable<BaseResponseBean<CheckNumDataBean>>

    @POST("api/v1/text_moderation")
    fun textModeration(@Body body: TextModerationBodyBean): Observable<BaseResponseBean<TextModerationDataBean>>

    /**
     * Both arguments are sent as the query parameters type and ext, and the reply is parsed into
     * ALCosBean.
     */
    @GET("api/v1/presigned-url")
    fun getPresignedUrl(@Query("type") type: String, @Query("ext") ext: String): Observable<BaseResponseBean<ALCosBean>>

    /**
     * The order data is nullable, so a successful envelope can still carry no order and callers
     * must check for it.
     */
    @POST("api/v1/payment/create_order")
    fun createPaymentOrder(@Body body: PaymentCreateOrderBodyBean): Observable<BaseResponseBean<PaymentOrderDataBean?>>

    /**
     * Data is declared as Any?, so only the envelope carries usable fields.
     */
    @POST("api/v1/payment/check_order")
    fun checkPaymentOrder(@Body body: PaymentCheckOrderBodyBean): Observable<BaseResponseBean<Any?>>

    /**
     * The plan list itself is nullable inside the envelope.
     */
    @GET("api/v1/payment/plan")
    fun plan(): Observable<BaseResponseBean<List<PaymentPlanItemBean>?>>

    @GET("api/v1/versionCheck")
    fun versionCheck(): Observable<BaseResponseBean<VersionCheckDataBean>>

    @POST("api/v1/analyze/image")
    fun analyzeImage(@Body body: AnalyzeImageBodyBean): Observable<BaseResponseBean<AnalyzeImageDataBean>>

    @POST("api/v1/task/query")
    fun queryTask(@Body body: TaskQueryBodyBean): Observable<BaseResponseBean<TaskQueryDataBean>>

    /**
     * Returns HealthResponse directly, without the BaseResponseBean envelope that the non-health
     * calls use.
     */
    @GET("api/v1/health")
    fun health(): Observable<HealthResponse>

    /**
     * Returns the same health data inside ApiEnvelope rather than BaseResponseBean.
     */
    @GET("api/v1/health/envelope")
    fun healthEnvelope(): Observable<ApiEnvelope<HealthResponse>>

    // Flow videos (outfit, e-commerce video)
    @POST(SubmitEndpoints.ARK_FLOW_SUBMIT)
    fun submit(@Body body: ArkSubmitBodyBean): Observable<BaseResponseBean<ArkSubmitDataBean>>

    /**
     * The flow list and detail overloads pick their path by body type: ArkListBodyBean goes to
     * flow/list and ArkDetailBodyBean to flow/detail.
     */
    @POST("api/v1/ai/flow/list")
    fun list(@Body body: ArkListBodyBean): Observable<BaseResponseBean<ArkListDataBean>>

    @POST("api/v1/ai/flow/detail")
    fun detail(@Body body: ArkDetailBodyBean): Observable<BaseResponseBean<ArkDetailDataBean>>

    /**
     * Chat box list is another list overload, resolved by ChatBoxListBodyBean.
     */
    @POST("api/v1/ai/chat_box/list")
    fun list(@Body body: ChatBoxListBodyBean): Observable<BaseResponseBean<ChatBoxListDataBean>>

    @POST("api/v1/ai/chat_box/clear")
    fun clear(@Body body: ChatBoxClearBodyBean): Observable<BaseResponseBean<ChatBoxClearDataBean>>

    /**
     * Batch detail of flow records is also named detail and is resolved by
     * FlowBatchDetailBodyBean.
     */
    @POST("api/v1/ai/flow/batch_detail")
    fun detail(@Body body: FlowBatchDetailBodyBean): Observable<BaseResponseBean<FlowBatchDetailDataBean>>

    /**
     * Image understanding is submitted to a SubmitEndpoints path, and its result is read back
     * through the imageUnderstandImageDetail overload of detail.
     */
    @POST(SubmitEndpoints.COMMERCE_VIDEO_IMAGE_UNDERSTAND)
    fun understand(@Body body: UnderstandImageBodyBean): Observable<BaseResponseBean<UnderstandImageDataBean>>

    @POST("api/v1/ai/flow/imageUnderstandImageDetail")
    fun detail(@Body body: ImageUnderstandImageDetailBodyBean): Observable<BaseResponseBean<ImageUnderstandImageDetailDataBean>>

    /**
     * Video understanding follows the same pattern, with its result read through
     * imageUnderstandVideoDetail.
     */
    @POST(SubmitEndpoints.SUBMIT_UNDERSTANDING_VIDEO)
    fun submitUnderstandingVideo(@Body body: UnderstandVideoBodyBean): Observable<BaseResponseBean<UnderstandVideoDataBean>>

    @POST("api/v1/ai/flow/imageUnderstandVideoDetail")
    fun detail(@Body body: ImageUnderstandVideoDetailBodyBean): Observable<BaseResponseBean<ImageUnderstandVideoDetailDataBean>>

    /**
     * Template list is also a list overload, chosen by TemplateListBodyBean.
     */
    @POST("api/v1/ai/templateList")
    fun list(@Body body: TemplateListBodyBean): Observable<BaseResponseBean<TemplateListDataBean>>

    // Replica
    @POST(SubmitEndpoints.REPLICA_SUBMIT)
    fun submit(@Body body: ReplicaSubmitBodyBean): Observable<BaseResponseBean<ReplicaSubmitDataBean>>

    @POST("api/v1/ai/replica/list")
    fun list(@Body body: ReplicaListBodyBean): Observable<BaseResponseBean<ReplicaListDataBean>>

    /**
     * Replica detail returns one ReplicaListItemBean rather than a detail-specific bean.
     */
    @POST("api/v1/ai/replica/detail")
    fun detail(@Body body: ReplicaDetailBodyBean): Observable<BaseResponseBean<ReplicaListItemBean>>

    // Action imitation
    @POST(SubmitEndpoints.ACTION_IMITATION_SUBMIT)
    fun submit(@Body body: GenerateVideoTaskBodyBean): Observable<BaseResponseBean<GenerateVideoTaskDataBean>>

    /**
     * Imitation results are read by posting ActionImitationResultBodyBean to result.
     */
    @POST("api/v1/action_imitation/result")
    fun result(@Body body: ActionImitationResultBodyBean): Observable<BaseResponseBean<ActionImitationResultDataBean>>

    // Flat-lay (tiled)
    @GET("api/v1/ai/flatlay/group_id")
    fun groupId(): Observable<BaseResponseBean<FlatlayGroupIdDataBean>>

    @POST(SubmitEndpoints.FLATLAY_SUBMIT)
    fun submit(@Body body: FlatlaySubmitBodyBean): Observable<BaseResponseBean<FlatlaySubmitDataBean>>

    /**
     * Flat-lay detail returns a list of items rather than a single bean.
     */
    @POST("api/v1/volc_ai/flatlay/detail")
    fun detail(@Body body: FlatlayDetailBodyBean): Observable<BaseResponseBean<List<FlatlayDetailItemBean>>>

    /**
     * A paged GET that sends page and page_num as query parameters instead of a body bean.
     */
    @GET("api/v1/ai/flatlay/list")
    fun flatlayListPaged(@Query("page") page: Int, @Query("page_num") pageNum: Int): Observable<BaseResponseBean<FlatlayListDataBean>>

    // E-commerce detail images
    @GET("api/v1/volc_ai/ecommerce/uuid")
    fun uuid(): Observable<BaseResponseBean<EcommerceUuidDataBean>>

    /**
     * Takes a raw RequestBody, so the caller builds the content and its media type, and Retrofit
     * sends it without running a converter.
     */
    @POST(SubmitEndpoints.ECOMMERCE_DETAIL_SUBMIT)
    fun submitEcommerce(@Body body: RequestBody): Observable<BaseResponseBean<EcommerceDetailDataBean>>

    /**
     * E-commerce detail returns EcommerceDetailDataBean, the same bean that submitEcommerce
     * returns.
     */
    @POST("api/v1/volc_ai/ecommerce/detail")
    fun detail(@Body body: EcommerceDetailBodyBean): Observable<BaseResponseBean<EcommerceDetailDataBean>>

    /**
     * Uses the same page and page_num query paging as the flat-lay list.
     */
    @GET("api/v1/volc_ai/ecommerce/list")
    fun ecommerceListPaged(@Query("page") page: Int, @Query("page_num") pageNum: Int): Observable<BaseResponseBean<EcommerceListDataBean>>

    // Image generation
    @GET("api/v1/ai/get_group_id")
    fun aiGetGroupId(): Observable<BaseResponseBean<AiGetGroupIdDataBean>>

    @POST("api/v1/ai/image_generation/submit")
    fun submit(@Body body: ImageGenerationSubmitBodyBean): Observable<BaseResponseBean<ImageGenerationSubmitDataBean>>

    /**
     * Like flat-lay detail, this returns a list of items.
     */
    @POST("api/v1/ai/image_generation/detail")
    fun detail(@Body body: ImageGenerationDetailBodyBean): Observable<BaseResponseBean<List<ImageGenerationDetailItemBean>>>

    /**
     * The only list overload that takes query parameters instead of a body, so its signature alone
     * separates it from the others.
     */
    @GET("api/v1/ai/image_generation/list")
    fun list(@Query("page") page: Int, @Query("page_num") pageNum: Int): Observable<BaseResponseBean<ImageGenerationListDataBean>>

    // Video prompt
    @POST("api/v1/ai/videoPrompt/getTiktokVideoUrl")
    fun getTiktokVideoUrl(@Body body: VideoPromptGetTiktokVideoUrlBodyBean): Observable<BaseResponseBean<VideoPromptGetTiktokVideoUrlDataBean>>

    /**
     * Submits a video prompt; its records are then read through videoPromptList and
     * videoPromptDetail.
     */
    @POST("api/v1/ai/videoPrompt/submit")
    fun submitVideoPrompt(@Body body: VideoPromptSubmitBodyBean): Observable<BaseResponseBean<VideoPromptSubmitDataBean>>

    /**
     * Paged with page and page_num query parameters.
     */
    @GET("api/v1/ai/videoPrompt/list")
    fun videoPromptList(@Query("page") page: Int, @Query("page_num") pageNum: Int): Observable<BaseResponseBean<VideoPromptListDataBean>>

    /**
     * A GET with the record uuid as a query parameter, unlike the detail overloads, which all POST
     * a body bean.
     */
    @GET("api/v1/ai/videoPrompt/detail")
    fun videoPromptDetail(@Query("uuid") uuid: String): Observable<BaseResponseBean<VideoPromptDetailDataBean>>

    /**
     * Posts VideoPromptDeleteBodyBean and declares its data as Any.
     */
    @POST("api/v1/ai/videoPrompt/delete")
    fun deleteVideoPrompt(@Body body: VideoPromptDeleteBodyBean): Observable<BaseResponseBean<Any>>
}
