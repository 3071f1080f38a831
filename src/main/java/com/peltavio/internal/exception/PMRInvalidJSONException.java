package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PMRInvalidJSONException extends RuntimeException {

    public PMRInvalidJSONException(String message) {
        super(message);
    }
}
