/*
 * Single gateway from the app's screens to the server. A lazily built singleton wraps a Retrofit
 * ApiService whose OkHttp client adds the application id and REST key headers to every call. Each
 * public method turns screen-level inputs (page numbers, filter labels, album and user ids) into
 * the server's query form, mostly a where map written to JSON with the shared Gson. It returns the
 * ApiService Observable, sometimes mapped into a simpler shape. Collection calls also attach the
 * stored session token, and nothing is sent until the caller subscribes.
 */
package com.gardenix.birdsongs.net;

import android.content.Context;

import com.google.gson.Gson;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.CommonConstants;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.entity.ChannelLink;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoCollect;
import com.gardenix.birdsongs.entity.VideoRec;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.entity.base.Pointer;
import com.gardenix.birdsongs.entity.base.Where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server requests. Filter values "全部" (or null) add no condition; lists come in pages of
 * CommonConstants.COUNT_OF_PAGE, the first page being 1.
 */
public class HttpRequest {
    private static final String ALL = "全部";
    /**
     * objectId comes last so the order is total, so consecutive skip pages neither repeat nor miss
     * albums that share a createdAt.
     */
    private static final String ALBUM_ORDER = "-createdAt,-objectId";
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile HttpRequest instance;

    private final ApiService apiService;
    private final Gson gson = new Gson();

    private HttpRequest() {
        // Needs AppKeeper initialised first. The id, key and base URL come from string resources,
        // and Retrofit rejects a base URL that does not end with a slash.
        Context app = AppKeeper.getApp();
        String appId = app.getString(R.string.server_app_id);
        String restKey = app.getString(R.string.server_rest_key);
        // The interceptor sets both headers on every request, so no ApiService method declares
        // them.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-Parse-Application-Id", appId)
                        .header("X-Parse-REST-API-Key", restKey)
                        .build()))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.server_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private static int skip(int page) {
        // Page 1 skips 0; with a page size of 20, page 3 skips 40. Page 0 would give a negative
        // skip.
        return (page - 1) * CommonConstants.COUNT_OF_PAGE;
    }

    private static boolean isAll(String value) {
        // Both null and the all label mean no filter on that field.
        return value == null || ALL.equals(value);
    }

    /**
     * "2019" is one year, "2014-2011" a range in either order, "更早" everything before 2000.
     */
    private static Map<String, Object> yearCondition(String year) {
        Map<String, Object> condition = new HashMap<>();
        if ("更早".equals(year)) {
            condition.put("$lt", 2000);
            return condition;
        }
        // split leaves a single year as one part, so the first and last parts are the same: "2019"
        // gives 2019 to 2019. "2014-2011" gives a=2014 and b=2011, so the range is 2011 to 2014.
        // Text that is not a year throws NumberFormatException here, before any Observable exists.
        String[] parts = year.split("-");
        int a = Integer.parseInt(parts[0].trim());
        int b = Integer.parseInt(parts[parts.length - 1].trim());
        condition.put("$gte", Math.min(a, b));
        condition.put("$lte", Math.max(a, b));
        return condition;
    }

    /**
     * "热播" puts the most played first, "好评" the best rated, "最新" the newest year; any other
     * value keeps the newest added first, which also breaks ties.
     */
    private static String sortOrder(String sort) {
        if ("热播".equals(sort)) {
            return "-playCount," + ALBUM_ORDER;
        }
        if ("好评".equals(sort)) {
            return "-score," + ALBUM_ORDER;
        }
        if ("最新".equals(sort)) {
            return "-year," + ALBUM_ORDER;
        }
        return ALBUM_ORDER;
    }

    /**
     * Sources of one album, oldest first; the caller groups and de-duplicates them.
     */
    public Observable<ListResponse<VideoSource>> getVideoDetail(VideoAlbum album) {
        Map<String, Object> where = new HashMap<>();
        where.put("video", new Pointer("VideoAlbum", album.getObjectId()));
        return apiService.getVideoSources(gson.toJson(where));
    }

    /**
     * Other albums of the same category.
     */
    public Observable<ArrayList<VideoAlbum>> getRecListByVideo(VideoAlbum album) {
        Map<String, Object> where = new HashMap<>();
        where.put("type", album.getType());
        where.put("objectId", Collections.singletonMap("$ne", album.getObjectId()));
        return apiService.getVideoAlbums(gson.toJson(where), ALBUM_ORDER, 9, 0)
                .map(response -> response.getResults() == null ? new ArrayList<>() : response.getResults());
    }

    public Observable<ListResponse<VideoCollect>> isVideoCollect(String userId, String albumId) {
        Where album = new Where();
        album.setClassName("VideoAlbum");
        // Inner query selecting the one album by id. The outer condition keeps this user's
        // collections whose collectVideo points into that result.
        album.setWhere(Collections.singletonMap("objectId", albumId));
        Map<String, Object> where = new HashMap<>();
        where.put("userId", userId);
        where.put("collectVideo", Collections.singletonMap(Where.OP_INQUERY, album));
        // limit 1: an empty list means no collection record of this user points at the album.
        // Otherwise the one record carries the id that unCollectVideo deletes.
        return apiService.getVideoCollects(UserInfoKeeper.getToken(), gson.toJson(where), 1, 0);
    }

    public Observable<BaseEntity> collectVideo(String userId, String albumId) {
        Map<String, Object> collect = new HashMap<>();
        collect.put("userId", userId);
        collect.put("collectVideo", new Pointer("VideoAlbum", albumId));
        // Creates a collection record that points at the album, sent with the session token
        // header.
        return apiService.addVideoCollect(UserInfoKeeper.getToken(), collect);
    }

    public Observable<ListResponse<VideoCollect>> unCollectVideo(String collectId) {
        return apiService.deleteVideoCollect(UserInfoKeeper.getToken(), collectId);
    }

    /**
     * Albums collected by the user, newest collection first.
     */
    public Observable<ListResponse<VideoAlbum>> getCollectVideoList(int page, String userId) {
        String where = gson.toJson(Collections.singletonMap("userId", userId));
        // Paging counts collection records, so a page can hold fewer albums than the page size
        // when some records have no embedded album.
        return apiService.getVideoCollects(UserInfoKeeper.getToken(), where, CommonConstants.COUNT_OF_PAGE, skip(page))
                .map(response -> {
                    ArrayList<VideoAlbum> albums = new ArrayList<>();
                    if (response.getResults() != null) {
                        for (VideoCollect collect : response.getResults()) {
                            // Records without an album are skipped rather than added as null.
                            if (collect.getCollectVideo() != null) {
                                albums.add(collect.getCollectVideo());
                            }
                        }
                    }
                    ListResponse<VideoAlbum> result = new ListResponse<>();
                    result.setResults(albums);
                    return result;
                });
    }

    /**
     * Albums whose title contains key, taken literally.
     */
    public Observable<ListResponse<VideoAlbum>> getVideoListByKey(int page, String key) {
        // Pattern.quote wraps key in \Q and \E, so characters such as a dot or a bracket match
        // themselves.
        String where = gson.toJson(Collections.singletonMap("title",
                Collections.singletonMap("$regex", Pattern.quote(key))));
        return apiService.getVideoAlbums(where, ALBUM_ORDER, CommonConstants.COUNT_OF_PAGE, skip(page));
    }

    /**
     * @param videoType category
     * @param type      genre
     * @param sort      "热播", "好评" or "最新"
     */
    public Observable<ListResponse<VideoAlbum>> getVideoList(int page, String videoType, String type, String area, String year, String sort) {
        // With every filter set to all, the map stays empty and is written as {}, which matches
        // every album.
        Map<String, Object> where = new HashMap<>();
        if (!isAll(videoType)) {
            where.put("type", videoType);
        }
        if (!isAll(type)) {
            where.put("subType", type);
        }
        if (!isAll(area)) {
            where.put("area", area);
        }
        if (!isAll(year)) {
            where.put("year", yearCondition(year));
        }
        // The filters that are set are combined with AND; sort only changes the order.
        return apiService.getVideoAlbums(gson.toJson(where), sortOrder(sort), CommonConstants.COUNT_OF_PAGE, skip(page));
    }

    public Observable<ListResponse<ChannelLink>> getChannelList() {
        return apiService.getChannelLinks();
    }

    /**
     * Recommendations of one home tab ("首页", "电影", ...), each with its album.
     */
    public Observable<ListResponse<VideoRec>> getHomeRecVideoList(String type) {
        // Answered oldest first, with each recommendation's album embedded.
        return apiService.getVideoRecs(gson.toJson(Collections.singletonMap("recType", type)));
    }

    public Observable<User> login(String username, String password) {
        return apiService.login(username, password);
    }

    /**
     * Signs up; the answer holds only objectId, createdAt and sessionToken, so the name is added.
     */
    public Observable<User> register(String username, String password) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        return apiService.register(user).map(created -> {
            created.setUsername(username);
            return created;
        });
    }

    public Observable<BaseEntity> addFeedBack(String content, String contact) {
        // Posted as a plain map, so the body is one JSON object holding content and contact.
        Map<String, String> feedBack = new HashMap<>();
        feedBack.put("content", content);
        feedBack.put("contact", contact);
        return apiService.addFeedBack(feedBack);
    }
}
