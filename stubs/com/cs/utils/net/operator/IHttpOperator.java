// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): turns an HTTP response
// into the request's result.
package com.cs.utils.net.operator;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.HttpResponse;

import java.io.IOException;

public interface IHttpOperator {
    IResponse operateHttpResponse(THttpRequest request, HttpResponse httpResponse)
            throws IllegalStateException, IOException;
}
