package com.peltavio.internal.senden.delivery;

import com.peltavio.internal.network.EndpointClient;

/**
 * Stand-in for the peltavio onboarding SDK's delivery settings of the event sender (not in the
 * tree); no file of the tree calls its members.
 */
public class SendenConfigurer {

    public SendenConfigurer(EndpointClient endpointClient, String token) {
    }
}
