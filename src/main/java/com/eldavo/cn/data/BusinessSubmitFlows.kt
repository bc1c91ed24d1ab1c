package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.core.net.toUri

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
    private const val COMMERCE_UNDERSTAND_POLL_MS = 900L
    /**
     * Sent as size on every outfit submit.
     */
    private const val OUTFIT_SIZE_DEFAULT = "2k"
    /** 点数不足时返回的业务错误 */
    private val ERR_INSUFFICIENT_POINTS =
        ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_insufficient_points_submit))

    data class CommerceImageUnderstandResult(
        val publicImageUrl: String,
        val prompt: String,
        val status: CommerceImageUnderstandStatus = CommerceImageUnderstandStatus.GENERATED,
    )

    enum class CommerceImageUnderstandStatus {
        GENERATED,
        POLL_LIMIT_REACHED,
    }

    data class VideoPromptSubmitResult(
        val videoUrl: String,
        val remote: VideoPromptSubmitDataBean,
    )

    data class ImageGenerationSubmitResult(
        val groupId: String,
        val uploadedImageUrls: List<String>,
        val remote: ImageGenerationSubmitDataBean,
    )

    /**
     * Runs on IO, returns every http link found in the share text, and fails with a no-link error
     * when there are none, including for null text.
     */
    suspend fun getTiktokVideoUrls(shareText: String?): ApiResult<List<String>> = withContext(Dispatchers.IO) {
        val urls = extractHttpUrlsFromShareText(shareText)
        if (urls.isEmpty()) {
            return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_share_no_link)),
            )
        }
        ApiResult.Success(urls)
    }

    private suspend fun checkNum(body: CheckNumBodyBean): ApiResult<Unit> {
        when (val r = AppContainer.checkNumRepository.checkNum(body).awaitFirst()) {
            is ApiResult.Failure -> return ApiResult.Failure(r.error)
            is ApiResult.Success -> {
                val data = r.value
                // The cached user's num is updated whenever the server returns it, even if the
                // check then fails.
                data.num?.let { n ->
                    val s = AppContext.getInstance().getSPHelper()
                    s.setUserInfoBean(s.getUserInfoBean().copy(num = n))
                }
                // Only free == 1 counts as allowed; null or any other value is reported as
                // insufficient points.
                return when (data.free) {
                    1 -> ApiResult.Success(Unit)
                    else -> ApiResult.Failure(
                        ERR_INSUFFICIENT_POINTS,
                    )
                }
            }
        }
    }

    private fun appString(resId: Int): String =
        AppContext.getInstance().getContext().getString(resId)

    fun isInsufficientPoints(error: ApiError): Boolean {
        if (error !is ApiError.Business) return false
        val key = appString(R.string.keyword_insufficient_points)
        // Only Business errors are checked, and a match on either the server message or the local
        // message is enough.
        return error.serverMessage?.contains(key) == true || error.message?.contains(key) == true
    }

    /**
     * VIP / 充值入口：打开会员页面。
     */
    fun openVipRecharge(context: Context) {
        val baseUrl = AppContext.getInstance().getSPHelper().baseUrl
        // The membership page URL is built from the stored baseUrl, so it follows whatever server
        // is configured there.
        val url = "$baseUrl/api/v1/vip"
        WebActivity.start(context, url, appString(R.string.paywall_open_membership))
    }

    private const val VIDEO_PROMPT_SUBMIT_TAG = "VideoPromptSubmit"
    private const val IMAGE_GENERATION_SUBMIT_TAG = "ImageGenerationSubmit"

    private suspend fun moderateTextIfNeeded(
        tag: String,
        textParts: Array<String?>,
    ): ApiResult<Unit> {
        // Parts are trimmed, blank or null parts are dropped, and the rest are joined by newlines.
        // For example [" a ", null, "", "b"] becomes "a\nb", and an all-blank input skips the
        // request entirely.
        val content = textParts
            .mapNotNull { part -> part?.trim()?.takeIf { it.isNotEmpty() } }
            .joinToString(separator = "\n")
            .trim()
        if (content.isEmpty()) {
            Log.d(tag, "text moderation skipped because text is blank")
            return ApiResult.Success(Unit)
        }

        Log.d(tag, "text moderation start textLen=${content.length}")
        return when (val result = AppContainer.textModerationRepository.moderate(TextModerationBodyBean(content)).awaitFirst()) {
            is ApiResult.Failure -> {
                Log.w(tag, "text moderation request failed message=${result.error.message}")
                ApiResult.Failure(result.error)
            }
            is ApiResult.Success -> {
                val data = result.value
                // Only pass == 1 lets the text through; a null or any other value blocks it.
                if (data.pass != 1) {
                    // A blank server message is replaced by the generic submit-failed text, so the
                    // user never sees an empty reason.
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
    private fun ApiError.shouldAbortUnderstandDetailPolling(): Boolean {
        if (this !is ApiError.Business) return false
        // A missing server message is searched as an empty string.
        val msg = serverMessage ?: ""
        return msg.contains(appString(R.string.keyword_not_exists)) ||
            msg.contains(appString(R.string.keyword_invalid)) ||
            msg.contains(appString(R.string.keyword_not_found))
    }


    suspend fun submitReplica(
        context: Context?,
        request: ReplicaSubmitRequest,
    ): ApiResult<ReplicaSubmitDataBean> = withContext(Dispatchers.IO) {
        // Only the application context is kept, so a long compress or upload does not hold on to
        // an Activity. A null context fails before any work starts.
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)),
            )
        // A null uri skips video compression, and the upload then gets only request.file.
        // Compression failure falls back to a generic message when the exception has none.
        val videoFile = if (request.uri != null) {
            compressResourceToFile(ctx, request.uri, CompressType.VIDEO).getOrElse { e ->
                return@withContext ApiResult.Failure(
                    ApiError.Business(
                        0,
                        e.message ?: AppContext.getInstance().context.getString(R.string.error_video_compress_failed),
                    ),
                )
            }
        } else {
            null
        }
        // On success the upload result is ignored, because the submit call builds its payload from
        // request alone. Any upload failure is returned as is and nothing is submitted.
        when (val up = AppContainer.replicaOssUploadRepository.uploadToOssSuspend(ctx, videoFile, request.file)) {
            is ApiResult.Failure -> return@withContext up
            is ApiResult.Success -> Unit
        }
        AppContainer.replicaRepository
            .submitReplica(request.model, request.resolution, request.ratio, request.duration, request.prompt, request.dataInfo)
            .awaitFirst()
    }

    suspend fun submitOutfitArk(
        context: Context?,
        templateId: Int,
        outfitImageUri: Uri?,
        ratio: String,
        resolutionDigits: String,
        optionalPrompt: String = "",
    ): ApiResult<ArkSubmitDataBean> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)),
            )
        val imgFile = if (outfitImageUri != null) {
            compressResourceToFile(ctx, outfitImageUri, CompressType.IMAGE).getOrElse { e ->
                return@withContext ApiResult.Failure(
                    ApiError.Business(
                        0,
                        e.message ?: AppContext.getInstance().context.getString(R.string.error_image_compress_failed),
                    ),
                )
            }
        } else null
        when (val up = AppContainer.arkOssUploadRepository.uploadToOssSuspend(ctx, imgFile, null)) {
            is ApiResult.Failure -> return@withContext up
            is ApiResult.Success -> Unit
        }
        // file1 carries outfitImageUri as a string, or null when there is no image.
        val dataInfo = ArkDataInfo(
            upload_type = 1,
            file1 = outfitImageUri?.toString(),
            file2 = null,
        )
        // A blank optionalPrompt is replaced by the default work prompt.
        AppContainer.arkRepository
            .submitArk(
                duration = resolutionDigits,
                ratio = ratio,
                prompt = optionalPrompt.ifBlank { appString(R.string.work_prompt_default) },
                size = OUTFIT_SIZE_DEFAULT,
                priority = 0,
                tmpl = templateId,
                dataInfo = dataInfo,
            )
            .awaitFirst()
    }

    suspend fun fetchCommerceImagePrompt(
        context: Context?,
        frameImageUri: Uri?,
        durationSec: Int,
        resolution: String,
    ): ApiResult<CommerceImageUnderstandResult> = withContext(Dispatchers.IO) {
        when (val up = uploadCommerceUnderstandImage(context, frameImageUri)) {
            is ApiResult.Failure -> ApiResult.Failure(up.error)
            is ApiResult.Success -> {
                submitCommerceImageUnderstand(
                    publicImageUrl = up.value,
                    durationSeconds = durationSec,
                    resolution = resolution,
                )
            }
        }
    }

    suspend fun submitCommerceUnderstandingVideo(
        context: Context?,
        understandPrompt: String,
        ratio: String,
        resolution: String,
        durationSec: Int,
        cachedPublicImageUrl: String?,
        localFrameUri: Uri?,
    ): ApiResult<UnderstandVideoDataBean> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)))
        // Only a null cached URL triggers a fresh upload; any non-null cached value is used as
        // given.
        val imageUrl = cachedPublicImageUrl ?: when (val up = uploadCommerceUnderstandImage(ctx, localFrameUri)) {
            is ApiResult.Failure -> return@withContext ApiResult.Failure(up.error)
            is ApiResult.Success -> up.value
        }
        AppContainer.submitUnderstandingVideoRepository.submit(
            imageUrl = imageUrl,
            prompt = understandPrompt,
            ratio = ratio,
            resolution = resolution,
            duration = durationSec.toString(),
        ).awaitFirst()
    }

    suspend fun submitImageGeneration(
        context: Context?,
        imageUris: List<Uri>,
        ratio: String,
        resolution: String,
        prompt: String?,
        quantity: Int,
        moderationText: String? = prompt,
    ): ApiResult<ImageGenerationSubmitResult> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)))
        // Moderation runs before any upload, so rejected text costs no upload.
        when (val mod = moderateTextIfNeeded(IMAGE_GENERATION_SUBMIT_TAG, arrayOf(moderationText))) {
            is ApiResult.Failure -> return@withContext mod
            is ApiResult.Success -> Unit
        }
        val repo = AppContainer.imageGenerationRepository
        val uploadedImageUrls = mutableListOf<String>()
        // Uploads run one at a time, and the first failure ends the whole call. Images already
        // uploaded are not undone.
        for (i in imageUris.indices) {
            when (
                val up = repo.uploadToOssSuspend(
                    context = ctx,
                    videoUri = null,
                    photoUri = imageUris[i],
                )
            ) {
                is ApiResult.Failure -> return@withContext ApiResult.Failure(up.error)
                is ApiResult.Success -> {
                    // A null original is stored as "", which keeps uploadedImageUrls index-aligned
                    // with imageUris.
                    uploadedImageUrls.add(up.value.original.orEmpty())
                }
            }
        }
        // Only the first two uploaded URLs are sent. With an empty list, file1 is "" and file2 is
        // null.
        val dataInfo = ImageGenerationDataInfo(
            upload_type = 2,
            file1 = uploadedImageUrls.getOrNull(0).orEmpty(),
            file2 = uploadedImageUrls.getOrNull(1),
        )
        when (
            val submit = repo.submitImageGeneration(
                quantity = quantity,
                ratio = ratio,
                resolution = resolution,
                promptOverride = prompt?.trim().orEmpty(),
                dataInfo = dataInfo,
            )
        ) {
            is ApiResult.Failure -> ApiResult.Failure(submit.error)
            is ApiResult.Success -> ApiResult.Success(
                ImageGenerationSubmitResult(
                    groupId = submit.value.group_id?.trim().orEmpty(),
                    uploadedImageUrls = uploadedImageUrls,
                    remote = submit.value,
                ),
            )
        }
    }

    suspend fun submitVideoPrompt(
        context: Context?,
        videoLink: String,
        resolvedVideoUrl: String?,
        localVideoUri: Uri?,
    ): ApiResult<VideoPromptSubmitResult> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)))
        // The link text is moderated because it is also sent as actionDirection.
        when (val mod = moderateTextIfNeeded(VIDEO_PROMPT_SUBMIT_TAG, arrayOf(videoLink))) {
            is ApiResult.Failure -> return@withContext mod
            is ApiResult.Success -> Unit
        }
        // A non-blank resolved URL is preferred. A null or blank one falls back to compressing and
        // uploading the local video, which must then be present.
        val videoUrl = if (!resolvedVideoUrl.isNullOrBlank()) {
            resolvedVideoUrl.trim()
        } else {
            val uri = localVideoUri
                ?: return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_share_first)))
            val compressed = compressResourceToFile(ctx, uri, CompressType.VIDEO).getOrElse { e ->
                return@withContext ApiResult.Failure(
                    ApiError.Business(
                        0,
                        e.message ?: AppContext.getInstance().context.getString(R.string.error_video_compress_failed),
                    ),
                )
            }
            when (val up = AppContainer.replicaOssUploadRepository.uploadToOssSuspend(ctx, compressed, null)) {
                is ApiResult.Failure -> return@withContext ApiResult.Failure(up.error)
                is ApiResult.Success -> up.value.original.orEmpty()
            }
        }
        // This also catches an upload that succeeded but returned no original URL.
        if (videoUrl.isBlank()) {
            return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_video_url_unavailable)))
        }
        when (
            val promptResult = AppContainer.videoPromptDescribeRepository.requestVideoPrompt(
                videoUrl = videoUrl,
                actionDirection = videoLink,
            )
        ) {
            is ApiResult.Failure -> ApiResult.Failure(promptResult.error)
            is ApiResult.Success -> ApiResult.Success(
                VideoPromptSubmitResult(
                    videoUrl = videoUrl,
                    remote = promptResult.value,
                ),
            )
        }
    }

    suspend fun submitFlatlayBatch(
        context: Context?,
        imageUris: List<Uri>,
        ratio: String,
        resolution: String,
        backgroundColorHex: String?,
    ): ApiResult<List<FlatlaySubmitDataBean>> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)))
        // Each image is uploaded and then submitted before the next one starts. Any failure
        // returns only that error, and results collected so far are dropped.
        val results = ArrayList<FlatlaySubmitDataBean>(imageUris.size)
        for (uri in imageUris) {
            val oss = when (
                val up = AppContainer.flatlayRepository.uploadToOssSuspend(
                    context = ctx,
                    videoUri = null,
                    photoUri = uri,
                )
            ) {
                is ApiResult.Failure -> return@withContext ApiResult.Failure(up.error)
                is ApiResult.Success -> up.value
            }
            val dataInfo = FlatlayDataInfo(
                upload_type = 2,
                file1 = oss.original,
                file2 = null,
            )
            val r = AppContainer.flatlayRepository
                .submitFlatlay(
                    ratio = ratio,
                    resolution = resolution,
                    backgroundColorHex = backgroundColorHex,
                    dataInfo = dataInfo,
                ).awaitFirst()
            val one = when (r) {
                is ApiResult.Failure -> return@withContext ApiResult.Failure(r.error)
                is ApiResult.Success -> r.value
            }
            // Responses without a work_id are dropped silently. The call fails only if none of the
            // images produced one, which includes an empty imageUris.
            if (!one.work_id.isNullOrBlank()) {
                results.add(one)
            }
        }
        if (results.isEmpty()) {
            return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_all_submit_failed)),
            )
        }
        ApiResult.Success(results)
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
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)),
            )
        val uploaded = uploadEcommerceDetailImages(ctx, productUris).getOrElse { e ->
            return@withContext ApiResult.Failure(
                ApiError.Business(
                    0,
                    e.message ?: AppContext.getInstance().context.getString(R.string.error_image_compress_failed),
                ),
            )
        }
        // uploaded.first() needs at least one uploaded image. Only the first two are placed in
        // dataInfo.
        AppContainer.ecommerceDetailRepository.submit(
            product = product,
            style = style,
            crowd = crowd,
            language = language,
            ratio = ratio,
            quantity = quantity,
            resolution = resolution,
            platform = ecPlatform,
            region = region,
            needsWhiteBg = needsWhiteBg,
            dataInfo = EcommerceDetailDataInfo(
                upload_type = 2,
                file1 = uploaded.first(),
                file2 = uploaded.getOrNull(1),
            ),
        ).awaitFirst()
    }

    suspend fun submitActionImitation(
        context: Context?,
        imageUri: Uri,
        videoUri: Uri,
    ): ApiResult<BaseResponseBean<GenerateVideoTaskDataBean>> = withContext(Dispatchers.IO) {
        val ctx = context?.applicationContext
            ?: return@withContext ApiResult.Failure(
                ApiError.Business(0, AppContext.getInstance().context.getString(R.string.error_context_not_ready)),
            )
        // The image is compressed before the video, so an image failure returns without touching
        // the video.
        val photoFile = compressResourceToFile(ctx, imageUri, CompressType.IMAGE).getOrElse { e ->
            return@withContext ApiResult.Failure(
                ApiError.Business(
                    0,
                    e.message ?: AppContext.getInstance().context.getString(R.string.error_image_compress_failed),
                ),
            )
        }
        val videoFile = compressResourceToFile(ctx, videoUri, CompressType.VIDEO).getOrElse { e ->
            return@withContext ApiResult.Failure(
                ApiError.Business(
                    0,
                    e.message ?: AppContext.getInstance().context.getString(R.string.error_video_compress_failed),
                ),
            )
        }
        // Upload failure is returned unchanged. On success only the local file URIs go into
        // dataInfo.
        when (val up = AppContainer.actionImitationOssUploadRepository.uploadToOssSuspend(ctx, videoFile, photoFile)) {
            is ApiResult.Failure -> return@withContext up
            is ApiResult.Success -> Unit
        }
        // upload_type 2：参考视频 + 用户图片
        val dataInfo = ActionImitationSubmitDataInfo(
            upload_type = 2,
            file1 = videoFile.toUri().toString(),
            file2 = photoFile.toUri().toString(),
        )
        AppContainer.actionImitationRepository.submit(dataInfo = dataInfo).awaitFirst()
    }
}
