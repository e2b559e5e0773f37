package com.drasarex.inspection_module.core

import com.drasarex.inspection_module.bean.UserInfo

object Constants {
    /** The signed-in user, set on login. */
    var userInfo: UserInfo? = null
}
