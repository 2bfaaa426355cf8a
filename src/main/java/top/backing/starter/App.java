/*
 * Application object holding process-wide state: the current location, the single Api instance and
 * the filter metadata loaded from the server. onCreate stores the instance, and getApi reads it
 * for the base URL, so getApi needs the Application to exist first. getMeta sends at most one
 * metadata request at a time and queues callers until that request answers.
 */
package top.backing.starter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.util.StringHandler;

public class App extends Application {
    /**
     * 当前位置，0 表示未定位
     */
    public static double Lat;
    /**
     * Longitude, following the same rule as Lat: 0 until a location is known.
     */
    public static double Lng;

    private static App inst;
    private static Api api;

    private MetaData meta;
    /**
     * Callers waiting for the metadata; non-empty while it is being loaded.
     */
    private final List<MetaDataProvider> waiting = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        inst = this;
    }

    public static App getInst() {
        return inst;
    }

    /**
     * Built once; the server address is the setting api_base_url. Every request carries the token
     * of the logged-in user.
     */
    public static synchronized Api getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws java.io.IOException {
                            Request request = chain.request();
                            String token = TokenProvider.getToken();
                            // Requests made before login, or after the token is cleared, go out
                            // without a token header.
                            if (!StringHandler.isEmpty(token)) {
                                request = request.newBuilder().header("token", token).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(inst.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * Hands the filter metadata to the provider: at once when it is loaded, otherwise once it
     * arrives. It is loaded from the server once; a failed load is tried again on the next call.
     */
    public void getMeta(MetaDataProvider provider) {
        if (meta != null) {
            provider.meta(meta);
            return;
        }
        waiting.add(provider);
        // Only the caller that finds the queue empty starts the request; later callers join the
        // load already in flight.
        if (waiting.size() > 1) {
            return;
        }
        getApi().meta()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<MetaData>>() {
                    @Override
                    public void onNext(ApiResult<MetaData> result) {
                        super.onNext(result);
                        // The queue is copied and cleared before the result is checked, so a
                        // failed load empties it and the next getMeta sends a fresh request;
                        // callers queued on a failed load get no callback.
                        List<MetaDataProvider> providers = new ArrayList<>(waiting);
                        waiting.clear();
                        // A null result is how SimpleSubscriber reports a network error.
                        if (result == null || !result.isSuccess() || result.getData() == null) {
                            return;
                        }
                        meta = result.getData();
                        for (MetaDataProvider p : providers) {
                            p.meta(meta);
                        }
                    }
                });
    }

    /**
     * Called on the main thread when the data comes from the request, or right away on the
     * caller's thread when it is already cached.
     */
    public interface MetaDataProvider {
        void meta(MetaData data);
    }
}
