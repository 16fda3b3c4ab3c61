/*
 * Stand-in for the network library (see b_2): a POST request with form params, sent through
 * OkHttp without blocking; the callback is called on the main thread.
 */
package b.b.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import b.b.a.c.c;
import b.b.a.j.f;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest<T> {

    private final b_2 settings;
    private final FormBody.Builder form = new FormBody.Builder();
    private final Request.Builder request;

    PostRequest(b_2 settings, String url) {
        this.settings = settings;
        request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : settings.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> param : settings.params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
    }

    public PostRequest<T> tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public PostRequest<T> params(String name, String value) {
        form.add(name, value);
        return this;
    }

    public void execute(final c callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        settings.client.newCall(request.post(form.build()).build()).enqueue(new Callback() {
            int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retries++ < settings.retryCount) {
                    call.clone().enqueue(this);
                } else {
                    reply(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    reply(response.isSuccessful(), response.body().string());
                } finally {
                    response.close();
                }
            }

            void reply(final boolean success, String body) {
                final f<String> reply = new f<>(body);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.b(reply);
                        } else {
                            callback.a(reply);
                        }
                    }
                });
            }
        });
    }
}
