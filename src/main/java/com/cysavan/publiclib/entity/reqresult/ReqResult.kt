package com.cysavan.publiclib.entity.reqresult

/**
 * The result of a request: its status (GlobalConstant.STATUS_*) and its data.
 */
class ReqResult<T> {
    var status: Int = 0
    var data: T? = null
}
