/*
 * Checks the server for a newer app version, keeps the answer in Compose state, and drives an
 * update popup, an APK download and the system installer. A check starts from checkOnHomeEntry or
 * checkAfterUserSessionRefresh, runs the repository call on the IO dispatcher, and passes a
 * success to handleVersionCheckSuccess, which fills pendingUpdateState and starts
 * UpdateFlowActivity from the resumed activity. UpdateFlowHost renders that state; an update click
 * reuses a finished APK, opens a non-APK link externally, or downloads into the app's external
 * downloads folder and then installs. initialize must run first, because checks return early
 * without it and findReusableApkFile reads the stored application. When install permission is
 * missing, the flow waits and maybeContinueInstall resumes it after the user grants it.
 */
package com.eldavo.cn

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.toApiError
import com.eldavo.cn.network.bean.VersionCheckDataBean
import java.io.File
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

object VersionUpdateManager {
    private const val TAG = "VersionUpdateManager"

    /**
     * Launched work starts on the main thread, so the state writes in launch bodies happen there,
     * and the SupervisorJob keeps one failing child from cancelling the scope's other work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * True while a check is in flight, so overlapping triggers collapse into one request.
     */
    private val checking = AtomicBoolean(false)
    /**
     * Set once and never reset here, so the home-entry check runs at most once per process.
     */
    private val homeEntryChecked = AtomicBoolean(false)

    /**
     * The latest update that still needs action, or null when there is none; findReusableApkFile
     * also derives the expected APK file name from its URL.
     */
    private val pendingUpdateState = mutableStateOf<VersionCheckDataBean?>(null)
    /**
     * Set after sending the user to the unknown-sources settings screen; cleared when installApk
     * starts or maybeContinueInstall proceeds.
     */
    private val awaitingInstallPermission = AtomicBoolean(false)
    private lateinit var application: Application
    /**
     * Held weakly so a finished activity can still be garbage-collected.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * The APK last handed to installation; findReusableApkFile returns it first while it exists on
     * disk.
     */
    private var pendingInstallFile: File? = null
    /**
     * Signature of the optional update the user declined or left for the browser; a later check
     * with the same signature stores the data but keeps the popup hidden.
     */
    private var dismissedOptionalSignature: String? = null
    private val overlayVisibleState = mutableStateOf(false)
    private val downloadingState = mutableStateOf(false)
    private val downloadStatusTextState = mutableStateOf("")
    /**
     * A fraction from 0 to 1 while progress is known, and -1 when there is none or the total size
     * is unknown.
     */
    private val downloadProgressState = mutableStateOf(-1f)

    /**
     * Only the first call takes effect; later calls return without registering a second set of
     * callbacks.
     */
    fun initialize(application: Application) {
        if (this::application.isInitialized) return
        this.application = application
        // Keeps track of the foreground activity so the update screen can be started from it
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // Clears only when the destroyed activity is the one held, so destroying an older
            // activity does not drop a newer resumed one.
            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivityRef?.get() === activity) {
                    currentActivityRef = null
                }
            }
        })
    }

    /**
     * The trigger is used only in log lines; compareAndSet makes sure just one caller wins the
     * in-flight slot.
     */
    fun checkAfterUserSessionRefresh(trigger: String) {
        if (!::application.isInitialized) return
        if (!checking.compareAndSet(false, true)) {
            Log.d(TAG, "skip versionCheck trigger=$trigger because request already in flight")
            return
        }
        scope.launch {
            try {
                runSessionRefreshCheck(trigger)
            } finally {
                // Reset in finally so a thrown error or cancellation still frees the slot;
                // otherwise no later check could start.
                checking.set(false)
            }
        }
    }

    /** Asks the server for the latest version; an update goes on to the popup. */
    private suspend fun runSessionRefreshCheck(trigger: String) {
        // runCatching turns a thrown error, such as a network failure, into ApiResult.Failure, so
        // the when below handles both outcomes the same way; awaitFirst suspends until the first
        // emitted result.
        val result = runCatching {
            withContext(Dispatchers.IO) { AppContainer.versionCheckRepository.versionCheck().awaitFirst() }
        }.getOrElse { ApiResult.Failure(it.toApiError()) }
        when (result) {
            is ApiResult.Success -> handleVersionCheckSuccess(result.value, trigger)
            is ApiResult.Failure -> Log.w(TAG, "versionCheck failed trigger=$trigger: ${result.error.message}")
        }
    }

    fun checkOnHomeEntry() {
        // The flag flips before the other guards, so a skipped attempt still uses up this
        // session's single home-entry check.
        if (!homeEntryChecked.compareAndSet(false, true)) {
            Log.d(TAG, "skip versionCheck because home entry already checked in this app session")
            return
        }
        if (awaitingInstallPermission.get()) {
            Log.d(TAG, "skip versionCheck because waiting for install permission result")
            return
        }
        if (pendingUpdateState.value != null) {
            Log.d(TAG, "skip versionCheck because update overlay state already exists")
            return
        }
        // pendingUpdateState is null at this point, so only a remembered pendingInstallFile that
        // still exists can make this skip.
        if (findReusableApkFile() != null) {
            Log.d(TAG, "skip versionCheck because downloaded apk already exists")
            return
        }
        checkAfterUserSessionRefresh("home_entry")
    }

    @Composable
    fun UpdateFlowHost(activity: Activity, onFinish: () -> Unit) {
        // Reading the state values here makes the composable recompose and rerun the effect when
        // they change.
        val update = pendingUpdateState.value
        val visible = overlayVisibleState.value
        // Leave the host screen once there is nothing left to show
        LaunchedEffect(update, visible) {
            if (update == null || !visible) {
                onFinish()
            }
        }
        if (update != null) {
            VersionUpdatePopupContent(
                update,
                downloadingState.value,
                downloadStatusTextState.value,
                downloadProgressState.value,
                {
                    // Only optional updates can be dismissed, and not during a download; the
                    // pending state is cleared only if a newer check has not already replaced it
                    // with a different update.
                    if (!update.isForceUpdate && !downloadingState.value) {
                        dismissedOptionalSignature = update.signature()
                        if (pendingUpdateState.value?.signature() == update.signature()) {
                            pendingUpdateState.value = null
                        }
                        dismissOverlay(clearPending = false)
                    }
                },
                {
                    // Clicks during a download are ignored so a second download is not started.
                    if (!downloadingState.value) {
                        handleUpdateClick(activity, update)
                    }
                }
            )
        }
    }

    internal fun handleVersionCheckSuccess(data: VersionCheckDataBean, trigger: String) {
        Log.d(TAG, "versionCheck success trigger=$trigger hasUpdate=${data.hasUpdate()} force=${data.isForceUpdate} url=${data.updateUrl}")
        // No update clears the dismissal too, so a later optional update is shown again even if
        // its signature matches one declined earlier.
        if (!data.hasUpdate()) {
            pendingUpdateState.value = null
            dismissedOptionalSignature = null
            dismissOverlay(clearPending = true)
            return
        }

        // Example: the user dismissed an optional update with signature S; the next check returns
        // S again, not forced, so the data is stored and nothing is shown. A forced update always
        // passes this check.
        if (!data.isForceUpdate && dismissedOptionalSignature == data.signature()) {
            Log.d(TAG, "skip prompt because optional update already dismissed in this session")
            pendingUpdateState.value = data
            overlayVisibleState.value = false
            return
        }

        pendingUpdateState.value = data
        overlayVisibleState.value = true
        // If no activity is resumed, the state is still set but no screen starts now.
        currentActivityRef?.get()?.let { activity ->
            UpdateFlowActivity.start(activity)
        }
    }

    /**
     * Resets the download UI; passing false keeps the update data so a forced prompt and the APK
     * file lookup still have it.
     */
    private fun dismissOverlay(clearPending: Boolean) {
        overlayVisibleState.value = false
        downloadingState.value = false
        downloadStatusTextState.value = ""
        downloadProgressState.value = -1f
        if (clearPending) {
            pendingUpdateState.value = null
        }
    }

    private fun handleUpdateClick(activity: Activity, data: VersionCheckDataBean) {
        val url = data.updateUrl.orEmpty().trim()
        if (url.isEmpty()) {
            toast(activity, activity.getString(R.string.update_empty_url))
            return
        }

        // A finished APK from earlier skips the network and goes straight to installation.
        findReusableApkFile()?.let { apkFile ->
            downloadStatusTextState.value = activity.getString(R.string.update_download_complete)
            downloadProgressState.value = 1f
            installIfPossible(activity, apkFile, data)
            return
        }

        if (!looksLikeApk(url)) {
            openExternalUrl(activity, url, data)
            return
        }

        downloadingState.value = true
        downloadStatusTextState.value = activity.getString(R.string.update_downloading_message)
        downloadProgressState.value = 0f

        // The download runs on the IO dispatcher; onSuccess and onFailure run after withContext
        // returns, back on the main thread.
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    downloadApk(activity, url) { downloadedBytes, totalBytes ->
                        val ratio = if (totalBytes > 0L) downloadedBytes.toFloat() / totalBytes else -1f
                        downloadProgressState.value = ratio
                        downloadStatusTextState.value =
                            buildDownloadStatusText(activity, downloadedBytes, totalBytes, ratio)
                    }
                }
            }.onSuccess { apkFile ->
                downloadingState.value = false
                downloadStatusTextState.value = activity.getString(R.string.update_download_complete)
                downloadProgressState.value = 1f
                installIfPossible(activity, apkFile, data)
            }.onFailure { error ->
                Log.w(TAG, "download apk failed", error)
                toast(activity, activity.getString(R.string.update_download_failed))
                downloadingState.value = false
                downloadStatusTextState.value = ""
                downloadProgressState.value = -1f
            }
        }
    }

    /**
     * Returns true only when it launched the installer; false leaves awaitingInstallPermission as
     * it was, so a call after the permission is granted can still proceed.
     */
    internal fun maybeContinueInstall(activity: Activity): Boolean {
        if (!awaitingInstallPermission.get()) return false
        val apkFile = findReusableApkFile() ?: return false
        val data = pendingUpdateState.value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            return false
        }
        awaitingInstallPermission.set(false)
        downloadStatusTextState.value = activity.getString(R.string.update_download_complete)
        downloadProgressState.value = 1f
        installApk(activity, apkFile, data)
        return true
    }

    private fun looksLikeApk(url: String): Boolean {
        val pure = url.substringBefore("?")
        return pure.endsWith(".apk", ignoreCase = true)
    }

    private fun openExternalUrl(activity: Activity, url: String, data: VersionCheckDataBean) {
        runCatching {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // Opening the link closes an optional update like a dismissal; a forced update keeps
            // its popup. If no activity can handle the link, the failure toast is shown.
            if (!data.isForceUpdate) {
                dismissedOptionalSignature = data.signature()
                if (pendingUpdateState.value?.signature() == data.signature()) {
                    pendingUpdateState.value = null
                }
                dismissOverlay(clearPending = false)
            }
        }.onFailure {
            toast(activity, activity.getString(R.string.update_open_failed))
        }
    }

    /**
     * Blocks on network and disk, so it is called only inside the IO dispatcher; it throws on a
     * non-2xx response or a read error and calls onProgress after each chunk.
     */
    internal fun downloadApk(
        activity: Activity,
        url: String,
        onProgress: (downloadedBytes: Long, totalBytes: Long) -> Unit
    ): File {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15000
            readTimeout = 30000
            requestMethod = "GET"
            doInput = true
            connect()
        }
        if (connection.responseCode !in 200..299) {
            connection.disconnect()
            throw IllegalStateException("download failed code=${connection.responseCode}")
        }

        val fileName = resolveApkFileName(url)
        val targetDir = updateApkDir(activity).apply { mkdirs() }
        val targetFile = File(targetDir, fileName)
        // Written beside the target and renamed once complete, so a broken download is never reused.
        val partFile = File(targetDir, "$fileName.part")
        // -1 when the server sends no Content-Length, which the progress callback treats as
        // unknown size.
        val totalBytes = connection.contentLengthLong

        try {
            connection.inputStream.use { input ->
                partFile.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var downloadedBytes = 0L
                    while (true) {
                        val read = input.read(buffer)
                        // read returns -1 at end of stream, which ends the loop.
                        if (read <= 0) break
                        output.write(buffer, 0, read)
                        downloadedBytes += read
                        onProgress(downloadedBytes, totalBytes)
                    }
                    output.flush()
                }
            }
        } finally {
            connection.disconnect()
        }
        // The final name is the one findReusableApkFile looks for.
        partFile.renameTo(targetFile)
        return targetFile
    }

    internal fun buildDownloadStatusText(
        activity: Activity,
        downloadedBytes: Long,
        totalBytes: Long,
        ratio: Float
    ): String {
        // Example: ratio 0.456 gives 45 percent, shown with both sizes; an unknown total falls
        // back to the downloaded size alone.
        return if (totalBytes > 0 && ratio >= 0f) {
            val progress = (ratio * 100).toInt().coerceIn(0, 100)
            activity.getString(
                R.string.update_downloading_progress,
                progress,
                formatSize(downloadedBytes),
                formatSize(totalBytes)
            )
        } else {
            activity.getString(R.string.update_downloading_bytes, formatSize(downloadedBytes))
        }
    }

    private fun formatSize(bytes: Long): String {
        // Example: 1,536 bytes is 1.5 KB and prints as "2KB"; 3,145,728 bytes is 3,072 KB and
        // prints as "3.0MB".
        if (bytes <= 0L) return "0KB"
        val kb = bytes / 1024f
        if (kb < 1024f) return String.format("%.0fKB", kb)
        return String.format("%.1fMB", kb / 1024f)
    }

    internal fun installIfPossible(activity: Activity, file: File, data: VersionCheckDataBean?) {
        pendingInstallFile = file
        // On Android 8.0 and later each app needs the user's consent to install packages; the
        // settings screen opens for this package and maybeContinueInstall picks up on return.
        // Older versions go straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            awaitingInstallPermission.set(true)
            downloadStatusTextState.value = activity.getString(R.string.update_waiting_install_permission)
            downloadProgressState.value = 1f
            activity.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${activity.packageName}")
                )
            )
            return
        }
        installApk(activity, file, data)
    }

    /**
     * A missing file returns silently. The authority must match a FileProvider declared as the
     * package name plus ".fileprovider", and the read grant lets the installer open this
     * app-private file.
     */
    private fun installApk(activity: Activity, file: File, data: VersionCheckDataBean?) {
        if (!file.exists()) return
        awaitingInstallPermission.set(false)
        val apkUri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            activity.startActivity(intent)
            pendingInstallFile = file
            dismissOverlay(clearPending = false)
            // A forced update keeps pendingUpdateState, so its prompt can still be shown; an
            // optional one is recorded as handled.
            if (data != null && !data.isForceUpdate) {
                dismissedOptionalSignature = data.signature()
                if (pendingUpdateState.value?.signature() == data.signature()) {
                    pendingUpdateState.value = null
                }
            }
        } catch (_: ActivityNotFoundException) {
            toast(activity, activity.getString(R.string.update_install_unavailable))
        }
    }

    /**
     * Uses the stored application rather than an activity, so it also works from checkOnHomeEntry;
     * it looks in the same updates folder that downloadApk writes to.
     */
    private fun findReusableApkFile(): File? {
        pendingInstallFile?.takeIf { it.exists() }?.let { return it }
        val updateUrl = pendingUpdateState.value?.updateUrl.orEmpty()
        if (updateUrl.isBlank()) return null
        val targetFile = File(updateApkDir(application), resolveApkFileName(updateUrl))
        return targetFile.takeIf { it.exists() }
    }

    private fun resolveApkFileName(url: String): String {
        val name = Uri.parse(url).lastPathSegment?.substringBefore("?")
        return if (name.isNullOrBlank() || !name.endsWith(".apk", ignoreCase = true)) {
            "miaochuang_update.apk"
        } else {
            name
        }
    }

    /**
     * Both overloads build the same path, so the file downloadApk writes is the one
     * findReusableApkFile finds.
     */
    private fun updateApkDir(activity: Activity): File {
        return File(
            activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "updates"
        )
    }

    private fun updateApkDir(application: Application): File {
        return File(
            application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "updates"
        )
    }

    /**
     * Short toast shown on the given activity.
     */
    internal fun toast(activity: Activity, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

}
