package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the action imitation screen; callbacks are remembered per controller.
    internal class ActionImitationContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            // The start and end trace calls use the same check, so they stay paired when tracing
            // is off.
            if (isTraceInProgress()) {
                traceEventStart(
                    1946670476,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:341)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the remembered back
            // lambda is discarded.
            composer.startReplaceGroup(-256566933)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // Remembered values are read in slot order inside the open group, so the back group
            // must be closed first.
            composer.startReplaceGroup(-256564663)
            val recordsChanged = composer.changedInstance(navController)
            var rememberedRecords = composer.rememberedValue()
            // The lambda is rebuilt when navController is a different instance, so the history
            // route is always pushed on the current controller.
            if (recordsChanged || rememberedRecords === Composer.Empty) {
                val created: () -> Unit = {
                    navController.navigate(Route.ActionImitationHistory.value)
                }
                rememberedRecords = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateRecords = rememberedRecords as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives no stability hints, so the screen compares its own arguments.
            ActionImitationScreen(
                onBack = onBack,
                onNavigateRecords = onNavigateRecords,
                composer = composer,
                changed = 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
