/*
 * Builds the version-update popup from a VersionCheckDataBean and the caller's download state. It
 * shows a title, the description (or a default text when that is blank), an optional progress
 * area, the update button and a cancel button. The caller owns the download state: this code only
 * reads downloading, statusText and progress, and it reports taps through onUpdate and onDismiss.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.network.bean.VersionCheckDataBean
import com.eldavo.cn.ui.AppPopup

/**
 * The update popup: the new version's description, the update button, and the download's
 * progress. A forced update offers no way to close it.
 */
@Composable
fun VersionUpdatePopupContent(
    update: VersionCheckDataBean,
    downloading: Boolean,
    statusText: String,
    progress: Float,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit,
) {
    // dismissible is false for a forced update and while a download is running.
    AppPopup(onDismiss = onDismiss, dismissible = !update.isForceUpdate && !downloading) {
        Text(stringResource(R.string.update_title), fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
        Spacer(Modifier.height(12.dp))
        // A null or blank description falls back to the default update text.
        Text(
            update.description?.takeIf { it.isNotBlank() } ?: stringResource(R.string.update_default_desc),
            fontSize = 14.sp,
            color = Color(0xFF4B5563),
        )
        // The progress area shows only with non-empty status text. A negative progress hides the
        // bar and keeps the text; for example, -1f shows only the text, while 0.4f shows the bar
        // 40% full.
        if (statusText.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            if (progress >= 0f) {
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
            }
            Text(statusText, fontSize = 12.sp, color = Color(0xFF6B7280))
        }
        Spacer(Modifier.height(20.dp))
        // Disabled and relabelled while downloading, so no second download can be started from
        // this button.
        Button(onClick = onUpdate, enabled = !downloading, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(if (downloading) R.string.update_downloading else R.string.update_now))
        }
        // Cancel exists only for an optional update, and it is disabled during a download.
        if (!update.isForceUpdate) {
            TextButton(onClick = onDismiss, enabled = !downloading, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.common_cancel), color = Color(0xFF6B7280))
            }
        }
    }
}
