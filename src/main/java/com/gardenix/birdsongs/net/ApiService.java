/*
 * Retrofit description of the Parse-style REST API. Each method names a class path, query
 * parameters and headers, and returns an RxJava Observable that sends the request when subscribed.
 * HttpRequest builds the implementation with the app id and REST key headers added, and writes
 * where values to JSON itself. order takes comma-separated field names, with a leading minus for
 * descending; limit=1000 on the lookup endpoints asks for a whole table in one answer.
 */
package com.gardenix.birdsongs.net;

import com.gardenix.birdsongs.entity.AreaLock;
import com.gardenix.birdsongs.entity.ChannelLink;
import com.gardenix.birdsongs.entity.FeedBackVideo;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoCollect;
import com.gardenix.birdsongs.entity.VideoRec;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.entity.base.AppUpdateInfo;
import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.entity.base.ListResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's REST requests. where is a JSON text; the session token is sent where the class
 * asks for a logged-in user.
 */
public interface ApiService {
    /**
     * Header carrying the logged-in user's session token on the collection requests; HttpRequest
     * fills it from UserInfoKeeper.
     */
    String TOKEN = "X-Parse-Session-Token";

    @GET("classes/AreaLock?limit=1000")
    Observable<ListResponse<AreaLock>> getAreaLock();

    @GET("classes/AppUpdateInfo?limit=1000")
    Observable<ListResponse<AppUpdateInfo>> getAppUpdateInfo();

    @POST("classes/FeedBackVideo")
    Observable<BaseEntity> addFeedBackVideo(@Body FeedBackVideo video);

    @POST("classes/FeedBack")
    Observable<BaseEntity> addFeedBack(@Body Map<String, String> feedBack);

    @GET("classes/VideoAlbum")
    Observable<ListResponse<VideoAlbum>> getVideoAlbums(@Query("where") String where, @Query("order") String order,
                                                         @Query("limit") int limit, @Query("skip") int skip);

    @GET("classes/VideoSource?limit=1000&order=createdAt")
    Observable<ListResponse<VideoSource>> getVideoSources(@Query("where") String where);

    /**
     * include=video asks the server to embed each recommendation's album instead of a bare
     * pointer.
     */
    @GET("classes/VideoRec?limit=1000&include=video&order=createdAt")
    Observable<ListResponse<VideoRec>> getVideoRecs(@Query("where") String where);

    @GET("classes/ChannelLink?limit=1000&order=createdAt")
    Observable<ListResponse<ChannelLink>> getChannelLinks();

    /**
     * Newest collections first; include=collectVideo embeds each collected album, which
     * getCollectVideoList then unwraps.
     */
    @GET("classes/VideoCollect?include=collectVideo&order=-createdAt")
    Observable<ListResponse<VideoCollect>> getVideoCollects(@Header(TOKEN) String token, @Query("where") String where,
                                                            @Query("limit") int limit, @Query("skip") int skip);

    @POST("classes/VideoCollect")
    Observable<BaseEntity> addVideoCollect(@Header(TOKEN) String token, @Body Map<String, Object> collect);

    /**
     * The path id is the collection record's objectId, not the album's.
     */
    @DELETE("classes/VideoCollect/{id}")
    Observable<ListResponse<VideoCollect>> deleteVideoCollect(@Header(TOKEN) String token, @Path("id") String id);

    /**
     * Sends the credentials as query parameters; the answer is the user with its session token.
     */
    @GET("login")
    Observable<User> login(@Query("username") String username, @Query("password") String password);

    @POST("users")
    Observable<User> register(@Body User user);
}
