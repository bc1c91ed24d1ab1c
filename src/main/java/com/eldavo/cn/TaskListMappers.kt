/*
 * Converts backend task beans for replica, flow, detail, image-understanding video, flatlay and
 * e-commerce jobs into the UI record models, then merges later detail responses into records
 * already built. Every mapper goes through the same small helpers: `millisFromBackend` then
 * `formatEpochMillis` for times, `normalizeJobStatus` for the three status words, and
 * `extractFirstHttpUrl` plus its wrappers for URLs. The module-level `epochFormatter` and
 * `urlPattern` are shared by all calls. The merge functions expect a record first built by
 * `toDetailWork` or `toTiledWorkRecord`, and they return copies rather than changing that base
 * record.
 */
package com.eldavo.cn

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.google.gson.JsonElement
import com.eldavo.cn.network.bean.ArkDetailDataBean
import com.eldavo.cn.network.bean.ArkFlowTaskItemBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceListImageUrlBean
import com.eldavo.cn.network.bean.EcommerceListItemBean
import com.eldavo.cn.network.bean.FlatlayDetailItemBean
import com.eldavo.cn.network.bean.FlatlayListItemBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailDataBean
import com.eldavo.cn.network.bean.ReplicaListItemBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * One formatter instance serves every `formatEpochMillis` call. It uses the default locale and
 * time zone in effect when this file is first loaded.
 */
private val epochFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

/** 毫秒时间戳 → `yyyy-MM-dd HH:mm`，空或非法则空串。 */
fun formatEpochMillis(ms: Long?): String =
    if (ms == null || ms <= 0L) {
        ""
    } else {
        epochFormatter.format(Date(ms))
    }

/**
 * 统一后端库内时间：**秒**或**毫秒**均可，≥1e12 按毫秒，否则按秒 ×1000 转毫秒。
 * 用于 [formatEpochMillis] 等。
 */
fun millisFromBackend(raw: Long?): Long? {
    // Null, zero and negative values all become null, which `formatEpochMillis` then renders as an
    // empty string.
    if (raw == null || raw <= 0L) return null
    // Example: 1_700_000_000 is below the threshold, so it is treated as seconds and becomes
    // 1_700_000_000_000. A value already at or above 1_000_000_000_000 passes through unchanged.
    return if (raw < 1_000_000_000_000L) raw * 1000L else raw
}

/**
 * Collapses any raw status into exactly "processing", "failed" or "completed". The failure test
 * runs first, so "completed_with_error" gives "failed". Null, blank and unrecognised text all fall
 * back to "processing".
 */
fun normalizeJobStatus(raw: String?): String {
    val s = raw?.trim()?.lowercase().orEmpty()
    return when {
        s.isEmpty() -> "processing"
        s.contains("fail") || s.contains("error") -> "failed"
        s.contains("process") || s == "running" || s == "pending" || s == "queue" -> "processing"
        s.contains("done") || s.contains("complete") || s == "success" || s == "finished" -> "completed"
        else -> "processing"
    }
}

private val urlPattern = Pattern.compile("https?://[^\\s\"\\]]+")

/** 从可能含前缀描述的文本中取出首个 http(s) 地址；无匹配且整句不以 http 开头时返回 null。 */
fun extractFirstHttpUrl(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    val m = urlPattern.matcher(raw)
    if (m.find()) return m.group()
    val t = raw.trim()
    // This fallback keeps text that starts with "http" but lacks "://". The regex cannot match
    // such text.
    return if (t.startsWith("http")) t else null
}

/**
 * A null collection gives an empty list. Each entry is extracted or trimmed, and entries that
 * produce no http text are dropped, so the order of the rest is kept.
 */
private fun normalizeHttpUrlList(urls: Collection<String>?): List<String> =
    (urls ?: emptyList()).mapNotNull { extractFirstHttpUrl(it) ?: it.trim().takeIf { t -> t.startsWith("http") } }

/**
 * A result entry may be a bare string or an object. In an object, the first non-null value found
 * under the four keys, in the listed order, is used. Anything else, such as an array, yields null.
 */
private fun extractFlatlayResultUrl(element: JsonElement?): String? {
    if (element == null || element.isJsonNull) return null
    if (element.isJsonPrimitive) {
        val raw = element.asString
        val hit = extractFirstHttpUrl(raw)
        if (hit != null) return hit
        val trimmed = raw.trim()
        return if (trimmed.startsWith("http")) trimmed else null
    }
    if (!element.isJsonObject) return null
    val obj = element.asJsonObject
    val raw = sequenceOf("result_image_url", "resultImageUrl", "image_url", "imageUrl")
        .mapNotNull { key -> obj.get(key)?.takeIf { !it.isJsonNull }?.asString }
        .firstOrNull()
    val hit = extractFirstHttpUrl(raw)
    if (hit != null) return hit
    val trimmed = raw?.trim().orEmpty()
    return if (trimmed.startsWith("http")) trimmed else null
}

private fun normalizeFlatlayResultUrlList(elements: Collection<JsonElement>?): List<String> =
    (elements ?: emptyList()).mapNotNull { extractFlatlayResultUrl(it) }

/**
 * Builds a replica card. Only URLs that begin with http survive, and a missing duration, ratio or
 * resolution shows as "-".
 */
fun ReplicaListItemBean.toReplicaWorkRecord(): ReplicaWorkRecord {
    // The reference image prefers the first usable user image, then the template image, then the
    // middle image.
    val originalUrl = normalizeHttpUrlList(userImageUrl).firstOrNull()
        ?: extractFirstHttpUrl(templateImageUrl)
        ?: extractFirstHttpUrl(middleImageUrl)
    val cardImage = originalUrl ?: (
        normalizeHttpUrlList(userImageUrl).firstOrNull()
            ?: extractFirstHttpUrl(templateImageUrl)
            ?: extractFirstHttpUrl(middleImageUrl)
    )
    // Example: videoSecond 5 gives "5秒". A null, zero or negative value gives "-".
    val durationSec = videoSecond ?: 0
    val durationLabel = durationSec
        .takeIf { it > 0 }
        ?.let { "${it}秒" } ?: "-"
    // The result video is only trimmed and prefix-checked; no URL is extracted from surrounding
    // text. The uploaded reference video uses extraction first.
    val resultVideo = resultVideoUrl?.trim()?.takeIf { it.startsWith("http") }
    val uploadedRef = extractFirstHttpUrl(userVideoUrl)
        ?.takeIf { it.startsWith("http") }
        ?: userVideoUrl?.trim()?.takeIf { it.startsWith("http") }
    // `uuid` wins whenever it is non-null, even when empty. Only a null uuid falls back to the
    // numeric id, and a null id then gives an empty string.
    return ReplicaWorkRecord(
        id = uuid ?: id?.toString().orEmpty(),
        date = formatEpochMillis(millisFromBackend(addTime)),
        instructionDesc = videoPrompt.orEmpty(),
        ratio = videoRatio?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        resolution = videoResolution?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        duration = durationLabel,
        status = normalizeJobStatus(status),
        referenceImageUrl = originalUrl,
        coverUrl = cardImage,
        resultVideoUrl = resultVideo,
        referenceVideoUrl = uploadedRef,
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )
}

/**
 * Extraction is tried first, then the trimmed raw text if it starts with http. Null or blank input
 * gives null.
 */
private fun resolveHttpImageCandidate(raw: String?): String? =
    extractFirstHttpUrl(raw)?.takeIf { it.startsWith("http") }
        ?: raw?.trim()?.takeIf { it.startsWith("http") }

/**
 * The thumbnail preference order is user, middle, generic, then template image.
 */
private fun ArkFlowTaskItemBean.resolveThumbUrl(): String? =
    resolveHttpImageCandidate(userImageUrl)
        ?: resolveHttpImageCandidate(middleImageUrl)
        ?: resolveHttpImageCandidate(imageUrl)
        ?: resolveHttpImageCandidate(templateImageUrl)

/**
 * Blank values and the "-" placeholder are skipped, so a video ratio of "-" lets the image ratio
 * show instead.
 */
private fun ArkFlowTaskItemBean.cardRatio(): String {
    val video = videoRatio?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
    if (video != null) return video
    val image = imageRatio?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
    if (image != null) return image
    return "-"
}

/**
 * Same skipping as `cardRatio`, with the generated image size as a third candidate before "-".
 */
private fun ArkFlowTaskItemBean.cardResolution(): String {
    val video = videoResolution?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
    if (video != null) return video
    val image = imageResolution?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
    if (image != null) return image
    val gen = genImageSize?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
    if (gen != null) return gen
    return "-"
}

private fun ArkFlowTaskItemBean.cardDurationLabel(): String =
    videoSecond?.takeIf { it > 0 }?.let { "${it}秒" } ?: "-"

/**
 * A non-blank server `time` string is shown verbatim. Only when it is missing does `addTime` get
 * converted and formatted.
 */
private fun ArkFlowTaskItemBean.resolveDisplayDate(): String =
    time?.trim()?.takeIf { it.isNotEmpty() } ?: formatEpochMillis(millisFromBackend(addTime))

/**
 * Arguments are checked in order, and each one gets extraction and then the trimmed-prefix
 * fallback before the next is tried. So a usable first argument always wins, for example
 * resultVideoUrl over videoUrl.
 */
private fun pickHttpVideoUrl(vararg raw: String?): String? {
    for (item in raw) {
        val extracted = extractFirstHttpUrl(item)?.takeIf { it.startsWith("http") }
        if (extracted != null) return extracted
        val trimmed = item?.trim()?.takeIf { it.startsWith("http") }
        if (trimmed != null) return trimmed
    }
    return null
}

private fun ArkFlowTaskItemBean.resolveResultVideoUrl(): String? =
    pickHttpVideoUrl(resultVideoUrl, videoUrl)

/** Flow 列表条目映射为 [VideoWorkRecord]，`category` 取自条目本身。 */
fun ArkFlowTaskItemBean.toVideoWorkRecord(): VideoWorkRecord =
    VideoWorkRecord(
        id = uuid ?: id?.toString().orEmpty(),
        date = resolveDisplayDate(),
        ratio = cardRatio(),
        resolution = cardResolution(),
        duration = cardDurationLabel(),
        status = normalizeJobStatus(status),
        hasOriginal = !imageUrl.isNullOrBlank() || !userImageUrl.isNullOrBlank() ||
            !middleImageUrl.isNullOrBlank() || !templateImageUrl.isNullOrBlank(),
        thumbUrl = resolveThumbUrl(),
        templateId = templateId,
        stage = stage,
        videoPrompt = videoPrompt?.trim()?.takeIf { it.isNotEmpty() },
        imagePrompt = imagePrompt?.trim()?.takeIf { it.isNotEmpty() },
        flowCategory = category?.trim()?.toIntOrNull(),
        resultVideoUrl = resolveResultVideoUrl(),
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )

/**
 * Unlike the flow-item mapper, `hasOriginal` here is true only when an image resolves to an http
 * URL, and the generic `imageUrl` is not considered. Ratio and resolution only skip blank values,
 * so a literal "-" is kept as is. `flowCategory` is always null.
 */
fun ArkDetailDataBean.toVideoWorkRecord(): VideoWorkRecord {
    val recordId = uuid?.trim()?.takeIf { it.isNotEmpty() } ?: id?.toString().orEmpty()
    val dateStr = formatEpochMillis(millisFromBackend(addTime))
    val uploadImage = resolveHttpImageCandidate(userImageUrl)
        ?: resolveHttpImageCandidate(middleImageUrl)
        ?: resolveHttpImageCandidate(templateImageUrl)
    val hasUpload = uploadImage != null
    return VideoWorkRecord(
        id = recordId,
        date = dateStr,
        ratio = videoRatio?.takeIf { it.isNotBlank() } ?: imageRatio?.takeIf { it.isNotBlank() } ?: "-",
        resolution = videoResolution?.takeIf { it.isNotBlank() } ?: imageResolution?.takeIf { it.isNotBlank() } ?: "-",
        duration = videoSecond?.takeIf { it > 0 }?.let { "${it}秒" } ?: "-",
        status = normalizeJobStatus(status),
        hasOriginal = hasUpload,
        thumbUrl = uploadImage,
        templateId = templateId,
        stage = stage,
        videoPrompt = videoPrompt?.trim()?.takeIf { it.isNotEmpty() },
        imagePrompt = imagePrompt?.trim()?.takeIf { it.isNotEmpty() },
        flowCategory = null,
        resultVideoUrl = pickHttpVideoUrl(resultVideoUrl, videoUrl),
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )
}

/** 查询接口 `ImageUnderstandVideoDetail` 的 data 映射为 [VideoWorkRecord]，`category` 由调用方指定。 */
fun ImageUnderstandVideoDetailDataBean.toCommerceVideoWorkRecord(flowCategory: Int? = 3): VideoWorkRecord {
    // The category comes from the caller and defaults to 3. Only the user and middle images count
    // toward `hasOriginal` and the thumbnail.
    val recordId = uuid?.trim()?.takeIf { it.isNotEmpty() } ?: id?.toString().orEmpty()
    return VideoWorkRecord(
        id = recordId,
        date = formatEpochMillis(millisFromBackend(addTime)),
        ratio = videoRatio?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        resolution = videoResolution?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        duration = videoSecond?.takeIf { it > 0 }?.let { "${it}秒" } ?: "-",
        status = normalizeJobStatus(status),
        hasOriginal = resolveHttpImageCandidate(userImageUrl) != null ||
            resolveHttpImageCandidate(middleImageUrl) != null,
        thumbUrl = resolveHttpImageCandidate(userImageUrl)
            ?: resolveHttpImageCandidate(middleImageUrl),
        templateId = templateId,
        stage = stage,
        videoPrompt = videoPrompt?.trim()?.takeIf { it.isNotEmpty() },
        imagePrompt = imagePrompt?.trim()?.takeIf { it.isNotEmpty() },
        flowCategory = flowCategory,
        resultVideoUrl = pickHttpVideoUrl(resultVideoUrl, videoUrl),
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )
}

/** 查询详情的 `data` 映射为复刻模仿记录。 */
fun ArkDetailDataBean.toImitationWorkRecord(): ImitationWorkRecord {
    val rid = uuid?.trim()?.takeIf { it.isNotEmpty() } ?: id?.toString().orEmpty()
    // The thumbnail here uses a plain untrimmed prefix check with no extraction. The source video
    // is the user video first, then the template video.
    return ImitationWorkRecord(
        id = rid,
        date = formatEpochMillis(millisFromBackend(addTime)),
        status = normalizeJobStatus(status),
        ratio = videoRatio?.takeIf { it.isNotBlank() } ?: imageRatio?.takeIf { it.isNotBlank() }
            ?: "-",
        resolution = videoResolution?.takeIf { it.isNotBlank() } ?: imageResolution?.takeIf {
            it.isNotBlank()
        } ?: "-",
        duration = videoSecond?.takeIf { it > 0 }?.let { "${it}秒" } ?: "-",
        resultVideoUrl = pickHttpVideoUrl(resultVideoUrl, videoUrl),
        thumbUrl = userImageUrl?.takeIf { it.startsWith("http") }
            ?: middleImageUrl?.takeIf { it.startsWith("http") }
            ?: templateImageUrl?.takeIf { it.startsWith("http") },
        sourceVideoUrl = pickHttpVideoUrl(userVideoUrl, templateVideoUrl),
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )
}

/** Flow 列表条目映射为复刻模仿卡片。 */
fun ArkFlowTaskItemBean.toImitationWorkRecord(): ImitationWorkRecord =
    ImitationWorkRecord(
        id = uuid ?: id?.toString().orEmpty(),
        date = resolveDisplayDate(),
        status = normalizeJobStatus(status),
        ratio = cardRatio(),
        resolution = cardResolution(),
        duration = cardDurationLabel(),
        resultVideoUrl = pickHttpVideoUrl(resultVideoUrl, videoUrl),
        thumbUrl = resolveThumbUrl(),
        sourceVideoUrl = pickHttpVideoUrl(userVideoUrl, templateVideoUrl),
        failureReason = errMsg?.takeIf { it.isNotBlank() },
    )

fun FlatlayListItemBean.toTiledWorkRecord(): TiledWorkRecord {
    // All three input lists are concatenated in this order, and duplicates are kept until the
    // `distinct` below.
    val inputs =
        normalizeHttpUrlList(inputImageUrls) +
            normalizeHttpUrlList(userImageUrls) +
            normalizeHttpUrlList(originalImageUrls)
    // Result entries may be JSON strings or objects, so they go through the flatlay-specific
    // extractor.
    val resultPreview = normalizeFlatlayResultUrlList(resultImageUrls)
    // Inputs come before results, and duplicates keep their first position. Example: inputs [a, b]
    // and results [b, c] give [a, b, c].
    val inputThumbs = (inputs + resultPreview).distinct().ifEmpty { resultPreview.ifEmpty { inputs } }
    // `time` is shown verbatim and a null count becomes 0. `errMsg` is passed on as is, without
    // the blank filtering used by the other mappers.
    return TiledWorkRecord(
        id = uuid ?: id?.toString().orEmpty(),
        date = time.orEmpty(),
        batchCount = count ?: 0,
        bgColor = mapFlatlayBackground(backgroundColor),
        ratio = ratio?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        resolution = resolution?.trim()?.takeIf { it.isNotEmpty() && it != "-" } ?: "-",
        status = normalizeJobStatus(status),
        originalImages = inputThumbs,
        failureReason = errMsg,
    )
}

/**
 * Matching is a case-insensitive substring test, with white checked first, so "white-gray" gives
 * 纯白. id keeps the raw text, or "default" when null.
 */
fun mapFlatlayBackground(raw: String?): TiledBgColorTag {
    val value = raw ?: "default"
    val normalized = raw?.lowercase().orEmpty()
    // Input matching no branch, including null, gets the "底色" label with the same colour as light
    // grey.
    val (label, color) = when {
        normalized.contains("white") || normalized.contains("纯白") ->
            "纯白" to Color(0xFFFFFFFF)
        // Grey is tested before silver, so "silver grey" maps to 浅灰.
        normalized.contains("gray") || normalized.contains("grey") || normalized.contains("灰") ->
            "浅灰" to Color(0xFFF8F9FA)
        normalized.contains("silver") || normalized.contains("银") ->
            "银灰" to Color(0xFFF1F3F5)
        else ->
            "底色" to Color(0xFFF8F9FA)
    }
    return TiledBgColorTag(id = value, label = label, color = color)
}

/**
 * Exact known words map directly, and anything else goes through `normalizeJobStatus`. Example:
 * "success" becomes completed, then DONE. Null or empty becomes processing, then GENERATING.
 */
private fun toDetailResultSlotStatus(status: String?): DetailResultSlotStatus {
    val s = status.orEmpty().trim().lowercase()
    return when (s) {
        "done" -> DetailResultSlotStatus.DONE
        "generating", "processing", "running", "pending", "queue" -> DetailResultSlotStatus.GENERATING
        "failed", "fail" -> DetailResultSlotStatus.FAILED
        else -> when (normalizeJobStatus(status)) {
            "completed" -> DetailResultSlotStatus.DONE
            "failed" -> DetailResultSlotStatus.FAILED
            else -> DetailResultSlotStatus.GENERATING
        }
    }
}

/**
 * Slots are mapped one to one and keep their order. A slot whose text has no URL keeps a null
 * imageUrl, so it still takes a position in the row.
 */
private fun toDetailResultImages(images: List<EcommerceListImageUrlBean>?): List<DetailResultImage> =
    (images ?: emptyList()).map { item ->
        DetailResultImage(
            imageUrl = extractFirstHttpUrl(item.imageUrl),
            status = toDetailResultSlotStatus(item.status),
        )
    }

fun EcommerceListItemBean.toDetailWork(): DetailWork {
    val originals = normalizeHttpUrlList(productImages)
    val imageRow = toDetailResultImages(imageUrls)
    // A missing quantity becomes 0, so the label reads "0张".
    val expected = quantity ?: 0
    val listStatusNorm = status?.trim()?.lowercase().orEmpty()
    val statusNorm =
        when {
            // This must run before `normalizeJobStatus`, which would turn a value like
            // "partial_failed" into plain "failed".
            listStatusNorm.contains("part") && listStatusNorm.contains("fail") -> "part_failed"
            else -> normalizeJobStatus(status)
        }
    val hasGenerating = imageRow.any { it.status == DetailResultSlotStatus.GENERATING }
    val hasDone = imageRow.any { it.status == DetailResultSlotStatus.DONE }
    val hasFailed = imageRow.any { it.status == DetailResultSlotStatus.FAILED }
    // A server "completed" is checked against the slot states. Any GENERATING slot gives
    // "processing". [DONE, FAILED] gives "part_failed", [DONE] gives "completed", and [FAILED]
    // gives "failed". An empty row reaches the final case and gives "failed". Non-completed
    // statuses pass through unchanged.
    val adjustedStatus =
        when {
            statusNorm == "part_failed" -> "part_failed"
            statusNorm == "failed" -> "failed"
            statusNorm == "completed" && hasGenerating -> "processing"
            statusNorm == "completed" && imageRow.size > 1 && hasDone && hasFailed -> "part_failed"
            statusNorm == "completed" && hasDone && !hasFailed -> "completed"
            statusNorm == "completed" && hasFailed -> "failed"
            statusNorm == "completed" -> "failed"
            else -> statusNorm
        }
    return DetailWork(
        id = uuid ?: id?.toString().orEmpty(),
        date = time.orEmpty(),
        productName = trimmedOrFallback(productName),
        targetAudience = trimmedOrFallback(crowd),
        visualStyle = trimmedOrFallback(style),
        ratio = trimmedOrFallback(ratio),
        resolution = trimmedOrFallback(resolution),
        ecPlatform = ecPlatform?.trim().orEmpty(),
        region = region?.trim().orEmpty(),
        countText = "${expected}张",
        quantity = expected,
        status = adjustedStatus,
        originalImageUrls = originals,
        resultImages = imageRow,
        failureReason = null,
    )
}

/**
 * Null, blank and the "-" placeholder all become the fallback. Other text is returned trimmed.
 */
private fun trimmedOrFallback(s: String?, fallback: String = "-"): String {
    val t = s?.trim().orEmpty()
    return if (t.isEmpty() || t == "-") fallback else t
}

/** 以 [DetailWork] 为底，用查询接口的主图/副图详情合并结果图、白底图与状态（排除底图）。 */
fun mergeDetailWorkFromEcommerceDetails(
    base: DetailWork,
    main: EcommerceDetailDataBean?,
    sub: EcommerceDetailDataBean?,
): DetailWork {
    // Product images are removed from the white-background lists of both the main and the sub
    // response, not only the main one.
    val excludeFromMainResult = base.originalImageUrls.toSet()
    // A missing response or status normalizes to processing, so its slots show as GENERATING.
    val mainBase = toDetailResultSlotStatus(main?.status)
    val subBase = toDetailResultSlotStatus(sub?.status)
    val merged = mutableListOf<DetailResultImage>()
    // Slots are appended in this order: main result, main white backgrounds, sub result, then sub
    // white backgrounds.
    main?.resultImageUrl?.takeIf { it.startsWith("http") }?.let { url ->
        merged.add(DetailResultImage(imageUrl = url, status = mainBase))
    }
    main?.whiteBgImage
        .orEmpty()
        .filter { it.startsWith("http") && it !in excludeFromMainResult }
        .forEach { url -> merged.add(DetailResultImage(imageUrl = url, status = mainBase)) }

    sub?.resultImageUrl?.takeIf { it.startsWith("http") }?.let { url ->
        merged.add(DetailResultImage(imageUrl = url, status = subBase))
    }
    sub?.whiteBgImage
        .orEmpty()
        .filter { it.startsWith("http") && it !in excludeFromMainResult }
        .forEach { url -> merged.add(DetailResultImage(imageUrl = url, status = subBase)) }

    // 主副图都没有返回 URL 时，用副图 status 留出一个槽位。
    if (merged.isEmpty() && !sub?.status.isNullOrBlank()) {
        // This placeholder slot has no URL and exists only so the sub status can be displayed.
        merged.add(DetailResultImage(status = subBase))
    }

    // The key joins status and URL, so one URL seen with two different statuses stays as two
    // slots.
    val resultRows =
        merged.distinctBy { "${it.status}:${it.imageUrl.orEmpty()}" }

    // Result images from the list row take precedence. Detail images are used only when the row
    // had none.
    val finalResults = when {
        base.resultImages.isNotEmpty() -> base.resultImages
        resultRows.isNotEmpty() -> resultRows
        else -> emptyList()
    }

    // A non-blank sub status wins over the main status. If neither is present, the base status,
    // which may be "part_failed", is kept.
    val apiStatus = sub?.status?.takeIf { it.isNotBlank() } ?: main?.status?.takeIf { it.isNotBlank() }
    val finalStatus = apiStatus?.let { normalizeJobStatus(it) } ?: base.status
    // Every merge writes the record id and all URLs to logcat at error level under the tag
    // "EcommerceDetailRecord".
    Log.e(
        "EcommerceDetailRecord",
        "merge recordId=${base.id}, originalImageUrls=${base.originalImageUrls}, " +
            "resultImages=$finalResults, mainResult=${main?.resultImageUrl}, " +
            "mainWhite=${main?.whiteBgImage}, subResult=${sub?.resultImageUrl}, " +
            "subWhite=${sub?.whiteBgImage}"
    )
    // All other fields of the base record are carried over by the copy.
    return base.copy(status = finalStatus, resultImages = finalResults)
}

/**
 * The detail result URL is appended to the record's image list, and a non-empty detail status
 * replaces the base status after normalization.
 */
fun mergeTiledWorkFromFlatlayDetailItem(base: TiledWorkRecord, item: FlatlayDetailItemBean): TiledWorkRecord {
    val statusUpdate = item.status?.trim()?.takeIf { it.isNotEmpty() }
    val resultUrl = item.resultImageUrl?.trim()?.takeIf { it.startsWith("http") }
    // `distinct` keeps repeated merges from adding the same URL twice. Example: base [a, b] with
    // result b stays [a, b].
    val mergedOriginals =
        (base.originalImages + resultUrl.orEmpty().let { if (it.isBlank()) emptyList() else listOf(it) })
            .distinct()
    return base.copy(
        status = statusUpdate?.let { normalizeJobStatus(it) } ?: base.status,
        originalImages = mergedOriginals,
    )
}

/**
 * Example: a 300-character prompt with maxLen 220 becomes its first 220 characters plus "…".
 * Length is counted in UTF-16 units.
 */
private fun clipRecordPrompt(s: String, maxLen: Int): String =
    if (s.length <= maxLen) s else s.take(maxLen) + "…"

/** 带货视频卡片：拼接阶段/模版/画面理解/视频脚本，均为空时返回默认文案。 */
fun buildCommerceVideoRecordInstruction(rec: VideoWorkRecord): String {
    // Lines appear in the order stage, template, image understanding, then video script. Any of
    // them may be missing, and only when all are absent is the default label returned.
    val parts = mutableListOf<String>()
    rec.stage?.takeIf { it.isNotBlank() }?.let { parts.add("阶段：$it") }
    rec.templateId?.let { parts.add("模版 ID：$it") }
    rec.imagePrompt?.takeIf { it.isNotBlank() }?.let { parts.add("画面理解：${clipRecordPrompt(it, 220)}") }
    rec.videoPrompt?.takeIf { it.isNotBlank() }?.let { parts.add("视频脚本：${clipRecordPrompt(it, 220)}") }
    return parts.takeIf { it.isNotEmpty() }?.joinToString("\n") ?: "带货视频任务"
}

/** 穿搭卡片：拼接模版、阶段与提示词。 */
fun buildOutfitVideoRecordInstruction(rec: VideoWorkRecord, templateLabel: String?): String {
    val lines = mutableListOf<String>()
    // This line is always present, so the result is never empty. A null label falls back to the
    // template id, and a null id gives "-". An empty label is used as is, because `?:` reacts only
    // to null.
    lines.add("模版：${templateLabel ?: rec.templateId?.toString().orEmpty().ifEmpty { "-" }}")
    rec.stage?.takeIf { it.isNotBlank() }?.let { lines.add("阶段：$it") }
    rec.imagePrompt?.takeIf { it.isNotBlank() }?.let { lines.add("画面理解：${clipRecordPrompt(it, 220)}") }
    rec.videoPrompt?.takeIf { it.isNotBlank() }?.let { lines.add("脚本：${clipRecordPrompt(it, 220)}") }
    return lines.joinToString("\n")
}
