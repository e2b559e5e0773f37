package com.drasarex.inspection

import android.app.Application
import com.cysavan.publiclib.utils.LeiaBoxUtils
import com.tencent.mmkv.MMKV

/** Sets up what the screens need before any of them runs. */
class InspectionApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        LeiaBoxUtils.init(this)
        MMKV.initialize(this)
        // The SDK's native library, behind AccountManager and CallSession.
        System.loadLibrary("mirirensdk")
    }
}
