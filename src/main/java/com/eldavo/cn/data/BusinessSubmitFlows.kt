/*
 * Provides the suspend entry points that turn user input into generation requests and the shared
 * checks those requests rely on. Each submit or fetch function switches to Dispatchers.IO and
 * reduces a nullable Context to its application context, failing early when it is null. It then
 * hands its arguments, by name, to the flow function in this package that does the work. The
 * shared helpers include a points check that also refreshes the cached user's points, text
 * moderation that merges several text fields into one request, and matchers that classify
 * ApiError.Business messages for callers. Every failure produced here is an ApiError.Business with
 * code 0.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.eldavo.cn.AppContext
import com.eldavo.cn.R
import com.eldavo.cn.WebActivity
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkSubmitDataBean
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitDataBean
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean
import com.eldavo.cn.network.bean.TextModerationBodyBean
import com.eldavo.cn.network.bean.UnderstandVideoDataBean
import com.eldavo.cn.network.bean.VideoPromptSubmitDataBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.awaitFirst

/**
 * 各类「提交生成」纯数据流程：压缩 → 上传 / OSS → 接口请求。
 */
object BusinessSubmitFlows {

    const val AI_TASK_POLL_MAX_ATTEMPTS = 36
    internal const val COMMERCE_UNDERSTAND_POLL_MS = 900L
    internal const val OUTFIT_SIZE_DEFAULT = "2k"
    /** 点数不足时返回的业务错误 */
    private val ERR_INSUFFICIENT_POINTS =
        ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_insufficient_points_submit))

    /**
     * The status defaults to GENERATED, so a result built without naming it reads as generated.
     */
    data class CommerceImageUnderstandResult(
        val publicImageUrl: String,
        val prompt: String,
        val status: CommerceImageUnderstandStatus = CommerceImageUnderstandStatus.GENERATED,
    )

    /**
     * The two states a CommerceImageUnderstandResult can carry alongside its URL and prompt.
     */
    enum class CommerceImageUnderstandStatus {
        GENERATED,
        POLL_LIMIT_REACHED,
    }

    data class VideoPromptSubmitResult(
        val videoUrl: String,
        val remote: VideoPromptSubmitDataBean,
    )

    /**
     * Returns the uploaded image URLs next to the server's response, so callers get both from one
     * submit.
     */
    data class ImageGenerationSubmitResult(
        val groupId: String,
        val uploadedImageUrls: List<String>,
        val remote: ImageGenerationSubmitDataBean,
    )

    /**
     * Extraction runs on IO. Null or link-free text becomes a Business failure carrying
     * error_share_no_link rather than an empty success list.
     */
    suspend fun findShareTextLinks(shareText: String?): ApiResult<List<String>> = withContext(Dispatchers.IO) {
        val urls = extractHttpUrlsFromShareText(shareText)
        if (urls.isEmpty()) {
            return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_share_no_link)),
            )
        }
        ApiResult.Success(urls)
    }

    /** The http(s) links in a pasted share text, in order; the text around them is dropped. */
    private fun extractHttpUrlsFromShareText(shareText: String?): List<String> =
        Regex("""https?://[^\s，。！？；、"'<>]+""").findAll(shareText.orEmpty()).map { it.value }.toList()

    /**
     * The result of the first emission of the Rx repository call is awaited. A request failure is
     * passed through unchanged, and only a successful response can update points or grant the
     * check.
     */
    internal suspend fun checkNum(body: CheckNumBodyBean): ApiResult<Unit> {
        when (val r = AppContainer.checkNumRepository.checkNum(body).awaitFirst()) {
            is ApiResult.Failure -> return ApiResult.Failure(r.error)
            is ApiResult.Success -> {
                val data = r.value
                // The cached user's points are updated whenever the server returns num, even if
                // the check then fails.
                data.num?.let { n ->
                    val s = AppContext.getInstance().getSPHelper()
                    // copy keeps every other field of the stored user and replaces only points.
                    s.setUserInfoBean(s.getUserInfoBean().copy(points = n))
                }
                // Only free == 1 passes. Any other value, including null, returns the shared
                // insufficient-points error.
                return when (data.free) {
                    1 -> ApiResult.Success(Unit)
                    else -> ApiResult.Failure(
                        ERR_INSUFFICIENT_POINTS,
                    )
                }
            }
        }
    }

    internal fun appString(resId: Int): String =
        AppContext.getInstance().getContext().getString(resId)

    /**
     * Non-Business errors never match. The keyword is looked up in both serverMessage and message,
     * so either the server text or the local text can trigger it.
     */
    fun isInsufficientPoints(error: ApiError): Boolean {
        if (error !is ApiError.Business) return false
        val key = appString(R.string.keyword_insufficient_points)
        return error.serverMessage?.contains(key) == true || error.message?.contains(key) == true
    }

    /**
     * VIP / 充值入口：打开会员页面。
     */
    fun openVipRecharge(context: Context) {
        // The membership page URL is the stored base URL with the fixed path /api/v1/vip appended.
        // It is opened in WebActivity with a localized title.
        val baseUrl = AppContext.getInstance().getSPHelper().baseUrl
        val url = "$baseUrl/api/v1/vip"
        WebActivity.start(context, url, appString(R.string.paywall_open_membership))
    }

    private const val VIDEO_PROMPT_SUBMIT_TAG = "VideoPromptSubmit"

    /**
     * Each part is trimmed, and null or blank parts are dropped. The rest are joined with
     * newlines, so (" a ", null, "", "b") becomes "a\nb". When nothing remains, the call succeeds
     * without any network request.
     */
    internal suspend fun moderateTextIfNeeded(
        tag: String,
        vararg textParts: String?,
    ): ApiResult<Unit> {
        val content = textParts
            .mapNotNull { part -> part?.trim()?.takeIf { it.isNotEmpty() } }
            .joinToString(separator = "\n")
            .trim()
        if (content.isEmpty()) {
            Log.d(tag, "text moderation skipped because text is blank")
            return ApiResult.Success(Unit)
        }

        Log.d(tag, "text moderation start textLen=${content.length}")
        // A request failure is returned as is, so callers cannot tell it apart from other network
        // errors by type.
        return when (val result = AppContainer.textModerationRepository.moderate(TextModerationBodyBean(content)).awaitFirst()) {
            is ApiResult.Failure -> {
                Log.w(tag, "text moderation request failed message=${result.error.message}")
                ApiResult.Failure(result.error)
            }
            is ApiResult.Success -> {
                val data = result.value
                // Only pass == 1 lets the text through. A null or any other value blocks it.
                if (data.pass != 1) {
                    // The server's trimmed message is shown when present; otherwise the generic
                    // common_submit_failed text is used.
                    val reason = data.message?.trim()?.takeIf { it.isNotEmpty() }
                        ?: AppContext.getInstance().getContext().getString(R.string.common_submit_failed)
                    Log.w(tag, "text moderation blocked message=$reason")
                    ApiResult.Failure(
                        ApiError.Business(0, reason),
                    )
                } else {
                    Log.d(tag, "text moderation passed")
                    ApiResult.Success(Unit)
                }
            }
        }
    }

    /**
     * 业务错误的服务端消息包含「不存在 / 无效 / 未找到」关键字时，停止详情轮询。
     */
    internal fun shouldAbortUnderstandDetailPolling(error: ApiError): Boolean {
        // A null serverMessage is treated as empty, so it never aborts polling. Unlike
        // isInsufficientPoints, the local message is not checked.
        if (error !is ApiError.Business) return false
        val msg = error.serverMessage ?: ""
        return msg.contains(appString(R.string.keyword_not_exists)) ||
            msg.contains(appString(R.string.keyword_invalid)) ||
            msg.contains(appString(R.string.keyword_not_found))
    }


    /**
     * The flows below keep only the application context, so a long upload does not hold on to an
     * Activity, and fail before any work starts when there is none; each then runs on IO through
     * its flow in this package (submitReplica.kt, submitOutfitArk.kt, ...).
     */
    private fun contextNotReady(): ApiResult.Failure =
        ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)))

    suspend fun submitReplica(
        context: Context?,
        request: ReplicaSubmitRequest,
    ): ApiResult<ReplicaSubmitDataBean> = withContext(Dispatchers.IO) {
        // Context is reduced to the application context before delegating, and a null context
        // yields the context-not-ready failure without calling the flow.
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        com.eldavo.cn.data.submitReplica(request, ctx)
    }

    suspend fun submitOutfitArk(
        context: Context?,
        templateId: Int,
        outfitImageUri: Uri,
        ratio: String,
        resolutionDigits: String,
        optionalPrompt: String = "",
    ): ApiResult<ArkSubmitDataBean> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // Arguments are passed by name, so their order here need not match the flow's parameter
        // order.
        com.eldavo.cn.data.submitOutfitArk(
            resolutionDigits = resolutionDigits,
            optionalPrompt = optionalPrompt,
            context = ctx,
            outfitImageUri = outfitImageUri,
            templateId = templateId,
            ratio = ratio,
        )
    }

    suspend fun fetchCommerceImagePrompt(
        context: Context?,
        frameImageUri: Uri,
        durationSec: Int,
        resolution: String,
    ): ApiResult<CommerceImageUnderstandResult> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        this.fetchCommerceImagePrompt(
            durationSec = durationSec,
            resolution = resolution,
            context = ctx,
            frameImageUri = frameImageUri,
        )
    }

    suspend fun submitCommerceUnderstandingVideo(
        context: Context?,
        understandPrompt: String,
        ratio: String,
        resolution: String,
        durationSec: Int,
        cachedPublicImageUrl: String?,
        localFrameUri: Uri,
    ): ApiResult<UnderstandVideoDataBean> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        com.eldavo.cn.data.submitCommerceUnderstandingVideo(
            durationSec = durationSec,
            resolution = resolution,
            understandPrompt = understandPrompt,
            cachedPublicImageUrl = cachedPublicImageUrl,
            context = ctx,
            localFrameUri = localFrameUri,
            ratio = ratio,
        )
    }

    /**
     * moderationText defaults to the prompt, so by default the prompt itself is moderated. Passing
     * a different value moderates that text instead.
     */
    suspend fun submitImageGeneration(
        context: Context?,
        imageUris: List<Uri>,
        ratio: String,
        resolution: String,
        prompt: String?,
        quantity: Int,
        moderationText: String? = prompt,
    ): ApiResult<ImageGenerationSubmitResult> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // Null prompt and moderation text become empty strings before delegating.
        submitImageGenerationBody(
            imageUris = imageUris,
            ratio = ratio,
            resolution = resolution,
            quantity = quantity,
            prompt = prompt.orEmpty(),
            moderationText = moderationText.orEmpty(),
            context = ctx,
        )
    }

    /**
     * Moderation runs here, before the flow starts, so a blocked link never reaches any upload or
     * submit request.
     */
    suspend fun submitVideoPrompt(
        context: Context?,
        videoLink: String,
        resolvedVideoUrl: String?,
        localVideoUri: Uri?,
    ): ApiResult<VideoPromptSubmitResult> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // The link text is moderated because it may itself be sent as the video URL.
        when (val mod = moderateTextIfNeeded(VIDEO_PROMPT_SUBMIT_TAG, videoLink)) {
            is ApiResult.Failure -> return@withContext mod
            is ApiResult.Success -> Unit
        }
        // The link, the resolved URL and the local URI are all passed on, and the flow decides
        // which one it uses.
        com.eldavo.cn.data.submitVideoPrompt(videoLink, resolvedVideoUrl, localVideoUri, ctx)
    }

    suspend fun submitFlatlayBatch(
        context: Context?,
        imageUris: List<Uri>,
        ratio: String,
        resolution: String,
        backgroundColorHex: String?,
    ): ApiResult<List<FlatlaySubmitDataBean>> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // A null background colour is sent on as an empty string.
        submitFlatlayBatchBody(
            imageUris = imageUris,
            resolution = resolution,
            context = ctx,
            ratio = ratio,
            backgroundColorHex = backgroundColorHex.orEmpty(),
        )
    }

    suspend fun submitEcommerceDetail(
        context: Context?,
        productUris: List<Uri>,
        product: String,
        style: String,
        crowd: String,
        language: String,
        ratio: String,
        quantity: Int,
        resolution: String,
        ecPlatform: String,
        region: String,
        needsWhiteBg: Boolean,
    ): ApiResult<EcommerceDetailDataBean> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // All twelve arguments are named, including the product URIs and the white-background
        // flag.
        com.eldavo.cn.data.submitEcommerceDetail(
            productUris = productUris,
            quantity = quantity,
            resolution = resolution,
            needsWhiteBg = needsWhiteBg,
            product = product,
            style = style,
            crowd = crowd,
            language = language,
            ecPlatform = ecPlatform,
            region = region,
            context = ctx,
            ratio = ratio,
        )
    }

    suspend fun submitActionImitation(
        context: Context?,
        imageUri: Uri,
        videoUri: Uri,
    ): ApiResult<BaseResponseBean<GenerateVideoTaskDataBean>> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext ?: return@withContext contextNotReady()
        // These arguments are positional, and imageUri and videoUri are both Uri. Swapping them
        // would still compile, so their order must match the flow's parameters.
        com.eldavo.cn.data.submitActionImitation(ctx, imageUri, videoUri)
    }
}
