/*
 * Builds three Retrofit instances, for mall, class and member services, which share one OkHttp
 * configuration, Gson parsing and RxJava2 Observables. init must run before any getter is used;
 * until then the getters return null. Every request is logged with full bodies and gets a
 * user_token header. The header value is read from TokenManager when each request is sent, so a
 * changed token applies without calling init again.
 */
package com.obtevio.live.init;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.obtevio.live.util.TokenManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

public class RetrofitClient {

    /**
     * Static and overwritten by every call to init.
     */
    private static Retrofit mallRetrofit;
    private static Retrofit classRetrofit;
    private static Retrofit memberRetrofit;

    /**
     * 初始化
     */
    public static void init(final Context context) {
        // builder.build() is called once per Retrofit, so all three clients get the same two
        // interceptors in the same order.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //请求拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //设置日志打印级别
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);

        //设置请求通用参数
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // header() replaces any user_token already on the request instead of adding a
                // second one.
                return chain.proceed(chain.request().newBuilder().header("user_token", TokenManager.getInstance().getToken(context)).build());
            }
        });

        //创建mallRetrofit
        mallRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("http://mall.service.example/100/Mall/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        //创建classRetrofit
        classRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("http://class.service.example/100/Ols/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        //创建memberRetrofit
        memberRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("http://member.service.example/100/Member/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The system property "service.url" (for instance http://127.0.0.1:8080/) points the three
     * services at one host, keeping each URL's path; without it the given URL stays.
     */
    private static String baseUrl(String url) {
        String host = System.getProperty("service.url");
        return host == null ? url : url.replaceFirst("^http://[^/]+/", host);
    }

    public static Retrofit getMallService() {
        return mallRetrofit;
    }

    public static Retrofit getClassService() {
        return classRetrofit;
    }

    public static Retrofit getMemberService() {
        return memberRetrofit;
    }
}
