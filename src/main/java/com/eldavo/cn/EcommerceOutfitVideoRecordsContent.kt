package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce outfit video records screen; callbacks are remembered per controller.
    internal class EcommerceOutfitVideoRecordsContent(val navController: NavHostController) :
        Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
        /**
         * Runs each time the host composes this destination. The scope and the back stack entry
         * are unused.
         */
        override fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
            composer: Composer,
            changed: Int,
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1936899915,
                    changed,
                    -1,
                    "com.eldavo.cn.MiaoChuangApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiaoChuangApp.kt:330)",
                )
            }
            // This key must stay fixed across recompositions. If it changes, the lambda remembered
            // in this group is dropped.
            composer.startReplaceGroup(-256581621)
            val backChanged = composer.changedInstance(navController)
            var rememberedBack = composer.rememberedValue()
            // Composer.Empty marks the first composition. A new controller instance also rebuilds
            // the lambda, so it never keeps a replaced controller.
            if (backChanged || rememberedBack === Composer.Empty) {
                val created: () -> Unit = { navController.popBackStack() }
                rememberedBack = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onBack = rememberedBack as () -> Unit
            composer.endReplaceGroup()
            // This group is opened only after the back group closes, so the two remembered slots
            // stay in a fixed order.
            composer.startReplaceGroup(-256579149)
            val creationChanged = composer.changedInstance(navController)
            var rememberedCreation = composer.rememberedValue()
            if (creationChanged || rememberedCreation === Composer.Empty) {
                val created: () -> Unit = {
                    navigateToCreationFromRecords(navController, Route.EcommerceOutfit.value, Route.EcommerceOutfit.value)
                }
                rememberedCreation = created
                composer.updateRememberedValue(created)
            }
            @Suppress("UNCHECKED_CAST")
            val onNavigateCreation = rememberedCreation as () -> Unit
            composer.endReplaceGroup()
            // Passing 0 gives no stability hints, so the screen compares its own arguments. The
            // lambdas keep their identity while the controller is unchanged.
            EcommerceOutfitVideoRecordsScreen(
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
