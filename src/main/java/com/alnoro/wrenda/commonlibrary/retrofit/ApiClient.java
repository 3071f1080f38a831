package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.Observable;

/**
 * RetrofitClient under the name the deals products use.
 */
public class ApiClient extends RetrofitClient {

    public static void execute(Observable observable, ApiCallback callback) {
        subscribeRequest(observable, callback);
    }
}
