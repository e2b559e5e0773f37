/*
 * Runs the login and permission calls on the IO scheduler and hands each result to the screen
 * through its own LiveData, posting null on any error.
 */
package com.drasarex.inspection_module.model

import androidx.lifecycle.MutableLiveData
import com.drasarex.inspection_module.bean.UserInfo
import com.inspection.basic.model.BaseEntity
import com.inspection.basic.model.BaseRxViewModel
import io.reactivex.schedulers.Schedulers

/**
 * Login and permission check against the inspection server; each posts the answer, or null when
 * the call fails.
 */
class InspectVM : BaseRxViewModel() {
    val userInfoLiveData = MutableLiveData<UserInfo?>()
    val checkPermissionLiveData = MutableLiveData<BaseEntity?>()

    fun login(account: String?, password: String) {
        // NetworkDataSource.api is read at each call, so resetServerApi must have run first; the
        // disposable goes to BaseRxViewModel, which disposes it when the model is cleared.
        addDisposable(NetworkDataSource.api.login(account, password)
            .subscribeOn(Schedulers.io())
            .subscribe({ userInfoLiveData.postValue(it) }, { userInfoLiveData.postValue(null) }))
    }

    fun checkPermission(token: String) {
        addDisposable(NetworkDataSource.api.checkPermission(token)
            .subscribeOn(Schedulers.io())
            .subscribe({ checkPermissionLiveData.postValue(it) }, { checkPermissionLiveData.postValue(null) }))
    }
}
