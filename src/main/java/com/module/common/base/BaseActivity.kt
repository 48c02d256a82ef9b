/*
 * Provides a generic activity base. Its two type arguments pick the view model class and decide
 * whether the layout is inflated through data binding. onCreate sets the content, gets the view
 * model, builds the page status view, then subscribes to the view model's uiState events. Those
 * events drive the loading dialog, toasts, the page view's retry listeners and the refresh layout.
 * ClickBinder calls on the activity are forwarded to that page view and do nothing before it
 * exists.
 */
package com.module.common.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.module.common.mvvm.BaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import theme.AppColors
import widget.ClickBinder
import widget.LoadingDialog
import widget.ReplaceableStatusView

abstract class BaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity(), ClickBinder {
    open lateinit var mViewModel: VM
    open lateinit var mBinding: DB

    /**
     * Stays null until onCreate calls createPageView; until then every ClickBinder override here
     * does nothing or returns false.
     */
    private var pageView: ClickBinder? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * A subclass must assign this within initView for initRefreshLayout to disable load-more and
     * route pull-to-refresh to onRefresh.
     */
    protected var refreshLayout: SmartRefreshLayout? = null

    protected open fun createPageView(): ClickBinder = ReplaceableStatusView(getPageRootView())

    open fun isPreloaded(): Boolean = false

    private fun initRefreshLayout() {
        refreshLayout?.apply {
            setEnableLoadMore(false)
            setOnRefreshListener { onRefresh() }
        }
    }

    open fun onRefresh() {}

    private fun initContentView() {
        // Index 1 is DB, read from the direct superclass, so that superclass must be BaseActivity
        // with concrete type arguments for the casts to succeed.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // Data binding is used only for a concrete binding subclass. Otherwise the plain layout is
        // set and mBinding stays uninitialized, so any read of it throws; onDestroy checks first.
        if (ViewDataBinding::class.java != type && ViewDataBinding::class.java.isAssignableFrom(type)) {
            mBinding = DataBindingUtil.setContentView(this, getLayoutId())
            mBinding.lifecycleOwner = this
        } else {
            setContentView(getLayoutId())
        }
    }

    open fun onInitBefore() {}

    open fun onInitAfter() {}

    /**
     * 显示加载中，可取消
     */
    open fun showLoading(msg: String) {
        showLoadingWithCancel(msg, true)
    }

    /**
     * 显示加载中，可设置是否可以取消
     */
    open fun showLoadingWithCancel(msg: String, cancelable: Boolean) {
        try {
            // The dialog is created lazily once and then reused; exceptions from creating or
            // showing it are only printed, so the caller continues.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(getContext())
            }
            loadingDialog?.show(msg, cancelable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun showToast(msg: Int) {
        ToastUtils.showShort(msg)
    }

    open fun showToastMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    abstract fun getPageRootView(): View
    abstract fun initView(savedInstanceState: Bundle?)

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun hasClickListener(): Boolean = pageView?.hasClickListener() ?: false

    override fun setClickListener(text: String?, listener: View.OnClickListener?) {
        pageView?.setClickListener(text, listener)
    }

    override fun clearClickListeners() {
        pageView?.clearClickListeners()
    }

    override fun detachClicks() {
        pageView?.detachClicks()
    }

    override fun setLongClickListener(text: String?, listener: View.OnClickListener?) {
        pageView?.setLongClickListener(text, listener)
    }

    /**
     * Order matters: the content is set before createPageView calls getPageRootView, and the view
     * model exists before it is added as an observer and observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        initViewModel()
        pageView = createPageView()
        lifecycle.addObserver(mViewModel)
        initImmersionBar()
        observeViewModel()
        // On the preloaded path both hooks run before initView and initRefreshLayout is skipped,
        // so no refresh listener is attached.
        if (isPreloaded()) {
            onInitBefore()
            onInitAfter()
            initView(savedInstanceState)
        } else {
            initView(savedInstanceState)
            initRefreshLayout()
        }
        ActivityUtils.addActivityLifecycleCallbacks(this, null)
    }

    protected open fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true).statusBarColor(AppColors.STATUS_BAR).autoStatusBarDarkModeEnable(true).init()
        }
    }

    override fun onDestroy() {
        // Hides a loading dialog that is still showing before the activity is torn down.
        dismissLoading()
        lifecycle.removeObserver(mViewModel)
        if (this::mBinding.isInitialized) mBinding.unbind()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture; the
        // event is always passed on unchanged.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are strict, so a touch exactly on an edge counts as outside. For example, an
            // EditText at (40, 200) sized 300x60 spans x 40..340 and y 200..260, so a touch at
            // (100, 300) returns true. If no EditText has focus, the result is false.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    open fun getActivity(): Activity = this

    open fun getContext(): Context = this

    fun getPageView(): ClickBinder? = pageView

    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    private fun observeViewModel() {
        // 界面相关事件回调
        mViewModel.uiState.loadingPageEvent.observe(this) {
            val pageView = getPageView()
            // A loading page detaches clicks only when the page view has no listener set;
            // otherwise this event changes nothing.
            if (pageView != null && !pageView.hasClickListener()) {
                detachClicks()
            }
        }
        mViewModel.uiState.showLoadingEvent.observe(this) {
            showLoading(it)
        }
        mViewModel.uiState.dismissLoadingEvent.observe(this) {
            dismissLoading()
        }
        // Toast消息
        mViewModel.uiState.toastEvent.observe(this) {
            showToastMessage(it)
        }
        // The empty state binds the retry listener as a click, a network error binds it as a long
        // click, and showing content clears both.
        mViewModel.uiState.emptyEvent.observe(this) {
            setClickListener(it, mViewModel.retryClickListener)
        }
        mViewModel.uiState.netErrorEvent.observe(this) {
            setLongClickListener(it, mViewModel.retryClickListener)
        }
        mViewModel.uiState.showContentEvent.observe(this) {
            getPageView()?.clearClickListeners()
        }
        // 结束刷新
        mViewModel.uiState.finishRefreshEvent.observe(this) {
            finishRefresh()
        }
    }

    private fun initViewModel() {
        val type: Type? = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // Falls back to BaseViewModel when the first argument is not a plain Class; the
            // provider scopes the instance to this activity, so it survives configuration changes.
            val modelClass = type.actualTypeArguments[0] as? Class<*>
                ?: BaseViewModel::class.java
            mViewModel = ViewModelProvider(this).get(modelClass as Class<BaseViewModel<*>>) as VM
        }
    }

    open fun dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog?.isShowing() == true) {
            loadingDialog?.dismiss()
        }
    }
}
