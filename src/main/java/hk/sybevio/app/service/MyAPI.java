/*
 * Declares Retrofit endpoints that return RxJava Observables. They fetch the full data file,
 * articles by category, menus and version info, and can stream any file by URL.
 */
package hk.sybevio.app.service;

import android.view.Menu;

import hk.sybevio.app.model.ApiVersion;
import hk.sybevio.app.model.Pokemon;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface MyAPI {
    // Get whole poke data
    @GET("api/all.poke.v2")
    Observable<Response<ResponseBody>> getAllPoke();

    /**
     * The category value fills the path segment, and replies parse as a Pokemon list.
     */
    @GET("api/article/get/list/{category}")
    Observable<List<Pokemon>> getArticle(@Path("category") String category);

    @GET("api/menu/get/list")
    Observable<List<Menu>> getAppMenu();

    @GET("api/version")
    Observable<ApiVersion> getApiVersion();

    // Download image
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadResources(@Url String fileUrl);

}
