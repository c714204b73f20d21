// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): a request's result.
package com.cs.utils.net.response;

public interface IResponse {
    Object getResponse();
}
