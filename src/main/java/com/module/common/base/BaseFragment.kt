/*
 * Base fragment that inflates its layout, builds its ViewModel from the generic type arguments and
 * turns the ViewModel's UI events into loading dialogs, toasts, status-view listeners and refresh
 * completion. Order matters: onCreateView creates the immersion proxy and the view, then
 * onViewCreated creates the ViewModel and status view, registers the ViewModel as a lifecycle
 * observer and subscribes to its events before initData runs. The flags visible, userVisible and
 * viewCreated are shared by the lifecycle and visibility callbacks, so onVisible, onInvisible and
 * onFirstVisible fire only once both the view and the visibility hint allow it.
 */
package com.module.common.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.module.common.mvvm.BaseViewModel
import theme.AppColors
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import widget.ClickBinder
import widget.LoadingDialog
import widget.ReplaceableStatusView
import java.lang.reflect.ParameterizedType

/**
 * Subclasses must extend this class directly with concrete type arguments, because the ViewModel
 * class and the binding class are both read from the direct superclass's generic signature.
 */
abstract class BaseFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment(), ClickBinder, SimpleImmersionOwner {
    protected lateinit var mViewModel: VM
    protected lateinit var mBinding: DB
    open val hostActivity: Activity get() = requireActivity()
    open val hostContext: Context get() = requireContext()

    open var statusView: ClickBinder? = null
    private var loadingDialog: LoadingDialog? = null
    protected var refreshLayout: SmartRefreshLayout? = null
    private var delegate: SimpleImmersionProxy? = null
    /**
     * Tracks the last onVisible or onInvisible call, so onResume does not repeat onVisible.
     */
    private var visible = false
    /**
     * Mirrors the latest user-visible hint, so onViewCreated knows whether onFirstVisible is
     * already due.
     */
    private var userVisible = false
    /**
     * Set at the end of onViewCreated, so setUserVisibleHint waits for the view before calling
     * onFirstVisible.
     */
    private var viewCreated = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getContentView(): View

    private fun initViewModel() {
        // genericSuperclass describes only the direct superclass, so for HomeFragment :
        // BaseFragment<HomeViewModel, FragmentHomeBinding>, argument 0 is HomeViewModel.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            // A first argument that is not a plain Class, such as a type variable, falls back to
            // BaseViewModel.
            val tClass = (tp as? Class<VM>) ?: BaseViewModel::class.java
            // The provider is scoped to this fragment, so the same instance is returned again
            // while the fragment's ViewModelStore lives.
            mViewModel = ViewModelProvider(this).get(tClass as Class<VM>)
        }
    }

    /**
     * Data initiation method
     */
    abstract fun initData(savedInstanceState: Bundle?)

    // ----------------------------------------------------------------------
    // Lazy loading
    // ----------------------------------------------------------------------

    /**
     * Enable lazy loading: call when onViewCreated.
     */
    open fun prepareLazy() {}

    /**
     * Enable lazy loading: called in onViewCreated after prepareLazy
     */
    open fun lazyInit() {}

    /**
     * @return Whether to enable lazy loading
     */
    open fun isLazy(): Boolean = false

    /**
     * Called when visible to the user once the view is created
     */
    open fun onFirstVisible() {}

    // ----------------------------------------------------------------------
    // Visibility callbacks
    // ----------------------------------------------------------------------

    open fun onVisible() {
        visible = true
    }

    protected open fun onInvisible() {
        visible = false
    }

    // ----------------------------------------------------------------------
    // Refresh
    // ----------------------------------------------------------------------

    /**
     * Refresh
     */
    open fun onRefresh() {
    }

    // ----------------------------------------------------------------------
    // Status view
    // ----------------------------------------------------------------------

    /**
     * Create replaceable status view
     */
    protected open fun createStatusView(): ClickBinder {
        // The status view wraps the subclass's content view, and the click-listener overrides
        // below forward to it.
        return ReplaceableStatusView(getContentView())
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .autoStatusBarDarkModeEnable(true)
            .statusBarColor(AppColors.STATUS_BAR)
            .fitsSystemWindows(true)
            .init()
    }

    /**
     * Returning false means the immersion proxy does not apply initImmersionBar on its own.
     */
    override fun immersionBarEnabled(): Boolean = false

    // ----------------------------------------------------------------------
    // Loading & messages
    // ----------------------------------------------------------------------

    /**
     * Show loading dialog
     */
    open fun showLoading(msg: String, cancelable: Boolean) {
        try {
            // The dialog is created on first use and reused afterwards; failures while creating or
            // showing it are printed and swallowed.
            if (loadingDialog == null) loadingDialog = LoadingDialog(hostContext)
            loadingDialog?.show(msg, cancelable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismiss loading dialog
     */
    open fun dismissLoading() {
        // Does nothing when no dialog was created or it is not showing.
        if (loadingDialog?.isShowing() == true) loadingDialog?.dismiss()
    }

    override fun hasClickListener(): Boolean {
        // Without a status view this reports no listener.
        return statusView?.hasClickListener() ?: false
    }

    override fun setClickListener(errorMsg: String?, listener: View.OnClickListener?) {
        statusView?.setClickListener(errorMsg, listener)
    }

    override fun setLongClickListener(errorMsg: String?, listener: View.OnClickListener?) {
        statusView?.setLongClickListener(errorMsg, listener)
    }

    override fun clearClickListeners() {
        statusView?.clearClickListeners()
    }

    /**
     * Detach the click listeners of status view
     */
    override fun detachClicks() {
        statusView?.detachClicks()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // delegate is null until onCreateView, so the forwarded immersion calls do nothing before
        // that.
        delegate?.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate?.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        delegate = SimpleImmersionProxy(this)
        val superClass = javaClass.genericSuperclass
        // This cast fails unless the direct superclass is parameterized and its second argument is
        // a Class.
        val cls = (superClass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // Plain inflation is used when DB is the base ViewDataBinding itself or not a binding
        // type. On that path mBinding is not assigned, and onDestroyView skips unbinding it.
        if (ViewDataBinding::class.java == cls || !ViewDataBinding::class.java.isAssignableFrom(cls)) {
            return inflater.inflate(getLayoutId(), container, false)
        }
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        delegate?.onDestroy()
        // Dismissed here so the dialog does not outlive the fragment.
        dismissLoading()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removed before super so the ViewModel stops receiving this fragment's lifecycle events.
        // Both are set up with the view, so a fragment destroyed before it had one skips them.
        lifecycle.removeObserver(mViewModel)
        if (this::mBinding.isInitialized) mBinding.unbind()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegate?.onHiddenChanged(hidden)
        // Showing the fragment calls onVisible and hiding it calls onInvisible.
        if (!hidden) onVisible() else onInvisible()
    }

    override fun onPause() {
        // isVisible is Fragment's own check (added, not hidden, view attached and shown), not the
        // private visible flag.
        if (isVisible) onInvisible()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when onVisible already ran, for example through onHiddenChanged(false).
        if (isAdded && !visible) onVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModel()
        statusView = createStatusView()
        // Added after initViewModel because mViewModel must exist; onDestroyView removes it again.
        lifecycle.addObserver(mViewModel)
        observeViewModel()
        // The lazy path runs prepareLazy and lazyInit before initData and does not call
        // setupRefresh, so no refresh listener is installed there.
        if (isLazy()) {
            prepareLazy()
            lazyInit()
            initData(savedInstanceState)
        } else {
            initData(savedInstanceState)
            setupRefresh()
        }
        viewCreated = true
        // When the visible hint came before the view, onFirstVisible is called here; otherwise
        // setUserVisibleHint calls it later.
        if (!userVisible) return
        onFirstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        delegate?.setUserVisibleHint(isVisibleToUser)
        // Each time the hint turns true after the view exists, onFirstVisible runs again.
        if (userVisibleHint) {
            userVisible = true
            if (!viewCreated) return
            onFirstVisible()
        } else userVisible = false
    }

    private fun setupRefresh() {
        // refreshLayout is null unless a subclass assigns it before onViewCreated reaches this, in
        // which case nothing is wired.
        refreshLayout?.run {
            setEnableLoadMore(false)
            // A pull on the refresh layout calls onRefresh; finishRefreshEvent later ends the
            // animation through finishRefresh.
            setOnRefreshListener {
                onRefresh()
            }
        }
    }

    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    /**
     * Observe ViewModel
     */
    private fun observeViewModel() {
        // Observers bound to viewLifecycleOwner are dropped with the view and registered again in
        // the next onViewCreated.
        mViewModel.uiState.loadingPageEvent.observe(viewLifecycleOwner, ::onLoadingPageEvent)
        mViewModel.uiState.showLoadingEvent.observe(viewLifecycleOwner, ::onMsgEvent)
        mViewModel.uiState.dismissLoadingEvent.observe(viewLifecycleOwner, ::onDismissLoadingEvent)
        mViewModel.uiState.toastEvent.observe(viewLifecycleOwner, ::onToastEvent)
        mViewModel.uiState.emptyEvent.observe(viewLifecycleOwner, ::onEmptyEvent)
        mViewModel.uiState.netErrorEvent.observe(viewLifecycleOwner, ::onNetErrorEvent)
        mViewModel.uiState.showContentEvent.observe(viewLifecycleOwner, ::onShowContentEvent)
        mViewModel.uiState.finishRefreshEvent.observe(viewLifecycleOwner, ::onFinishRefreshEvent)
    }

    private fun onFinishRefreshEvent(unit: Void?) {
        finishRefresh()
    }

    private fun onLoadingPageEvent(msg: String?) {
        val sr = statusView ?: return
        // Detaches the status view's clicks only when it has no click listener.
        if (!sr.hasClickListener()) detachClicks()
    }

    private fun onShowContentEvent(unit: Void?) {
        statusView?.clearClickListeners()
    }

    private fun onEmptyEvent(msg: String?) {
        // An empty result attaches the ViewModel's retry listener as a click listener, with msg as
        // the error text.
        setClickListener(msg, mViewModel.retryClickListener)
    }

    private fun onNetErrorEvent(msg: String?) {
        // A network error attaches the same retry listener as a long-click listener instead.
        setLongClickListener(msg, mViewModel.retryClickListener)
    }

    private fun onToastEvent(msg: String) {
        showToast(msg)
    }

    /**
     * The String value is ignored; every event just closes the dialog.
     */
    private fun onDismissLoadingEvent(unit: String?) {
        dismissLoading()
    }

    private fun onMsgEvent(msg: String) {
        showLoadingMessage(msg)
    }

    open fun showLoadingMessage(msg: String) {
        // ViewModel-driven loading dialogs are always cancelable.
        showLoading(msg, true)
    }

    open fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }
}
