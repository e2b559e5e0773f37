package com.drasarex.inspection_module.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * An activity with a view binding and a view model: both are ready before initData, initView and
 * initViewObservable run, in that order.
 */
abstract class BaseVMActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {
    open var TAG: String = javaClass.simpleName

    protected lateinit var viewBinding: VB
    protected lateinit var viewModel: VM

    protected val context: Context
        get() = this

    abstract fun generatorViewBinding(): VB

    abstract val viewModelClass: Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = generatorViewBinding()
        setContentView(viewBinding.root)
        viewModel = ViewModelProvider(this).get(viewModelClass)
        initData()
        initView()
        initViewObservable()
    }

    open fun initData() {}

    open fun initView() {}

    open fun initViewObservable() {}
}
