/*
 * Holds app-wide status codes, connection-state codes, storage paths and device-model flags in one
 * companion object. The path and model values are worked out once, when the companion is first
 * used, so the context from LeiaBoxUtils must already be available by then.
 */
package com.cysavan.publiclib

import android.os.Build
import com.cysavan.publiclib.utils.LeiaBoxUtils

open class GlobalConstant {

    companion object {
        const val STATUS_FAIL = 0
        const val STATUS_NORMAL = 1
        /**
         * Shares the value 1 with STATUS_NORMAL, so the two cannot be told apart by value alone.
         */
        const val STATUS_SUCCESS = 1
        const val STATUS_RECYCLE = -1

        const val IM_UNCONNECT_STATE = 100
        const val IM_CONNECTING_STATE = 101
        const val IM_WAIT_FOR_CONFIRM = 102
        const val IM_CONNECTED_STATE = 103
        const val IM_CONNECT_FAILED_STATE = 104
        const val IM_CONNECT_LOST_STATE = 105
        const val IM_HAS_KICKOUT_STATE = 106
        const val IM_TOKEN_EXPIRED_STATE = 107
        const val IM_LOGOUT_STATE = 108

        const val TEMP_DIRECTORY = "temp"
        const val PICTURES_DIRECTORY = "MiriRen"
        val ROOT_FILE_PATH = LeiaBoxUtils.getContext().getExternalFilesDir(null)!!.absolutePath
        val FILE_PATH = "$ROOT_FILE_PATH/Download/"

        const val INSTALL_PACKAGES_REQUEST_CODE = 10086

        private var G200_MODELS: MutableList<String> = ArrayList<String>().apply {
            add("MSM8996 for arm64")
            add("G200")
        }

        /**
         * Exact, case-sensitive match of Build.MODEL against the list, evaluated once at class
         * initialisation.
         */
        var IS_G200: Boolean = G200_MODELS.contains(Build.MODEL)

        private var IS_G100: Boolean = Build.BRAND == "HiAR"
    }

}
