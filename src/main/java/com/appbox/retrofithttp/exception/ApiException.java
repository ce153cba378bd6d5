/*
 * The message is copied from the cause, so wrapping an IOException("HTTP 500") gives getMessage()
 * "HTTP 500".
 */
package com.appbox.retrofithttp.exception;

/**
 * A failed request (no connection, or an answer with a failure status), with its cause's message.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
