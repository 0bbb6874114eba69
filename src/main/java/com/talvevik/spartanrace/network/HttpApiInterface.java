/*
 * Retrofit endpoints for the race list and the video feed. Every path is an absolute URL, which
 * Retrofit uses as given instead of resolving it against the client's base, so the video feed is
 * fetched from its own host. The nearby variant calls the same race-list endpoint with latitude
 * and longitude added.
 */
package com.talvevik.spartanrace.network;

import com.talvevik.spartanrace.model.RaceListRespond;
import com.talvevik.spartanrace.model.VideoRespond;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HttpApiInterface {
    String BASE_URL = "http://api.obstacle-events.example/v6/api/";

    @GET(BASE_URL + "events/upcoming_past_planned_groups")
    Call<RaceListRespond> getRacesList(
            @Query("ulimit") int ulimit,
            @Query("plimit") int plimit,
            @Query("prlimit") int prlimit
    );

    @GET(BASE_URL + "events/upcoming_past_planned_groups")
    Call<RaceListRespond> getRacesListNearby(
            @Query("ulimit") int ulimit,
            @Query("plimit") int plimit,
            @Query("prlimit") int prlimit,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude
    );


    @GET("http://content.jwplatform.com/feeds/kH0BoHM4.json")
    Call<VideoRespond> getVideoList();
}
