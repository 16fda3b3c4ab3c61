/*
 * Stand-in for the network library (see b.b.a.b_2): logs each request and reply under a tag
 * through java.util.logging; OkHttp's logging interceptor does the logging.
 */
package b.b.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class a_2 implements Interceptor {

    /** How much of each request and reply is logged. */
    public enum a_3 {
        BODY
    }

    private final HttpLoggingInterceptor logging;
    private volatile Level level = Level.INFO;

    public a_2(String tag) {
        final Logger logger = Logger.getLogger(tag);
        logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logger.log(level, message);
            }
        });
    }

    public void a(a_3 printLevel) {
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(printLevel.name()));
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }
}
