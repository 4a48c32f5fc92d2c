package com.selmetix.plus.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the JSON API at a base URL.
 */
public class ApiClient {

    /**
     * Each call builds a new client; Retrofit throws unless baseUrl ends in "/".
     */
    public static APIService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
