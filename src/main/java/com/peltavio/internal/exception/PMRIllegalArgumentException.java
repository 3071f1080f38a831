package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PMRIllegalArgumentException extends RuntimeException {

    public PMRIllegalArgumentException(String message) {
        super(message);
    }
}
