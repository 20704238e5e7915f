/*
 * Builds one Retrofit instance and one ApiInterface client on first use and shares them through
 * static fields. It also turns the body of a failed response into the Error model, using the same
 * Gson converter.
 */
package com.renvotec.apiprovider;

import com.renvotec.apiprovider.models.Error;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {
    public static final String BASE_URL = "https://backend.example/";
    private static Retrofit retrofit = null;
    private static ApiInterface provider = null;


    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Later calls return the same client, so every caller shares the base URL and Gson converter
     * set in getRetrofit.
     */
    public static ApiInterface getProvider() {
        if (provider == null) {
            provider = getRetrofit().create(ApiInterface.class);
        }
        return provider;
    }

    /**
     * Use this on unsuccessful responses, since Retrofit sets errorBody() only when the HTTP
     * status is not 2xx.
     */
    public static Error getError(Response<?> response) {
        Converter<ResponseBody, Error> converter =
                getRetrofit().responseBodyConverter(Error.class, new Annotation[0]);
        Error e;
        try {
            e = converter.convert(response.errorBody());
        } catch (IOException e1) {
            // An IOException while reading the body yields an empty Error, with Result 0 and both
            // info objects null.
            e = new Error();
        }
        return e;
    }
}
