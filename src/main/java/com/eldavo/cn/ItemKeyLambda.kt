package com.eldavo.cn

/** Lazy `items` key function: maps an index to the key of the item at that index. */
class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must lie within items, and key results must be unique.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
