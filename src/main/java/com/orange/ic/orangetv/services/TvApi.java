/*
 * Declares four Retrofit GET calls on one proxy host for the EPG, categories, user subscription
 * and server error messages. Each sends the caller's session value in the X-Aspiro-TV-Session
 * header and returns a Call whose body converts to the declared type.
 */
package com.orange.ic.orangetv.services;

import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.data.UserSubscriptionNew;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

/**
 * Interface class for Android's usage of Retrofit.
 */
public interface TvApi {
   @GET("https://tv-proxy.example/mac-api/proxy/epg?limit=9999&from=now&offset=-1h&duration=16h")
   Call<List<ChannelEPG>> getEpg(@Header("X-Aspiro-TV-Session") String cookie);

   @GET("https://tv-proxy.example/mac-api/proxy/categorie")
   Call<List<UniversCategorie>> getCategories(@Header("X-Aspiro-TV-Session") String cookie);

   @GET("https://tv-proxy.example/mac-api/proxy/getUserSubscription")
   Call<UserSubscriptionNew> getUserSubscription(@Header("X-Aspiro-TV-Session") String cookie);

   @GET("https://tv-proxy.example/mac-api/proxy/getErrorMessages")
   Call<List<ServerErrorCode>> getErrorMessages(@Header("X-Aspiro-TV-Session") String cookie);

}
