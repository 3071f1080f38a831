package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PMRRuntimeException extends RuntimeException {

    public PMRRuntimeException(String message) {
        super(message);
    }
}
