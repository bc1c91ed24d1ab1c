package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the action imitation history screen; callbacks are remembered per controller.
    internal class ActionImitationHistoryContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        /**
         * Runs each time the host composes this destination. The scope and the entry are not read
         * here.
         */
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1956441037,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:347)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the lambda remembered
            // in this group is dropped.
            composer.startReplaceGroup(-256557269)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            // Composer.Empty marks the first composition. A different controller instance also
            // rebuilds the lambda, so back never pops a replaced controller.
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // Opened only after the back group closes, so the two remembered slots are read back
            // in the same order each time.
            composer.startReplaceGroup(-256554797)
            val creationChanged = composer.changedInstance(navController)
            var rememberedCreation = composer.rememberedValue()
            if (creationChanged || rememberedCreation === Composer.Empty) {
                val created: () -> Unit = {
                    navigateToCreationFromRecords(navController, Route.ActionImitation.value, Route.ActionImitation.value)
                }
                rememberedCreation = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateCreation = rememberedCreation as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives no stability hints, so the screen compares its own arguments. The
            // lambdas keep their identity while the controller is unchanged.
            ActionImitationHistoryScreen(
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
