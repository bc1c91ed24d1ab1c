package com.eldavo.cn

/** Default `contentType` for lazy `items`: always null. */
object NullContentTypeLambda : (Any?) -> Nothing? {
    /**
     * Null gives every item one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
