/*
 * Lets the user pick which server environment the app runs against and, for the private
 * environment, enter an address, port and protocol. On start, initData reads the stored settings
 * into defaultItem and the server name label, shows or hides the private fields, and calls
 * viewModel.loadServerSetting. Successful results posted on the "server_config" bus channel fill
 * the form through refreshView. Picking an entry in the dialog or pressing restore goes through
 * updateServerAddressed, which clears the form, stores the index as runningEnv and resets the
 * server API. Saving validates the form, hands it to the view model off the main thread, then
 * closes the activity.
 */
package com.drasarex.inspection

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.drasarex.inspection.databinding.ActivitySelectEnvironmentBinding
import com.drasarex.inspection_module.model.NetworkDataSource
import com.drasarex.inspection_module.ui.activity.BaseVMActivity
import com.miriren.common.entity.proto.Enums
import com.miriren.common.entity.proto.EntityOuterClass
import com.miriren.common.utils.XLog
import com.cysavan.publiclib.GlobalConstant
import com.cysavan.publiclib.entity.reqresult.ReqResult
import com.cysavan.publiclib.livedatabus.LiveDataBus
import com.cysavan.publiclib.toast.ToastUtils
import com.cysavan.publiclib.utils.LeiaBoxUtils
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

class SelectEnvironmentActivity :
  BaseVMActivity<ActivitySelectEnvironmentBinding, SettingViewModel>() {

  override var TAG = "SelectEnvironmentActivity"

  /**
   * Index into serverName of the chosen environment; 3, the last entry, is the only value that
   * shows privateSetting.
   */
  private var defaultItem = 0
  /**
   * Last successful config from the bus; while null, refreshView changes nothing.
   */
  private var mServerConfigInfo: EntityOuterClass.Entity.ServerConfigInfo? = null

  /**
   * Positions matter: they are the values stored as runningEnv and used as defaultItem.
   */
  val serverName = arrayOf("线上环境", "灰度环境", "测试环境", "私有环境")


  private fun checkIfShowPrivateSetting() {
    if (defaultItem == 3) {
      viewBinding.privateSetting.visibility = View.VISIBLE
    } else {
      viewBinding.privateSetting.visibility = View.GONE
    }
  }

  private fun initListener() {
    registerLifeCycleObserver()
    viewBinding.environmentBack.setOnClickListener {
      onBackPressed()
    }

    viewBinding.btnServerAddress.setOnClickListener {
      // 服务器选择
      val dialogBuilder = AlertDialog.Builder(this@SelectEnvironmentActivity)
      dialogBuilder.apply {
        setTitle("选择服务器")
        setCancelable(true)
        // Tapping any entry, even the one already checked, applies it at once and closes the
        // dialog; there is no confirm button.
        setSingleChoiceItems(serverName, defaultItem) { di, i ->
          updateServerAddressed(i)
          di.dismiss()
        }.create()
        show()
      }
    }

    viewBinding.hbSave.setOnClickListener {
      saveServerSetting()
    }

    viewBinding.hbRestore.setOnClickListener {
      restoreServerSetting()
    }
  }

  private fun loadServerSetting() {
    val serverConfigInfo = LeiaBoxUtils.getSettingManager().serverConfigInfo
    // 已配置私有服务器地址时选中私有环境
    defaultItem = if (serverConfigInfo.serverAddress.isNotEmpty()) {
      3
    } else {
      LeiaBoxUtils.getSettingManager().runningEnv
    }

    XLog.i(TAG, "defaultItem:${defaultItem}")

    // 服务名
    viewBinding.txtServerAddress.text = serverName[defaultItem]
  }

  private fun refreshView() {
    // Address and port are copied only when the address is non-empty, so an empty config leaves
    // the fields as they are.
    mServerConfigInfo?.takeIf {
      !TextUtils.isEmpty(it.serverAddress)
    }?.let {
      viewBinding.etServerIp.setText(it.serverAddress)
      viewBinding.etServerPort.setText(it.serverPort)
    }

    // Protocol 0 checks radiobutton0 and 1 checks radiobutton1; any other value leaves the group
    // unchanged. RadioButton.toggle never unchecks a checked button, so these calls only select.
    mServerConfigInfo?.takeIf {
      it.protocol == 0
    }?.let {
      viewBinding.radiobutton0.toggle()
    }

    mServerConfigInfo?.takeIf {
      it.protocol == 1
    }?.let {
      viewBinding.radiobutton1.toggle()
    }
  }

  private fun registerLifeCycleObserver() {
    // Results with a status other than STATUS_SUCCESS are ignored, and the form keeps its current
    // values.
    LiveDataBus.get("server_config").observe(this, Observer<ReqResult<EntityOuterClass.Entity.ServerConfigInfo>> {
      if (it.status == GlobalConstant.STATUS_SUCCESS) {
        mServerConfigInfo = it.data
        refreshView()
      }
    })
  }

  private fun restoreServerSetting() {
    // Restoring means switching to index 0 with the same clearing as a dialog pick.
    updateServerAddressed(0)
  }

  private fun saveServerSetting() {
    val serverIp = viewBinding.etServerIp.text.toString().trim()
    // Only the IP is required; a whitespace-only entry is empty after trim and is rejected.
    if (TextUtils.isEmpty(serverIp)) {
      ToastUtils.show(getString(R.string.server_address_empty_hint))
      return
    }

    val serverPort = viewBinding.etServerPort.text.toString().trim()

    // An empty port skips the check and is saved as an empty string.
    if (!TextUtils.isEmpty(serverPort)) {
      // 端口范围 0-65535
      val pattern =
        Pattern.compile("([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])")
      // The pattern accepts 0 to 65535 without leading zeros: "8080" and "65535" match, while
      // "65536", "70000" and "080" fail.
      if (!pattern.matcher(viewBinding.etServerPort.text.toString().trim()).matches()) {
        ToastUtils.show(getString(R.string.port_format_error))
        return
      }
    }

    // Stays 0 when neither radio button is checked.
    var protocol = 0
    when (viewBinding.rgProtocol.checkedRadioButtonId) {
      R.id.radiobutton0 -> protocol = 0
      R.id.radiobutton1 -> protocol = 1
    }

    // The save runs on the IO dispatcher, and finish is called only after saveSetting returns.
    CoroutineScope(Dispatchers.Main).launch {
      withContext(Dispatchers.IO) {
        viewModel.saveSetting(
          Enums.ProtocolType.forNumber(protocol)!!,
          viewBinding.etServerIp.text.toString().trim(),
          viewBinding.etServerPort.text.toString().trim()
        )
      }

      withContext(Dispatchers.Main) {
        finish()
      }
    }
  }

  /**
   * Expects which in 0..3, since serverName[which] throws otherwise.
   */
  fun updateServerAddressed(which: Int) {
    // 恢复出厂
    XLog.i(TAG, "updateServerAddressed: ${which}")
    viewModel.restoreServerSetting()
    // 协议
    viewBinding.radiobutton0.toggle()
    // ip
    viewBinding.etServerIp.setText("")
    // port
    viewBinding.etServerPort.setText("")
    // 服务名
    viewBinding.txtServerAddress.text = serverName[which]
    // Set before checkIfShowPrivateSetting, which reads it.
    defaultItem = which
    //修改保存当前env的值
    LeiaBoxUtils.getSettingManager().runningEnv = defaultItem
    //是否展示私有环境设置
    checkIfShowPrivateSetting()
    //reset server api
    NetworkDataSource.resetServerApi();
  }

  override val viewModelClass: Class<SettingViewModel>
    get() = SettingViewModel::class.java

  /**
   * loadServerSetting must run first because checkIfShowPrivateSetting reads the defaultItem it
   * sets.
   */
  override fun initData() {
    loadServerSetting()
    checkIfShowPrivateSetting()
    viewModel.loadServerSetting()
  }

  override fun initView() {
    initListener()
  }

  override fun generatorViewBinding(): ActivitySelectEnvironmentBinding {
    return ActivitySelectEnvironmentBinding.inflate(layoutInflater)
  }

}
