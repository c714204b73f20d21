// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): runs each request's GET on
// a background thread with HttpURLConnection and hands the answer, as an Apache HttpCore
// response, to the request's operator and listener. (Apache HttpClient's own client can't run
// here: Android's legacy copies of its SSL classes shadow the served ones.)
package com.cs.utils.net;

import android.content.Context;

import com.cs.utils.net.request.THttpRequest;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpAdapter {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public HttpAdapter(Context context) {
    }

    public void addTask(final THttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IConnectListener listener = request.getListener();
                listener.onStart(request);
                try {
                    HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        listener.onException(request, status);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
                    response.setEntity(new ByteArrayEntity(body.toByteArray()));
                    listener.onFinish(request, request.getOperator().operateHttpResponse(request, response));
                } catch (Exception e) {
                    listener.onException(request, -1);
                }
            }
        });
    }
}
