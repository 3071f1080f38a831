package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PMRIllegalStateException extends RuntimeException {

    public PMRIllegalStateException(String message) {
        super(message);
    }
}
