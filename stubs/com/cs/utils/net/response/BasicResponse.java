// Stand-in for the maker's HTTP helper com.cs.utils.net (not served): a typed result object.
package com.cs.utils.net.response;

public class BasicResponse implements IResponse {
    private final Object response;

    public BasicResponse(int type, Object response) {
        this.response = response;
    }

    @Override
    public Object getResponse() {
        return response;
    }
}
