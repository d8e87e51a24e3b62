/*
 * Declares the backend HTTP endpoints as Retrofit methods, which Rest implements with its base
 * URL, auth interceptor and Gson converter. Path segments and query parameters come straight from
 * the arguments. @Body objects are serialised to JSON by that converter, while the IMEI login is
 * sent as a form field.
 */
package com.renrerex.rest;

import com.renrerex.model.LatLng;
import com.renrerex.model.LogRest;
import com.renrerex.model.Route;
import com.renrerex.parking.ParkingPoint;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestClient {

    @FormUrlEncoded
    @POST("authentication/tablet/imei")
    Call<ResponseBody> autoAuthenticationUser(@Field("imei") String imei);

    /**
     * The coordinates list is read in the order start, destination, as Rest.getGpxToCoordinates
     * builds it.
     */
    @POST("routes/route/calculategpxtopoint/{vehicleId}/{routeId}")
    Call<ResponseBody> getGpxToCoordinates(@Path("vehicleId") int vehicleId, @Path("routeId") int routeId, @Body List<LatLng> coordinates, @Query("lang") String lang);

    @POST("routes/route/calculategpx/{vehicleId}/{routeId}/{routePointId}")
    Call<ResponseBody> getGpxToRoutePoint(@Path("vehicleId") int vehicleId, @Path("routeId") int routeId, @Path("routePointId") int routePointId, @Body LatLng coordinates, @Query("lang") String lang);

    @POST("routes/route/routePreviewGpx/{routePlanId}")
    Call<ResponseBody> getRoutePreviewGpx(@Path("routePlanId") int routePlanId);

    @GET("routes/routeplan/activeweb/{idTrpr}")
    Call<Route> getActiveRoute(@Path("idTrpr") String idTrpr);

    @GET("routes/routeplan/routeById/{routePlanId}")
    Call<Route> getRouteById(@Path("routePlanId") String routePlanId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null trpr or osmandStatus is
     * simply not sent.
     */
    @POST("navigation/ping")
    Call<ResponseBody> ping(@Query("trpr") String trpr, @Query("osmandStatus") Integer osmandStatus);

    @GET("routes/route/{routeId}/parkings")
    Call<List<ParkingPoint>> getParkings(@Path("routeId") int routePlanId);

    @POST("logs/")
    Call<ResponseBody> logRest(@Body LogRest log);

}
