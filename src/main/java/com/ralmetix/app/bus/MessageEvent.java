/*
 * An immutable event carrying one flag, fromTheSupport, set when it is constructed.
 */
package com.ralmetix.app.bus;

public class MessageEvent {

    private final boolean fromTheSupport;

    public MessageEvent(boolean fromTheSupport) {
        this.fromTheSupport = fromTheSupport;
    }

    public boolean isFromTheSupport() {
        return fromTheSupport;
    }
}
