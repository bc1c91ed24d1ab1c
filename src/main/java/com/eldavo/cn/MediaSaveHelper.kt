/*
 * Saves one image or video link to the gallery. The link's scheme decides where the bytes are read
 * from, mimeOf picks a type of the right kind, and write stores the stream. Every step runs on the
 * IO dispatcher inside runCatching, so failures come back as a failed Result. The isVideo flag is
 * the only difference between the two public calls: it chooses the type prefix, the fallback type,
 * the name prefix, the directory and the collection.
 */
package com.eldavo.cn

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Saves an image or video (http(s) URL, content:// or file:// Uri) to the gallery, under
 * Pictures/<app name> or Movies/<app name>: through MediaStore from API 29, as a file in the
 * public directory below it (which needs WRITE_EXTERNAL_STORAGE).
 */
object MediaSaveHelper {

    /**
     * Built on the first http(s) save and then shared by later ones. Content and file links never
     * create it.
     */
    private val client by lazy { OkHttpClient() }

    /** Below API 29 the write needs WRITE_EXTERNAL_STORAGE; callers check whether it is granted. */
    fun needsWritePermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    suspend fun saveImage(context: Context, url: String): Result<Uri> = save(context, url, isVideo = false)

    suspend fun saveVideo(context: Context, url: String): Result<Uri> = save(context, url, isVideo = true)

    private suspend fun save(context: Context, url: String, isVideo: Boolean): Result<Uri> =
        withContext(Dispatchers.IO) {
            // Any exception thrown below, including the IOExceptions with their messages, becomes
            // the Result's failure instead of reaching the caller.
            runCatching {
                val source = Uri.parse(url.trim())
                when (source.scheme?.lowercase()) {
                    "http", "https" -> client.newCall(Request.Builder().url(url.trim()).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("下载失败：HTTP ${response.code}")
                        val body = response.body ?: throw IOException("下载失败：内容为空")
                        // Built from the type and subtype only, so any parameters on the server's
                        // header are left out.
                        val type = body.contentType()?.let { "${it.type}/${it.subtype}" }
                        // The stream is read inside the response's use block, so the response
                        // stays open until the copy ends.
                        body.byteStream().use { write(context, it, mimeOf(type, url, isVideo), isVideo) }
                    }
                    "content", "file" -> {
                        val input = context.contentResolver.openInputStream(source)
                            ?: throw IOException("无法读取文件")
                        // The resolver's type for the Uri is offered first. When it is null or of
                        // the wrong kind, mimeOf falls back to the link's extension.
                        input.use { write(context, it, mimeOf(context.contentResolver.getType(source), url, isVideo), isVideo) }
                    }
                    else -> throw IOException("不支持的链接：$url")
                }
            }
        }

    // The server's or the resolver's type when it is of the right kind, else the extension's, else jpeg / mp4.
    private fun mimeOf(reported: String?, url: String, isVideo: Boolean): String {
        // For a video whose server reports "application/octet-stream" and whose link ends in
        // ".mov", the reported type is rejected and the extension gives "video/quicktime". A link
        // with no extension ends up as "video/mp4".
        val kind = if (isVideo) "video/" else "image/"
        // The reported type is lowercased and kept only if it has the wanted prefix. "Image/PNG"
        // becomes "image/png" for an image but is rejected for a video.
        reported?.lowercase()?.takeIf { it.startsWith(kind) }?.let { return it }
        val ext = MimeTypeMap.getFileExtensionFromUrl(url).lowercase()
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.takeIf { it.startsWith(kind) }?.let { return it }
        return if (isVideo) "video/mp4" else "image/jpeg"
    }

    private fun write(context: Context, input: InputStream, mime: String, isVideo: Boolean): Uri {
        val folder = context.getString(R.string.app_name)
        // The extension comes back from the chosen type, so "image/png" gives "png" and the file
        // name matches its content.
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: if (isVideo) "mp4" else "jpg"
        val name = "${if (isVideo) "VID" else "IMG"}_${System.currentTimeMillis()}.$ext"
        val directory = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val collection = if (isVideo) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, mime)
                // For an image this resolves to Pictures/<app name>.
                put(MediaStore.MediaColumns.RELATIVE_PATH, "$directory/$folder")
                // Pending hides the entry from other apps while the bytes are being written. The
                // update after the copy clears the flag.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val item = resolver.insert(collection, values) ?: throw IOException("无法写入相册")
            try {
                (resolver.openOutputStream(item) ?: throw IOException("无法写入相册")).use { input.copyTo(it) }
                resolver.update(item, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
            } catch (e: Exception) {
                // A half-written entry is removed rather than left pending in the gallery.
                resolver.delete(item, null, null)
                // Rethrown so that save's runCatching reports the failure.
                throw e
            }
            return item
        }
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(directory), folder)
        // The directory is created only when it is missing. If it cannot be made, the save fails.
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("无法创建相册目录")
        val file = File(dir, name)
        file.outputStream().use { input.copyTo(it) }
        // The scan runs without a callback, so the Uri can be returned before the gallery lists
        // the file.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mime), null)
        return Uri.fromFile(file)
    }
}
