package com.obtevio.live.init;

import android.content.Context;

import c.ac;
import c.u;
import c.x;

import com.obtevio.live.util.TokenManager;

import e.a.a.h;
import e.n;

import java.io.IOException;

public class RetrofitClient {

    private static n mallRetrofit;
    private static n classRetrofit;
    private static n memberRetrofit;

    /**
     * 初始化
     */
    public static void init(final Context context) {
        x.a_2 builder = new x.a_2();

        //请求拦截器
        c.b.a_2 interceptor = new c.b.a_2();
        //设置日志打印级别
        interceptor.a(c.b.a_2.a_3.BODY);
        builder.a(interceptor);

        //设置请求通用参数
        builder.a(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                return chain.a(chain.a().f().b("user_token", TokenManager.getInstance().getToken(context)).b());
            }
        });

        //创建mallRetrofit
        mallRetrofit = new n.a_2()
                .a("http://mall.service.example/100/Mall/")
                .a(builder.a())
                .a(e.b.a.a_2.a())
                .a(h.a())
                .a();
        //创建classRetrofit
        classRetrofit = new n.a_2()
                .a("http://class.service.example/100/Ols/")
                .a(builder.a())
                .a(e.b.a.a_2.a())
                .a(h.a())
                .a();
        //创建memberRetrofit
        memberRetrofit = new n.a_2()
                .a("http://member.service.example/100/Member/")
                .a(builder.a())
                .a(e.b.a.a_2.a())
                .a(h.a())
                .a();
    }

    public static n getMallService() {
        return mallRetrofit;
    }

    public static n getClassService() {
        return classRetrofit;
    }

    public static n getMemberService() {
        return memberRetrofit;
    }
}
