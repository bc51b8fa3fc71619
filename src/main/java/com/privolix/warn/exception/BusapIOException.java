/*
 * Checked exception offering the four usual constructors (none, message, message with cause,
 * cause), each passing its arguments straight to Exception.
 */
package com.privolix.warn.exception;

public class BusapIOException extends Exception {
    public BusapIOException() {
        super();
    }

    public BusapIOException(String detailMessage) {
        super(detailMessage);
    }

    public BusapIOException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BusapIOException(Throwable throwable) {
        super(throwable);
    }
}
