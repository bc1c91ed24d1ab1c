package com.eldavo.cn

/**
 * Number of works per page, visible only inside this file.
 */
private const val WORKS_PAGE_SIZE = 20
