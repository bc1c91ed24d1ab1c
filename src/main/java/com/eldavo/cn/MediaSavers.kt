/*
 * Provides Compose hooks that save remote images or videos to the gallery, asking for the storage
 * write permission first when MediaSaveHelper reports it is needed. rememberMediaSaver handles one
 * URL and rememberBatchMediaSaver handles a list. Each keeps the request in Compose state and
 * shows a rationale dialog. It launches the system permission request only after the user
 * confirms. Once permission is granted or not needed, the URLs go to doSave, which saves each
 * through MediaSaveHelper and reports a summary toast on the main thread.
 */
package com.eldavo.cn

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.eldavo.cn.ui.AppPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both buttons only forward to the callbacks, so the caller owns the permission launch and the
 * clearing of its pending request.
 */
@Composable
fun StoragePermissionRationaleDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AppPopup(onDismiss, true) {
        Text(
            "需要存储权限",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF111827)
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "保存视频或图片到相册需要访问您设备的存储空间，我们承诺仅将此权限用于保存您的作品。",
            style = MaterialTheme.typography.bodySmall,
            color = Color(0xFF6B7280)
        )
        Spacer(Modifier.height(20.dp))
        Button(
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF111827)),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text("我已知晓，去授权", color = Color.White)
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text("取消", color = Color(0xFF6B7280))
        }
    }
}

@Composable
fun rememberMediaSaver(): (url: String, isVideo: Boolean) -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These survive recomposition because the permission result arrives in a later callback, not
    // in the click that asked for it.
    var showRationaleDialog by remember { mutableStateOf(false) }
    var pendingUrl by remember { mutableStateOf("") }
    var pendingIsVideo by remember { mutableStateOf(false) }

    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // The values are copied before launching because pendingUrl is reset just below, and
            // the coroutine would otherwise read the cleared state.
            val url = pendingUrl
            val isVideo = pendingIsVideo
            scope.launch { doSave(context, listOf(url), isVideo) }
        }
        else Toast.makeText(context, "存储权限被拒绝，无法保存到相册", Toast.LENGTH_SHORT).show()
        // The pending URL is cleared on grant and on denial, so a stale URL cannot be saved by a
        // later result.
        pendingUrl = ""
    }

    // The dialog is emitted from this hook's composition, so the hook must be called from a
    // composable that is on screen.
    if (showRationaleDialog) {
        StoragePermissionRationaleDialog(
            onConfirm = {
                showRationaleDialog = false
                permLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            },
            onDismiss = {
                showRationaleDialog = false
                pendingUrl = ""
            }
        )
    }

    // Keyed on context, the same function instance is returned across recompositions; it still
    // sees current state because it writes through the remembered delegates.
    return remember(context) {
        fun(url: String, isVideo: Boolean) {
            if (url.isBlank()) {
                Toast.makeText(context, "下载链接无效", Toast.LENGTH_SHORT).show()
                return
            }
            // The WRITE_EXTERNAL_STORAGE check only happens when the helper asks for it; otherwise
            // the save starts immediately.
            if (MediaSaveHelper.needsWritePermission()) {
                val hasPermission = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                if (hasPermission) {
                    scope.launch { doSave(context, listOf(url), isVideo) }
                } else {
                    // A missing permission parks the request and opens the rationale; nothing is
                    // requested until the user confirms.
                    pendingUrl = url
                    pendingIsVideo = isVideo
                    showRationaleDialog = true
                }
            } else {
                scope.launch { doSave(context, listOf(url), isVideo) }
            }
        }
    }
}

@Composable
fun rememberBatchMediaSaver(): (urls: List<String>, isVideo: Boolean) -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var showRationaleDialog by remember { mutableStateOf(false) }
    var pendingUrls by remember { mutableStateOf<List<String>>(emptyList()) }
    var pendingIsVideo by remember { mutableStateOf(false) }
    // This prevents overlapping batches. It is cleared on every exit: after the save, on denial,
    // or when the dialog is dismissed.
    var busy by remember { mutableStateOf(false) }

    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            val urls = pendingUrls
            val isVideo = pendingIsVideo
            // The try/finally clears busy even if doSave throws or the coroutine is cancelled, so
            // the saver cannot stay locked.
            scope.launch {
                try {
                    doSave(context, urls, isVideo)
                } finally {
                    busy = false
                }
            }
        }
        else {
            busy = false
            Toast.makeText(context, "存储权限被拒绝，无法保存到相册", Toast.LENGTH_SHORT).show()
        }
        // The pending list is reset on both outcomes once the system dialog returns.
        pendingUrls = emptyList()
    }

    if (showRationaleDialog) {
        StoragePermissionRationaleDialog(
            onConfirm = {
                showRationaleDialog = false
                permLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            },
            onDismiss = {
                showRationaleDialog = false
                pendingUrls = emptyList()
                busy = false
            }
        )
    }

    return remember(context) {
        fun(urls: List<String>, isVideo: Boolean) {
            // Calls are rejected while a save runs and also while the rationale or system dialog
            // is open, because busy is already set then.
            if (busy) {
                Toast.makeText(context, "正在处理下载，请稍候", Toast.LENGTH_SHORT).show()
                return
            }
            // For example, ["a", " ", "a", "b"] becomes ["a", "b"], so counts in the result toast
            // refer to unique, non-blank URLs.
            val list = urls.filter { it.isNotBlank() }.distinct()
            if (list.isEmpty()) {
                Toast.makeText(context, "下载链接无效", Toast.LENGTH_SHORT).show()
                return
            }
            // Busy is set before the permission branch, so a second tap during the dialog is
            // turned away.
            busy = true
            if (MediaSaveHelper.needsWritePermission()) {
                val hasPermission = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                if (hasPermission) {
                    scope.launch {
                        try {
                            doSave(context, list, isVideo)
                        } finally {
                            busy = false
                        }
                    }
                } else {
                    pendingUrls = list
                    pendingIsVideo = isVideo
                    showRationaleDialog = true
                }
            } else {
                scope.launch {
                    try {
                        doSave(context, list, isVideo)
                    } finally {
                        busy = false
                    }
                }
            }
        }
    }
}

/**
 * URLs are saved one after another, and each helper Result is folded into a success count, so one
 * failure does not stop the rest. Only the last error is kept for the message.
 */
private suspend fun doSave(context: Context, urls: List<String>, isVideo: Boolean) {
    withContext(Dispatchers.Main) {
        Toast.makeText(context, "正在保存到相册...", Toast.LENGTH_SHORT).show()
    }
    var ok = 0
    var lastErr: Throwable? = null
    for (url in urls) {
        val result = if (isVideo) MediaSaveHelper.saveVideo(context, url)
        else MediaSaveHelper.saveImage(context, url)
        result.fold(onSuccess = { ok++ }, onFailure = { lastErr = it })
    }
    withContext(Dispatchers.Main) {
        when {
            // Every URL succeeded; a single URL gets the short message, and several get the count.
            ok == urls.size -> {
                val msg = if (urls.size == 1) "已保存到相册" else "已保存 ${urls.size} 张图片到相册"
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // A single failure shows the last error's message cut to 60 characters. For
                // several URLs the counts are shown, e.g. 5 URLs with 3 successes gives 3 saved
                // and 2 failed.
                val simple = if (urls.size == 1) {
                    "保存失败：${lastErr?.message?.take(60)}"
                } else {
                    "已保存 $ok 张，${urls.size - ok} 张保存失败，请重试"
                }
                // Failures use the long duration so the user has time to read the counts or error.
                Toast.makeText(context, simple, Toast.LENGTH_LONG).show()
            }
        }
    }
}
