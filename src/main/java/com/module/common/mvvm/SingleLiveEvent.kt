/*
 * Wraps LiveData so that each value set or posted reaches at most one observer. Setting a value
 * raises a pending flag, and every registered observer is wrapped in a check that clears the flag
 * atomically before passing the value on.
 */
package com.module.common.mvvm

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 在出现多个消费者的情况下，只有一个消费者能够得到响应
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    // 标记为原子，只有一个可以获取资格
    private val pending: AtomicBoolean = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This only logs a warning; the second observer is still registered and competes for the
        // same flag.
        if (hasActiveObservers()) {
            LogUtils.iTag("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                // For example, with two observers the first wrapper to run takes the value, and
                // the second sees false and skips it.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is raised before delivery, so the wrapper checks run inside super.setValue and
        // already see it.
        pending.set(true)
        super.setValue(t)
    }

    override fun postValue(value: T) {
        // The flag is raised at once on the caller's thread, while delivery waits for the main
        // thread.
        pending.set(true)
        super.postValue(value)
    }
    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun clear() {
        // Clearing sets a null value, which raises the flag and delivers null to one observer.
        value = null
    }
}
