/*
 * Declares the server endpoints as Retrofit calls. Each returns an RxJava Observable of ApiResult,
 * so every caller picks its threads and checks success the same way. Paths are relative to the
 * base URL that App.getApi sets. GET calls pass their filters as query parameters. POST calls send
 * either query parameters or a JSON body that Gson builds from the given object.
 */
package top.backing.starter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import top.backing.retrofit.ApiResult;
import top.backing.starter.index.CBDItem;
import top.backing.starter.mall.InvestDetailVO;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.map.MapCountItem;
import top.backing.starter.map.PoiVO;
import top.backing.starter.service.ProxyActivity;
import top.backing.starter.service.PutInActivity;
import top.backing.starter.shopdetail.ShopDetail;

/**
 * 服务端接口
 */
public interface Api {
    @GET("meta")
    Observable<ApiResult<MetaData>> meta();

    @GET("hotSearch")
    Observable<ApiResult<List<String>>> hotSearch();

    @GET("hotSale")
    Observable<ApiResult<ArrayList<CBDItem>>> hotSale(@Query("type") String type);

    @GET("indexDataList")
    Observable<ApiResult<ArrayList<MallItemVO>>> indexDataList();

    /**
     * query and map post the same QueryParams body; Gson's default settings leave null filters out
     * of the JSON.
     */
    @POST("query")
    Observable<ApiResult<ArrayList<MallItemVO>>> query(@Body QueryParams params);

    @GET("hopscaInfo")
    Observable<ApiResult<InvestDetailVO>> hopscaInfo(@Query("id") String id);

    @POST("favorMall")
    Observable<ApiResult<Void>> favorMall(@Query("id") String id);

    @POST("unFavorMall")
    Observable<ApiResult<Void>> unFavorMall(@Query("id") String id);

    /**
     * The page number is passed through unchanged; here FavorListFragment supplies it.
     */
    @GET("favorites")
    Observable<ApiResult<List<MallItemVO>>> favorites(@Query("page") int page);

    @POST("order")
    Observable<ApiResult<Void>> order(@Body Map<String, String> params);

    /**
     * Coordinates go out as strings in the query, not as numbers.
     */
    @GET("poi")
    Observable<ApiResult<List<PoiVO>>> poi(@Query("resource") String resource, @Query("lng") String lng,
                                           @Query("lat") String lat, @Query("page") int page);

    @POST("map")
    Observable<ApiResult<List<MapCountItem>>> map(@Body QueryParams params);

    @POST("captcha")
    Observable<ApiResult<Void>> captcha(@Query("phone") String phone, @Query("appName") String appName);

    /**
     * login answers with a plain string map rather than a typed model.
     */
    @POST("login")
    Observable<ApiResult<Map<String, String>>> login(@Body Map<String, String> params);

    @POST("entrust")
    Observable<ApiResult<Void>> entrust(@Body ProxyActivity.EntrustBody body);

    @POST("puton")
    Observable<ApiResult<Void>> puton(@Body PutInActivity.PutInBody body);

    @GET("getShopDetail")
    Observable<ApiResult<ShopDetail>> getShopDetail(@Query("id") String id);

    @POST("favorShop")
    Observable<ApiResult<Void>> favorShop(@Query("id") String id);

    @POST("unFavorShop")
    Observable<ApiResult<Void>> unFavorShop(@Query("id") String id);
}
