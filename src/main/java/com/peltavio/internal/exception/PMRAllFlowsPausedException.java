/*
 * Unchecked exception whose fixed message reports a response with no flows or screens.
 */
package com.peltavio.internal.exception;

public class PMRAllFlowsPausedException extends RuntimeException {

    private static final String MESSAGE = "No Flows or Screens in response. Most likely all flows have been paused.";

    public PMRAllFlowsPausedException() {
        super(MESSAGE);
    }
}
