/*
 * Hosts the version-update flow in a Compose screen, with window transitions suppressed when it is
 * launched, shown and closed; the flow's onFinish callback closes the activity.
 */
package com.eldavo.cn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class UpdateFlowActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContent {
            VersionUpdateManager.UpdateFlowHost(
                activity = this,
                onFinish = {
                    finish()
                    overridePendingTransition(0, 0)
                }
            )
        }
    }

    /**
     * Overridden so that every path that finishes the activity also drops the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UpdateFlowActivity::class.java).apply {
                // Reuses the instance already at the top of the stack rather than stacking
                // another.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }
}
