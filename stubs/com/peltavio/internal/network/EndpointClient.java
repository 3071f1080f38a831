package com.peltavio.internal.network;

import com.peltavio.internal.model.DeviceInfo;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the peltavio onboarding SDK's client of its back end (not in the tree); no file of
 * the tree calls its members.
 */
public class EndpointClient {

    public EndpointClient(String baseUrl, String token, DeviceInfo deviceInfo, OkHttpClient.Builder okHttpClientBuilder) {
    }
}
