package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PMRNoFlowDefinedException extends RuntimeException {

    public PMRNoFlowDefinedException(String message) {
        super(message);
    }
}
