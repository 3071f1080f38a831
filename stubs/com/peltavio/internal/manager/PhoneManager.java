package com.peltavio.internal.manager;

import com.peltavio.internal.network.EndpointClient;

/**
 * Stand-in for the peltavio onboarding SDK's phone verification manager (not in the tree); no
 * file of the tree calls its members.
 */
public class PhoneManager {

    public PhoneManager(EndpointClient endpointClient, String token) {
    }
}
