package com.peltavio.internal.exception;

/**
 * Unchecked, with the caller's message.
 */
public class PrimerInvalidConfigurationException extends RuntimeException {

    public PrimerInvalidConfigurationException(String message) {
        super(message);
    }
}
