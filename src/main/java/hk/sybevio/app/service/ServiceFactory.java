package hk.sybevio.app.service;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services: bodies are converted with Gson and calls are returned as RxJava
 * Observables.
 */
public class ServiceFactory {

    private ServiceFactory() {
    }

    /**
     * Creates an implementation of the given API interface whose relative paths resolve against
     * baseUrl, which must end with "/".
     */
    public static <T> T createRetrofitService(final Class<T> clazz, final String baseUrl) {
        // Each call builds a new Retrofit instance. A baseUrl without a trailing "/" makes the
        // builder throw IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
