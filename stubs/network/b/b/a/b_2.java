/*
 * Stand-in for the network library that the app calls under these names (not served by any
 * registry): the single instance that holds the client and the common settings. Requests go
 * through OkHttp.
 */
package b.b.a;

import android.app.Application;

import b.b.a.j.a_2;
import b.b.a.j.d;

import okhttp3.OkHttpClient;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    Application application;
    OkHttpClient client = new OkHttpClient();
    b.b.a.b.b_2 cacheMode = b.b.a.b.b_2.NO_CACHE;
    long cacheTime;
    int retryCount;
    a_2 headers = new a_2();
    d params = new d();

    public static b_2 h() {
        return INSTANCE;
    }

    /** Begins a POST request to url. */
    public static <T> PostRequest<T> a(String url) {
        return new PostRequest<>(INSTANCE, url);
    }

    public b_2 a(Application application) {
        this.application = application;
        return this;
    }

    public b_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /** The cache mode; NO_CACHE, the only one, caches nothing. */
    public b_2 a(b.b.a.b.b_2 cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public b_2 a(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** How often a request that failed to get a reply is sent again. */
    public b_2 a(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Headers that every request carries. */
    public b_2 a(a_2 headers) {
        this.headers = headers;
        return this;
    }

    /** Params that every request carries. */
    public b_2 a(d params) {
        this.params = params;
        return this;
    }

    /** Cancels every pending request. */
    public void a() {
        client.dispatcher().cancelAll();
    }
}
