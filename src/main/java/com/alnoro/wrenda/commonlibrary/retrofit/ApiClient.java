package com.alnoro.wrenda.commonlibrary.retrofit;

/**
 * RetrofitClient under the name the deals products use.
 */
public class ApiClient extends RetrofitClient {
}
