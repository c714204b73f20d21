// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): the request's callbacks.
package com.cs.utils.net;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

public interface IConnectListener {
    void onStart(THttpRequest request);

    void onFinish(THttpRequest request, IResponse response);

    void onException(THttpRequest request, int errorType);
}
