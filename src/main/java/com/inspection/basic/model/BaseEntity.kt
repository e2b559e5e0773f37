package com.inspection.basic.model

/**
 * A server answer: retCode 0 is success, otherwise comment says why not.
 */
open class BaseEntity {
    var retCode: Int = 0
    var comment: String = ""
}
