package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce outfit video screen; callbacks are remembered per controller.
    internal class EcommerceOutfitVideoContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1927129354,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:324)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the remembered back
            // lambda is dropped.
            composer.startReplaceGroup(-256591445)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            // Composer.Empty means first composition. A different controller instance also
            // rebuilds the lambda, so back never acts on a replaced controller.
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // Each remembered value sits in its own group, closed before the next one opens, so
            // the slots are read in a stable order.
            composer.startReplaceGroup(-256589175)
            val recordsChanged = composer.changedInstance(navController)
            var rememberedRecords = composer.rememberedValue()
            if (recordsChanged || rememberedRecords === Composer.Empty) {
                val created: () -> Unit = {
                    navController.navigate(Route.EcommerceOutfitRecords.value)
                }
                rememberedRecords = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateRecords = rememberedRecords as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives the screen no stability hints, so it compares its own arguments.
            EcommerceOutfitVideoScreen(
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
