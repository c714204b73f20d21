// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): a GET request to one URL.
package com.cs.utils.net.request;

import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;

import java.net.URI;
import java.net.URISyntaxException;

public class THttpRequest {
    private final URI uri;
    private final IConnectListener listener;
    private IHttpOperator operator;

    public THttpRequest(String url, IConnectListener listener) throws URISyntaxException {
        this.uri = new URI(url);
        this.listener = listener;
    }

    public void setOperator(IHttpOperator operator) {
        this.operator = operator;
    }

    public URI getUri() {
        return uri;
    }

    public IConnectListener getListener() {
        return listener;
    }

    public IHttpOperator getOperator() {
        return operator;
    }
}
