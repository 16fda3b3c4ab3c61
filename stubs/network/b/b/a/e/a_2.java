/* Stand-in for the network library (see b.b.a.b_2): OkHttp's cookie jar over a cookie store. */
package b.b.a.e;

import java.util.ArrayList;
import java.util.List;

import b.b.a.e.a.b_2;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class a_2 implements CookieJar {

    private final b_2 store;

    public a_2(b_2 store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : store.load(url)) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
