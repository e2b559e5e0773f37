package com.drasarex.inspection_module.bean

/**
 * The signed-in user, as the server's login answers it.
 */
class UserInfo {
    var token: String = ""
}
