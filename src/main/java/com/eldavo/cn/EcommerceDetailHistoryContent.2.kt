package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce detail history screen; callbacks are remembered per controller.
    internal class EcommerceDetailHistoryContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        /**
         * Runs each time the navigation host composes this destination. The scope and the back
         * stack entry are not read here.
         */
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
                    1897817671,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:296)",
                )
            }
            // The group key must stay fixed across recompositions. If it changes, the lambda
            // remembered in this group is dropped.
            composer.startReplaceGroup(-256630421)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            // Composer.Empty marks the first composition. A different controller instance also
            // rebuilds the lambda, so back never pops a controller that has been replaced.
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // The second remembered value gets its own group, matched by endReplaceGroup before
            // the screen call.
            composer.startReplaceGroup(-256627949)
            val creationChanged = composer.changedInstance(navController)
            var rememberedCreation = composer.rememberedValue()
            if (creationChanged || rememberedCreation === Composer.Empty) {
                val created: () -> Unit = {
                    navigateToCreationFromRecords(navController, Route.EcommerceDetail.value, Route.EcommerceDetail.value)
                }
                rememberedCreation = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateCreation = rememberedCreation as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives the screen no stability hints, so it compares its own arguments.
            // Both lambdas keep their identity while navController stays the same instance.
            EcommerceDetailHistoryScreen(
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
