package com.fennonix.logix.statussaver.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * The promo server. The system property promo.url points it elsewhere, such as a server on
     * this machine in runs and tests.
     */
    private static final String DEFAULT_URL = "http://localhost:8000/";

    public static Retrofit getRetrofit() {

        // callbacks are posted to the main thread, where the views are updated
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("promo.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
