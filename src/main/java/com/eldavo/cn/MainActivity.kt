/*
 * Shows the start flow until it calls back, then replaces it with the main app for the rest of the
 * activity's life. Resume and pause are forwarded to the update and analytics managers.
 */
package com.eldavo.cn

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.eldavo.cn.startup.SplashNavHost

/** The launcher: the start flow (bootstrap, onboarding, login), then the app's main graph. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Kept with rememberSaveable, so a rotation after the start flow has finished does not
            // show the splash graph again.
            var started by rememberSaveable { mutableStateOf(false) }
            if (started) {
                MiaoChuangApp()
            } else {
                // The callback sets started, and that recomposes this block into the main app.
                SplashNavHost(application) { started = true }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        VersionUpdateManager.maybeContinueInstall(this)
        UmengAnalyticsManager.onHostResume(this)
    }

    override fun onPause() {
        super.onPause()
        UmengAnalyticsManager.onHostPause(this)
    }
}
