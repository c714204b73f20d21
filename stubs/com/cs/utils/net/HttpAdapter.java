// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): runs each request's GET on
// a background thread with Apache HttpClient 4.x and reports to the request's listener.
package com.cs.utils.net;

import android.content.Context;

import com.cs.utils.net.request.THttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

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
                try (CloseableHttpClient client = HttpClients.createDefault()) {
                    HttpResponse response = client.execute(new HttpGet(request.getUri()));
                    int status = response.getStatusLine().getStatusCode();
                    if (status < 200 || status >= 300) {
                        listener.onException(request, status);
                        return;
                    }
                    listener.onFinish(request, request.getOperator().operateHttpResponse(request, response));
                } catch (Exception e) {
                    listener.onException(request, -1);
                }
            }
        });
    }
}
