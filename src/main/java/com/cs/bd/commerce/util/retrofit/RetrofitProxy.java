/*
 * Turns Retrofit's callback into one success path and one error path, so callers handle HTTP error
 * statuses and transport failures in the same place.
 */
package com.cs.bd.commerce.util.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simpler callback for the commerce requests: the body of a successful response, or the error.
 */
public class RetrofitProxy {

    public interface HttpCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    /**
     * Hands a retrofit result to an HttpCallback: a 2xx body to onSuccess, any other status as an
     * HttpException and a failure to onError.
     */
    public static class RetrofitCallback implements Callback<ResponseBody> {
        private final HttpCallback<ResponseBody> mHttpCallback;

        public RetrofitCallback(HttpCallback<ResponseBody> httpCallback) {
            mHttpCallback = httpCallback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // With no HttpCallback the result is dropped.
            if (mHttpCallback == null) {
                return;
            }
            // isSuccessful covers codes 200 to 299, and the body may be null, as for a 204.
            if (response.isSuccessful()) {
                mHttpCallback.onSuccess(response.body());
            } else {
                // The HttpException keeps the status code and the Response for the caller to
                // inspect.
                mHttpCallback.onError(new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (mHttpCallback != null) {
                mHttpCallback.onError(t);
            }
        }
    }
}
