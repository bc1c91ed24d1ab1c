package com.eldavo.cn

/** Lazy `items` contentType function: maps an index to the content type of the item at that index. */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or list access throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
