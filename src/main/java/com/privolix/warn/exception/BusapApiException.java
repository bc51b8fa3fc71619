/*
 * Checked exception offering the four usual constructors (none, message, message with cause,
 * cause), each passing its arguments straight to Exception.
 */
package com.privolix.warn.exception;

public class BusapApiException extends Exception {
    public BusapApiException() {
        super();
    }

    public BusapApiException(String detailMessage) {
        super(detailMessage);
    }

    public BusapApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BusapApiException(Throwable throwable) {
        super(throwable);
    }
}
