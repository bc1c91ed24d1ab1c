/*
 * Carries one required, non-null taskId, with no default value to omit it.
 */
package com.eldavo.cn.network.bean

data class TaskQueryRequestBean(val taskId: String)
