/*
 * Provides a generic dialog fragment base that inflates through data binding when its second type
 * argument is a concrete binding class. After the view is created, it takes its view model from
 * the host activity's scope. onStart styles the dialog window from the stored values: a
 * transparent background, dim, gravity, an animation chosen by gravity, and a size relative to the
 * screen.
 */
package com.module.common.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.module.common.mvvm.BaseViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import res.WindowAnimStyle

abstract class BaseDialogFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : DialogFragment() {
    protected lateinit var mViewModel: VM
    protected lateinit var mBinding: DB
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelable = true
    /**
     * Window defaults are read in onStart through the protected getters; of these values, only
     * cancelable has a setter here.
     */
    private var dimAmount = 0.4f
    private var gravity = Gravity.CENTER
    private var widthRatio = 0.9f
    private var heightRatio = 1f

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)

    protected fun getRequiredContext(): Context {
        return requireContext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // This uses the same check as the activity base: mBinding is assigned only for a concrete
        // binding subclass and otherwise stays uninitialized.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        return if (ViewDataBinding::class.java != type && ViewDataBinding::class.java.isAssignableFrom(type)) {
            mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            mBinding.root
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its attributes are edited here and assigned back for
        // the change to take effect.
        dialog?.let {
            it.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                val params = attributes
                params?.apply {
                    dimAmount = getDimAmount()
                    gravity = getGravity()
                }
                if (getGravity() == Gravity.BOTTOM) {
                    setWindowAnimations(WindowAnimStyle.bottom)
                } else {
                    setWindowAnimations(WindowAnimStyle.center)
                }
                params?.apply {
                    // For example, a 1080-pixel-wide screen with ratio 0.9 gives 972 pixels.
                    // Height is set only when its ratio is not 1, so the default keeps the
                    // layout's own height.
                    width = (resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
                    if (getHeightRatio() != 1f) {
                        height = (resources.displayMetrics.heightPixels * getHeightRatio()).toInt()
                    }
                }
                attributes = params
            }
            setCancelable(isCancelableEnabled())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model comes from requireActivity(), so this dialog and a host activity using
        // the same view model class share one instance.
        initViewModel()
        lifecycle.addObserver(mViewModel)
        initView(savedInstanceState)
    }

    protected fun getDimAmount(): Float {
        return dimAmount
    }

    protected fun getGravity(): Int {
        return gravity
    }

    protected fun getWidthRatio(): Float {
        return widthRatio
    }

    protected fun getHeightRatio(): Float {
        return heightRatio
    }

    protected fun isCancelableEnabled(): Boolean {
        return cancelable
    }

    protected fun setCancelableFlag(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // An already added instance is removed synchronously so super.showNow can add it again;
        // any exception is only printed.
        if (manager.isDestroyed) return
        try {
            if (isAdded) {
                manager.beginTransaction().remove(this).commitNow()
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViewModel() {
        val type: Type? = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val viewModelClass = type.actualTypeArguments[0] as? Class<*> ?: BaseViewModel::class.java
            mViewModel = ViewModelProvider(requireActivity()).get(viewModelClass as Class<BaseViewModel<*>>) as VM
        }
    }
}
