package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce tiled screen; callbacks are remembered per controller.
    internal class EcommerceTiledContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1907588232,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:307)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the lambda remembered
            // here is discarded and rebuilt.
            composer.startReplaceGroup(-256615797)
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
            // Remembered values are read in slot order inside the open group, so each group must
            // be closed before the next opens.
            composer.startReplaceGroup(-256613528)
            val recordsChanged = composer.changedInstance(navController)
            var rememberedRecords = composer.rememberedValue()
            // The lambda is rebuilt when navController is a different instance, so the records
            // route is always pushed on the current controller.
            if (recordsChanged || rememberedRecords === Composer.Empty) {
                val created: () -> Unit = {
                    navController.navigate(Route.EcommerceTiledHistory.value)
                }
                rememberedRecords = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateRecords = rememberedRecords as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives no stability hints, so the screen compares its own arguments.
            EcommerceTiledScreen(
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
