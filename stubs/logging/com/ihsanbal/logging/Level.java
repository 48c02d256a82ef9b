/* Stand-in for com.ihsanbal.logging (not served): how much of a call the interceptor logs. */
package com.ihsanbal.logging;

public enum Level {
    /** Nothing. */
    NONE,
    /** Request line, response status and time. */
    BASIC,
    /** BASIC plus the headers. */
    HEADERS,
    /** HEADERS plus the bodies. */
    BODY
}
