package com.peltavio.internal.exception;

import androidx.annotation.NonNull;

import com.peltavio.internal.model.Flow;

/**
 * Keeps the flow that has no screens so handlers can inspect it; the message goes to the parent
 * unchanged.
 */
public class PMRNoScreensInFlowException extends PMRNoFlowDefinedException {
    @NonNull
    private final Flow flow;

    /**
     * Instantiates a new PMR no screens in flow exception.
     *
     * @param flow    the flow
     * @param message the message
     */
    public PMRNoScreensInFlowException(@NonNull final Flow flow, String message) {
        super(message);
        this.flow = flow;
    }

    @NonNull
    public Flow getFlow() {
        return flow;
    }
}
