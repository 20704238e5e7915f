package com.renvotec.rubik.api.v1;

import com.renvotec.apiprovider.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit instance on the backend host. The scalars converter comes first, so the String
 * bodies are sent as they are; replies and error bodies are read by Gson.
 */
public class RubikApiService {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ApiService.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }

    public static RubikRequestMaker getProvider(String appUid) {
        return new RubikRequestMaker(getRetrofit().create(RubikApiInterface.class), appUid);
    }
}
