package com.eldavo.cn.data

/** presigned-url 接口 type 入参 */
object PresignedUploadTypes {
    /**
     * Type values sent to the presigned-url request. mediaTypeForUpload also maps them to a
     * content type.
     */
    const val IMAGE = "image"
    const val VIDEO = "video"
}
