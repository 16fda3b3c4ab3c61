/*
 * Application startup: it saves the application context and gives it to ToastUtil, then builds an
 * OkHttpClient with 60-second read, write and connect timeouts, a cookie jar and the b.b.a.i.a_2
 * interceptor. That client, the cache mode and the headers and params objects go to the instance
 * from b.b.a.b_2.h(). Last, it opens the preferences through SpUtil.init.
 */
package com.valtavel.yyz.app;

import android.app.Application;
import android.content.Context;

import b.b.a.e.a.b_2;
import b.b.a.j.a_2;
import b.b.a.j.d;

import com.valtavel.yyz.util.SpUtil;
import com.valtavel.yyz.util.ToastUtil;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class YyzApp extends Application {

    private static Context appContext;

    private void initOkGo() {
        //必须调用初始化
        a_2 headers = new a_2();
        d params = new d();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置，60秒
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        builder.cookieJar(new b.b.a.e.a_2(new b_2(this)));

        // 其他统一的配置
        b.b.a.b_2 okgo = b.b.a.b_2.h();
        okgo.a(this);
        /**
         * 日志log
         */
        b.b.a.i.a_2 logInterceptor = new b.b.a.i.a_2("OkGo");
        logInterceptor.a(b.b.a.i.a_2.a_3.BODY);
        logInterceptor.a(Level.INFO);
        builder.addInterceptor(logInterceptor);

        // The interceptor has to be added before build(), because the built client keeps its own
        // copy of the builder's settings and later builder changes would not reach it.
        okgo.a(builder.build());
        okgo.a(b.b.a.b.b_2.NO_CACHE);    //全局的缓存模式
        okgo.a(-1L);
        okgo.a(1);
        okgo.a(headers);
        okgo.a(params);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The rest of startup depends on this: ToastUtil.show shows nothing while its context is
        // null, and the other SpUtil methods fail until init has run.
        appContext = getApplicationContext();
        ToastUtil.context = appContext;
        //网络框架初始化
        initOkGo();
        //程序Config初始化
        SpUtil.init(appContext);
    }
}
