/*
 * Runs network requests for view models and turns their outcomes into UI events on a shared event
 * hub. launchOnlyResult posts a loading event, then launches on viewModelScope, where
 * handleException wraps the fetch, the success handling and the cleanup. executeResponse accepts
 * only code 200, and onError turns failures into toast or error-page events. The state shared by
 * all requests is uiState, the retry listener, the list LiveData and a cached API service built
 * from the subclass's generic type argument.
 */
package com.module.common.mvvm

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ApiException
import app.error.ErrorInfo
import app.error.ExceptionHandler
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.module.common.R
import com.module.common.http.ApiClient
import enums.ShowType
import event.BaseResponse
import event.EventHub
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * ViewModel基类：统一网络错误、重试语义、消息事件与列表更新能力。
 */
@Suppress("unused")
abstract class BaseViewModel<API> : ViewModel(), LifecycleObserver {

  /**
   * Resolved from the application context on first use, not when the view model is built.
   */
  private val noDataText by lazy { Utils.getApp().getString(R.string.no_data) }
  private val networkErrorText by lazy { Utils.getApp().getString(R.string.network_error) }
  private val networkRefreshText by lazy { Utils.getApp().getString(R.string.network_error_please_refresh) }

  /**
   * Every request path sends its loading, error and finish signals through this single hub.
   */
  val uiState by lazy { EventHub() }
  /**
   * Replaced on each REPLACE-type error at level 1 or below, so it always retries the most recent
   * failed request.
   */
  var retryClickListener: View.OnClickListener? = null
    private set

  /**
   * 执行协程
   */
  private fun launchUi(block: suspend CoroutineScope.() -> Unit): Job? {
    // Once the scope is cancelled, the block never runs and callers get null.
    if (viewModelScope.isActive) {
      return viewModelScope.launch {
        block()
      }
    }
    return null
  }

  open suspend fun <T : BaseResponse> executeResponse(
    type: ShowType,
    response: T,
    level: Int,
    block: suspend CoroutineScope.(T) -> Unit
  ) {
    coroutineScope {
      // Any other code throws an ApiException carrying the server's message, which handleException
      // routes to the error callback.
      if (response.code == 200) {
        block(response)
        uiState.finishRefreshEvent.clear()
        when (type) {
          //不需要处理ui最后需要清空监听
          ShowType.TOAST -> uiState.dismissLoadingEvent.clear()
          // With the default level of -1 the content event fires. At level 1 it does not, although
          // onError still shows the error page at that level.
          ShowType.REPLACE ->
            if (level < 1) uiState.showContentEvent.clear()
          else -> {}
        }
      } else {
        throw ApiException(response.code, response.msg)
      }
    }
  }

  private fun onError(
    type: ShowType,
    level: Int,
    msg: String = networkErrorText,
    reTry: () -> Unit = {}
  ) {
    // With any type other than TOAST or REPLACE, only the refresh-finish signal is sent.
    uiState.finishRefreshEvent.clear()
    when (type) {
      ShowType.TOAST -> {
        if (!TextUtils.isEmpty(msg)) {
          uiState.toastEvent.value = msg
        }
        uiState.dismissLoadingEvent.clear()
      }

      ShowType.REPLACE -> {
        if (level <= 1) {
          retryClickListener = View.OnClickListener { reTry() }
          uiState.netErrorEvent.value = msg
        }
      }

      else -> {}
    }
  }

  private suspend fun <T : BaseResponse> handleException(
    block: suspend CoroutineScope.() -> T,
    success: suspend CoroutineScope.(T) -> Unit,
    error: suspend CoroutineScope.(Throwable) -> Unit,
    complete: suspend CoroutineScope.() -> Unit
  ) {
    coroutineScope {
      try {
        // success runs inside the try, so an ApiException thrown by executeResponse also reaches
        // error. complete runs on every path; a cancelled request reaches no error.
        success(block())
      } catch (throwable: Throwable) {
        // Cancellation is rethrown so the coroutine stops normally instead of being shown as a
        // network error.
        if (throwable is CancellationException) throw throwable
        error(throwable)
      } finally {
        complete()
      }
    }
  }

  /**
   * A subclass must assign this. If it stays null, updateList drops non-empty lists without any
   * signal.
   */
  var liveData: androidx.lifecycle.MutableLiveData<*>? = null

  /**
   * 更新列表数据
   */
  @Suppress("UNCHECKED_CAST")
  open fun updateList(list: List<*>?) {
    // A null or empty list leaves the LiveData unchanged and sends the empty event instead.
    if (list != null && list.isNotEmpty()) {
      (liveData as MutableLiveData<Any?>?)?.value = list
    } else uiState.emptyEvent.clear()
  }

  /**
   * 在IO线程执行请求，并统一处理成功、错误与完成回调
   */
  fun <T : BaseResponse> launchOnlyResult(
    block: suspend CoroutineScope.() -> T,
    success: (T) -> Unit = {},
    error: (ErrorInfo) -> Unit = {},
    complete: () -> Unit = {},
    reTry: () -> Unit = {},
    type: ShowType = ShowType.REPLACE,
    level: Int = -1,
    msg: String = ""
  ) {
    // Requests with level above 1 show no loading UI at all.
    if (level <= 1) {
      when (type) {
        ShowType.TOAST -> uiState.showLoadingEvent.value = msg
        ShowType.REPLACE -> uiState.loadingPageEvent.clear()
        else -> {}
      }
    }

    launchUi {
      handleException(
        block = {
          withContext(Dispatchers.IO) {
            // Only the fetch runs on IO. The success and error handling return to viewModelScope's
            // dispatcher.
            block()
          }
        },
        success = { response: T ->
          executeResponse(type, response, level) {
            success(it)
          }
        },
        error = { e: Throwable ->
          if (!NetworkUtils.isConnected()) {
            // 网络未连接
            onError(type, level, reTry = reTry)
          } else {
            //打印错误消息
            LogUtils.e(e.toString())
            // Used when the failure is neither an HTTP error nor an API error, or when the error
            // body cannot be parsed.
            var errorMsg = networkRefreshText
            if (e is HttpException) {
              val httpException = e
              val response = httpException.response()
              try {
                val json =
                  response?.errorBody()?.string()
                // The error body is expected to be JSON shaped like BaseResponse. A missing body
                // gives null and falls back to the refresh text.
                val tmsg: BaseResponse? = Gson().fromJson(
                  json,
                  BaseResponse::class.java
                )
                errorMsg = tmsg?.msg ?: networkRefreshText
              } catch (ex: Exception) {
                ex.printStackTrace()
              }
              //如果 token 过期
              if (e.code() == 401) {
                // A 401 overrides any parsed message and broadcasts a logout event to other parts
                // of the app.
                LiveEventBus.get<String>("login_out").post("")
                errorMsg = StringUtils.getString(R.string.token_out)
              }
            } else if (e is ApiException) {
              errorMsg = e.message ?: ""
            }
            // The caller's error callback runs after the UI events, whether or not the device is
            // connected.
            onError(type, level, errorMsg, reTry)
          }
          error(ExceptionHandler.toErrorInfo(e))
        },
        complete = {
          complete()
        }
      )
    }
  }

  private var apiService: API? = null

  @Suppress("UNCHECKED_CAST")
  val api: API
    get() {
      if (apiService == null) {
        // For a direct subclass such as A : BaseViewModel<S>, the cast to Class fails and is
        // caught, so the parameterized type is kept and S is used. For B : A, A's generic
        // superclass is used instead.
        var type: Type? = javaClass.genericSuperclass
        try {
          val superclass = (type as Class<*>).genericSuperclass
          if (superclass != null) {
            type = superclass
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        val client = ApiClient.getInstance()
        apiService =
          client.createService((type as ParameterizedType).actualTypeArguments[0] as Class<API>)
      }
      // The service is created once and cached for the view model's lifetime.
      return apiService ?: throw RuntimeException("Api service is null")
    }

  open fun toRequestBody(jsonObject: Any): RequestBody {
    // The body is whatever toString returns, so the argument's toString must produce the JSON
    // text.
    val jsonString = jsonObject.toString()
    return jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
  }
}
