/*
 * Holds a process-wide mutable flag that the startup navigation graph reads.
 */
package com.eldavo.cn.startup

object StartupLaunchState {
    var isReviewMode: Boolean = false
}
