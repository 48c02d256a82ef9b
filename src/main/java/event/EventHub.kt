package event

import com.module.common.mvvm.SingleLiveEvent

/**
 * Holds one-shot events as lazily created properties.
 */
class EventHub {
    /**
     * Each event is created on first access, so events never read cost nothing.
     */
    val loadingEvent by lazy { SingleLiveEvent<String>() }
    val messageEvent by lazy { SingleLiveEvent<String?>() }
    val dismissEvent by lazy { SingleLiveEvent<String>() }
    val navigateEvent by lazy { SingleLiveEvent<String?>() }
    val errorEvent by lazy { SingleLiveEvent<String?>() }
    val successEvent by lazy { SingleLiveEvent<String?>() }

    /**
     * These carry no payload; observers react only to the signal itself.
     */
    val refreshEvent by lazy { SingleLiveEvent<Void?>() }
    val finishEvent by lazy { SingleLiveEvent<Void?>() }
}
