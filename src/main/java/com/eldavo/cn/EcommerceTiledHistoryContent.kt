package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce tiled history screen; callbacks are remembered per controller.
    internal class EcommerceTiledHistoryContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1917358793,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:313)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the remembered back
            // lambda is discarded.
            composer.startReplaceGroup(-256606229)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            // Composer.Empty marks the first composition. A new controller instance also forces a
            // rebuild, so the lambda never keeps a replaced controller.
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // The separate group keeps the creation slot apart from the back slot, and both are
            // read back in the same order every time.
            composer.startReplaceGroup(-256603759)
            val creationChanged = composer.changedInstance(navController)
            var rememberedCreation = composer.rememberedValue()
            if (creationChanged || rememberedCreation === Composer.Empty) {
                val created: () -> Unit = {
                    navigateToCreationFromRecords(navController, Route.EcommerceTiled.value, Route.EcommerceTiled.value)
                }
                rememberedCreation = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateCreation = rememberedCreation as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives no stability hints, so the screen compares its own arguments. Both
            // lambdas keep their identity while the controller is unchanged.
            EcommerceTiledHistoryScreen(
                onBack = onBack,
                onNavigateCreation = onNavigateCreation,
                composer = composer,
                changed = 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
