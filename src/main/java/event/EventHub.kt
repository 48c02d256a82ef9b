/*
 * Groups one-shot UI events on a single holder. Each SingleLiveEvent is built through lazy on its
 * first access, so an event that is never read or posted is never created.
 */
package event

import com.module.common.mvvm.SingleLiveEvent

/**
 * Holds one-shot events as lazily created properties.
 */
class EventHub {
    val showLoadingEvent by lazy { SingleLiveEvent<String>() }
    val dismissLoadingEvent by lazy { SingleLiveEvent<String?>() }
    val toastEvent by lazy { SingleLiveEvent<String>() }
    val loadingPageEvent by lazy { SingleLiveEvent<String?>() }
    val emptyEvent by lazy { SingleLiveEvent<String?>() }
    val netErrorEvent by lazy { SingleLiveEvent<String?>() }

    /**
     * These two carry Void? payloads, so the only value they can hold is null and observers
     * receive just the signal.
     */
    val showContentEvent by lazy { SingleLiveEvent<Void?>() }
    val finishRefreshEvent by lazy { SingleLiveEvent<Void?>() }
}
