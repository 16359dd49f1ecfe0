/*
 * Retrofit interface: install posts the app and package names as form fields; fetchItems sends a
 * GET to a caller-given URL, resolved against the base URL when relative.
 */
package app.network;

import app.network.model.ItemsResponse;
import app.network.response.InstallResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    String BASE_URL = "https://apps.example/";

    @FormUrlEncoded
    @POST("api/install")
    Call<InstallResult> install(
            @Field("app_name") String appName,
            @Field("p_name") String packageName
    );

    @GET
    Call<ItemsResponse> fetchItems(@Url String url);
}
