/*
 * Integer codes for the three flow list categories, numbered one to three.
 */
package com.eldavo.cn

object FlowListCategory {
    const val ACTION_IMITATION = 1
    const val OUTFIT_VIDEO = 2
    const val COMMERCE_VIDEO = 3
}
