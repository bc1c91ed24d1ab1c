/*
 * Holds relative endpoint paths for submit-style requests as compile-time constants, with no
 * leading slash.
 */
package com.eldavo.cn.network

object SubmitEndpoints {
    const val ECOMMERCE_DETAIL_SUBMIT = "api/v1/volc_ai/ecommerce/submit"
    /**
     * This constant has the same value as ARK_FLOW_SUBMIT, so both name one path.
     */
    const val OUTFIT_VIDEO_FLOW_SUBMIT = "api/v1/ai/flow/submit"
    const val COMMERCE_VIDEO_IMAGE_UNDERSTAND = "api/v1/ai/flow/imageUnderstand"
    const val SUBMIT_UNDERSTANDING_VIDEO = "api/v1/ai/flow/submitUnderstandVideo"
    const val FLATLAY_SUBMIT = "api/v1/ai/flatlay/submit"
    const val ARK_FLOW_SUBMIT = "api/v1/ai/flow/submit"
    const val ACTION_IMITATION_SUBMIT = "api/v1/action_imitation/submit"
    const val REPLICA_SUBMIT = "api/v1/ai/replica/submit"
}
