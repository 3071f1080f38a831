/*
 * Unchecked exception whose getMessage returns the string passed to its constructor.
 */
package com.pelvobex.lib.network.model;

public class NetworkError extends RuntimeException {

    private final String message;

    public NetworkError(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
