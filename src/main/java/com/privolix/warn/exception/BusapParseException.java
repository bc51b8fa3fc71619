/*
 * Checked exception offering the four usual constructors (none, message, message with cause,
 * cause), each passing its arguments straight to Exception.
 */
package com.privolix.warn.exception;

public class BusapParseException extends Exception {
    public BusapParseException() {
        super();
    }

    public BusapParseException(String detailMessage) {
        super(detailMessage);
    }

    public BusapParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BusapParseException(Throwable throwable) {
        super(throwable);
    }
}
