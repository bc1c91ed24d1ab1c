package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.eldavo.cn.Utils.hsos.DirectUploader
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * 先请求 presigned-url，再把本地文件上传到预签名地址，返回公开访问地址。
 */
object PresignedUploadHelper {
    private const val TAG = "PresignedUpload"

    suspend fun uploadUriToPublicUrl(
        context: Context,
        presignedRepo: PresignedUrlRepository,
        uri: Uri,
        uploadType: String,
    ): ApiResult<String> = withContext(Dispatchers.IO) {
        val raw = uri.toString().trim()
        if (raw.startsWith("http://", ignoreCase = true) || raw.startsWith("https://", ignoreCase = true)) {
            return@withContext ApiResult.Success(raw)
        }
        val app = context.applicationContext
        // Null here covers a missing input stream, an empty copy, or any exception while copying.
        val file = copyUriToCacheFile(app, uri)
            ?: return@withContext ApiResult.Failure(ApiError.Unknown(IllegalStateException("无法读取本地文件")))
        try {
            // The cache name was built by copyUriToCacheFile, so this usually returns its MIME- or
            // path-derived extension.
            val ext = extensionFromFileName(file.name)
            val mediaType = mediaTypeForUpload(uploadType)
            Log.d(TAG, "request presigned url type=$uploadType ext=$ext uri=$uri")
            // awaitFirst suspends until the repository's Observable emits its first result.
            when (val presigned = presignedRepo.getPresignedUrl(uploadType, ext).awaitFirst()) {
                is ApiResult.Failure -> ApiResult.Failure(presigned.error)
                is ApiResult.Success -> {
                    val data = presigned.value
                    // A null or blank upload_url fails as Serialization before any bytes are sent.
                    val uploadUrl = data.upload_url?.trim().orEmpty()
                    if (uploadUrl.isEmpty()) {
                        return@withContext ApiResult.Failure(
                            ApiError.Serialization(IllegalStateException("upload_url 为空")),
                        )
                    }
                    Log.d(TAG, "upload start type=$uploadType mediaType=$mediaType file=${file.name} size=${file.length()} url=$uploadUrl")
                    when (val put = putToPresignedUrl(uploadUrl, file, uploadType, mediaType)) {
                        is ApiResult.Failure -> {
                            Log.e(TAG, "upload failed type=$uploadType error=${put.error}")
                            ApiResult.Failure(put.error)
                        }
                        is ApiResult.Success -> {
                            // file_url is only read after the upload succeeds, so a blank value
                            // here fails even though the file was already uploaded.
                            val publicUrl = data.file_url?.trim().orEmpty()
                            if (publicUrl.isEmpty()) {
                                ApiResult.Failure(ApiError.Serialization(IllegalStateException("file_url 为空")))
                            } else {
                                Log.d(TAG, "upload success type=$uploadType fileUrl=$publicUrl")
                                ApiResult.Success(publicUrl)
                            }
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit, including the early returns inside try, and runCatching keeps a
            // failed delete from replacing the result.
            runCatching { file.delete() }
        }
    }

    private fun extensionFromFileName(name: String): String {
        // "clip.MP4" gives "mp4", while a name with no dot gives "" and so "bin".
        return name.substringAfterLast('.', "").ifBlank { "bin" }.lowercase()
    }

    private fun copyUriToCacheFile(context: Context, uri: Uri): File? {
        val cr = context.contentResolver
        // Takes the MIME subtype, so image/jpeg becomes "jpg" and video/mp4 becomes "mp4".
        val fromMime = cr.getType(uri)?.substringAfterLast('/')?.lowercase()?.let { sub ->
            when (sub) {
                "jpeg" -> "jpg"
                else -> sub
            }
        }
        // With no dot in the last segment, substringAfterLast returns "" instead of the whole
        // segment.
        val fromPath = uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase().orEmpty()
        val ext = when {
            // Subtypes longer than 8 characters fall through to the path, e.g. "octet-stream"
            // (12).
            fromMime != null && fromMime.isNotBlank() && fromMime.length <= 8 -> fromMime
            fromPath.isNotBlank() -> fromPath
            else -> "bin"
        }.ifBlank { "bin" }
        // nanoTime in the name keeps successive copies from reusing the same file.
        val out = File(context.cacheDir, "upload_${System.nanoTime()}.$ext")
        return try {
            // A null stream returns null at once, before the size check.
            cr.openInputStream(uri)?.use { input -> out.outputStream().use { output -> input.copyTo(output) } } ?: return null
            // A zero-length copy is treated like an unreadable source.
            if (!out.isFile || out.length() <= 0L) null else out
        } catch (e: Exception) {
            null
        }
    }

    private fun mediaTypeForUpload(uploadType: String): String {
        return when (uploadType) {
            PresignedUploadTypes.VIDEO -> "video/mp4"
            // IMAGE and any unrecognised type share the generic binary media type.
            PresignedUploadTypes.IMAGE -> "application/octet-stream"
            else -> "application/octet-stream"
        }
    }

    /**
     * Bridges DirectUploader's callback into a suspend call. The isActive checks stop a resume
     * after cancellation or a second callback. Progress is ignored, and so is cdnUrl, since the
     * public URL comes from the presigned response.
     */
    private suspend fun putToPresignedUrl(uploadUrl: String, file: File, uploadType: String, mediaType: String): ApiResult<Unit> =
        suspendCancellableCoroutine { cont ->
            DirectUploader.uploadFile(
                uploadUrl,
                file,
                mediaType,
                object : DirectUploader.UploadCallback {
                    override fun onProgress(progress: Int) {}

                    override fun onSuccess(cdnUrl: String?) {
                        if (cont.isActive) {
                            cont.resume(ApiResult.Success(Unit))
                        }
                    }

                    override fun onFailure(error: String?) {
                        if (cont.isActive) {
                            // A null error text is replaced, so the failure always carries a
                            // message.
                            val detail = error ?: "Upload failed"
                            Log.e(TAG, "upload callback failure type=$uploadType detail=$detail")
                            cont.resume(
                                ApiResult.Failure(ApiError.Unknown(IllegalStateException(detail))),
                            )
                        }
                    }
                },
            )
        }
}
