package com.inspection.basic.utils

object StringUtils {
    /** True for null, empty or whitespace only. */
    fun isBlank(str: String?): Boolean = str.isNullOrBlank()
}
