/*
 * Retrofit interface declaring the app's HTTP endpoints, each returning a Call that can run
 * synchronously or be queued. Paths are relative to the base URL of the Retrofit instance that
 * builds it. GET methods send their arguments as query parameters, while POST methods send a body
 * object through the configured converter. Paged lists (media, comments, video) take a next_id
 * cursor and a size, matching the next_id and has_next fields on their response types.
 */
package com.selmetix.plus.api;

import com.selmetix.plus.user.ProfileRequest;
import com.selmetix.plus.user.UserProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    @GET("stations")
    Call<StationsResponse> getStationsSync(@Query("type") String type);

    @GET("station_programs")
    Call<StationProgramsResponse> getStationPrograms(@Query("station_id") String station_id, @Query("station_type") String station_type);

    /**
     * Both playlist methods call the same media path. The station variant only leaves out
     * program_id.
     */
    @GET("media")
    Call<ProgramPlaylistResponse> getProgramPlaylist(@Query("station_id") String station_id, @Query("program_id") String program_id, @Query("next_id") String next_id, @Query("size") int size);

    @GET("media")
    Call<ProgramPlaylistResponse> getStationPlaylist(@Query("station_id") String station_id, @Query("next_id") String next_id, @Query("size") int size);

    /**
     * The result type is Object, so the body comes back as an untyped parse rather than as a model
     * class.
     */
    @GET("featured_stations")
    Call<Object> getFeaturedStations();

    @POST("save_token")
    Call<StatusResponse> saveToken(@Body ProfileRequest request);

    /**
     * Asks about one media item for one user; the reply carries eligibility, free and purchased
     * flags.
     */
    @GET("check_purchase")
    Call<PaymentStatus> checkPayment(@Query("media_id") String media_id, @Query("user_id") String user_id);

    @POST("save_purchase")
    Call<StatusResponse> reportPayment(@Body PurchaseReport purchaseReport);

    @GET("video_home")
    Call<VideoHubResponse> getVideoHub(@Query("category_size") int category_size, @Query("playlist_size") int playlist_size);

    @GET("comments")
    Call<Object> getVideoComment(@Query("id") String id, @Query("next_id") String next_id, @Query("size") int size);

    @POST("add_comment")
    Call<StatusResponse> addComment(@Body CommentRequest commentRequest);

    @GET("video")
    Call<MediaPlaylistResponse> getVideoMediaPlaylist(@Query("type") String type, @Query("next_id") String next_id, @Query("category") String category, @Query("size") int size);

    @POST("user")
    Call<UserAuthResponse> authUser(@Body UserProfile user);
}
