/*
 * Wraps a Retrofit client for the fleet backend. A Rest built from an intent reads the token,
 * vehicle, route, route point and language from its query parameters, builds the HTTP client and
 * stores it in a static field, then turns those values into typed calls. An interceptor adds a
 * bearer Authorization header from this instance's token to every request. Most methods only build
 * a Call for the caller to run. The exception is ping, which enqueues its call itself and, on HTTP
 * 401, asks for a new IMEI login and closes the map screen.
 */
package com.renrerex.rest;

import android.content.Intent;
import android.net.Uri;

import com.renrerex.NavigateRenrerex;
import com.renrerex.model.LatLng;
import com.renrerex.model.LogRest;
import com.renrerex.model.Route;
import com.renrerex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.norlalix.Location;
import net.norlalix.PlatformUtil;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.helpers.ExternalApiHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.logging.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Rest {

    /**
     * Log entries from this class appear under the NavigateRenrerex logger name, not Rest.
     */
    private final static Log LOG = PlatformUtil.getLog(NavigateRenrerex.class);

    /**
     * Read once when the class loads. The renrerex.api.url system property wins over the default,
     * so setting the property afterwards does not change it.
     */
    public static final String API_URL = System.getProperty("renrerex.api.url", "https://api.fleet-tracking.example");
    /**
     * Shared by all instances and replaced by each constructor. getRestClient therefore returns
     * the client of the most recently built Rest, whose interceptor sends that instance's token.
     */
    private static RestClient restClient;

    private final MapActivity mapActivity;
    public static final String PARAM_TOKEN = "param_token";
    public static final String PARAM_LANG = "param_lang";
    public static final String PARAM_VEHICLE_ID = "vehicle_id";
    public static final String PARAM_ROUTE_ID = "param_route_id";
    public static final String PARAM_ROUTE_POINT_ID = "param_route_point_id";

    private String token;
    private String lang;
    private String vehicleId;
    private String routeId;
    private int routePointId;

    /**
     * The intent must carry data. param_route_point_id must be a decimal integer, because parseInt
     * throws NumberFormatException when it is absent or not numeric; the other values stay null
     * when absent.
     */
    public Rest(Intent intent, MapActivity mapActivity) {
        this.mapActivity = mapActivity;
        Uri data = intent.getData();
        token = data.getQueryParameter(PARAM_TOKEN);
        vehicleId = data.getQueryParameter(PARAM_VEHICLE_ID);
        routeId = data.getQueryParameter(PARAM_ROUTE_ID);
        routePointId = Integer.parseInt(data.getQueryParameter(PARAM_ROUTE_POINT_ID));
        lang = data.getQueryParameter(PARAM_LANG);
        initRetrofit();
    }

    /**
     * Token, vehicle, route and language stay null here, so the methods that parse vehicleId or
     * routeId throw NumberFormatException on such an instance.
     */
    public Rest(MapActivity mapActivity) {

        this.mapActivity = mapActivity;
        initRetrofit();
    }

    public void initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(provideGson()))
                .build();
        restClient = retrofit.create(RestClient.class);
    }

    private Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new CustomDateSerializer());
        builder.registerTypeAdapter(Date.class, new CustomDateDeserializer());
        // Lenient mode lets the converter accept JSON that strict parsing would reject.
        builder.setLenient();
        return builder.create();
    }

    private OkHttpClient provideOkHttpClient() {
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Each limit is 30 seconds. A timeout surfaces as an IOException, which reaches onFailure
        // for enqueued calls.
        httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpBuilder.readTimeout(30, TimeUnit.SECONDS);
        // The token field is read each time a request is sent, not when the client is built.
        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer " + token).build();
                return chain.proceed(request);
            }
        });
        return httpBuilder.build();
    }

    public static RestClient getRestClient() {
        return restClient;
    }

    /**
     * Vehicle and route ids are parsed on every call, and the location becomes the JSON body
     * through Utils.getLatLng. The route point id is whatever the constructor or setRoutePointId
     * last stored.
     */
    public Call<ResponseBody> getGpxToRoutePoint(Location location) {
        return restClient.getGpxToRoutePoint(Integer.parseInt(vehicleId), Integer.parseInt(routeId), routePointId, Utils.getLatLng(location), lang);
    }

    public Call<ResponseBody> getRoutePreviewGpx(Location location) {
        return restClient.getRoutePreviewGpx(Integer.parseInt(routeId));
    }

    /**
     * The body is a two-element list, start first and destination second, in the order the
     * calculategpxtopoint endpoint receives its coordinates.
     */
    public Call<ResponseBody> getGpxToCoordinates(LatLng location, LatLng navigateTo) {
        List<LatLng> loc = new ArrayList<>();
        loc.add(location);
        loc.add(navigateTo);
        return restClient.getGpxToCoordinates(Integer.parseInt(vehicleId), Integer.parseInt(routeId), loc, lang);
    }

    public Call<Route> getActiveRoute() {
        return restClient.getActiveRoute(vehicleId);
    }

    public Call<Route> getRouteById() {
        return restClient.getRouteById(routeId);
    }

    public int getRoutePointId() {
        return routePointId;
    }

    public void setRoutePointId(int routePointId) {
        this.routePointId = routePointId;
    }

    public Call<ResponseBody> sendError(String imei, String tag, Date time, String message, String versionApp) {
        return restClient.logRest(new LogRest(imei, tag, time, message, versionApp));
    }

    /**
     * Runs asynchronously; vehicleId is sent as the trpr query parameter.
     */
    public void ping(Integer osmandStatus) {

        Call<ResponseBody> ping = restClient.ping(vehicleId, osmandStatus);
        ping.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // On 401 a new IMEI login is started, the current route is cleared, the
                // application's renrerex reference is set to null and the activity finishes. Every
                // other status code, success or error, is ignored.
                if(response.code() == 401){
                    tryToLogin();
                    mapActivity.getRoutingHelper().clearCurrentRoute(null, null);
                    mapActivity.getMyApplication().setRenreRex(null);
                    mapActivity.finish();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error(t);
            }
        });
    }

    /**
     * The login response is ignored, so success changes nothing here; only transport failures are
     * logged.
     */
    private void tryToLogin() {
        restClient.autoAuthenticationUser(ExternalApiHelper.getImei(mapActivity)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error(t);
            }
        });
    }
}
