/*
 * Lets a settings screen read, restore and change the server configuration kept by the setting
 * manager. Reading does not return the config; it posts it, wrapped as a successful ReqResult, to
 * the "server_config" LiveDataBus channel, so only observers of that channel receive it.
 */
package com.drasarex.inspection

import com.drasarex.inspection_module.model.NetworkDataSource
import com.cysavan.publiclib.GlobalConstant
import com.miriren.common.entity.proto.Enums
import com.cysavan.publiclib.entity.reqresult.ReqResult
import com.cysavan.publiclib.livedatabus.LiveDataBus
import com.cysavan.publiclib.utils.LeiaBoxUtils
import com.inspection.basic.model.BaseRxViewModel

class SettingViewModel : BaseRxViewModel() {

    fun loadServerSetting() {
        val reqResult = ReqResult<Any>().apply {
            status = GlobalConstant.STATUS_SUCCESS
            data = LeiaBoxUtils.getSettingManager().serverConfigInfo
        }
        LiveDataBus.get("server_config").postValue(reqResult)
    }

    fun restoreServerSetting() {
        LeiaBoxUtils.getSettingManager().restoreServerConfig()
    }

    fun saveSetting(protocol: Enums.ProtocolType, address: String, port: String) {
        LeiaBoxUtils.getSettingManager().setServerConfigInfo(protocol, address, port)
        // Called only after the new config is stored, so the reset sees the saved values.
        NetworkDataSource.resetServerApi()
    }

}
