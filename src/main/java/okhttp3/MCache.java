/*
 * Wraps an OkHttp Cache so responses can be stored and fetched by a string key. get and put both
 * turn the key into the same synthetic GET request through keyRequest, so put and then get with an
 * equal key reach the same entry.
 */
package okhttp3;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;
import okio.BufferedSink;
import okio.Okio;

/**
 * A response cache on disk keyed by a caller's cache key instead of the request's URL: an OkHttp
 * Cache whose entries are filed under a URL made from the key. It sits in package okhttp3 to use
 * Cache's package-private get and put.
 */
public class MCache {

    private final Cache mCache;

    public MCache(File directory, long maxSize) {
        mCache = new Cache(directory, maxSize);
    }

    /**
     * The response stored under key, or null; its body must be closed.
     */
    public Response get(String key) {
        return mCache.get(keyRequest(key));
    }

    /**
     * Stores response, whose body is read whole, under key.
     */
    public void put(String key, Response response) throws IOException {
        Request keyRequest = keyRequest(key);
        // The copy keeps status and headers but drops the body and linked responses, and the
        // networkResponse set on the next line is what Cache.put reads request headers from; the
        // body bytes are written separately below.
        Response stored = response.newBuilder().request(keyRequest).body(null)
                .networkResponse(null).cacheResponse(null).priorResponse(null).build();
        CacheRequest cacheRequest = mCache.put(stored.newBuilder().networkResponse(stored).build());
        // Cache.put gives null when it will not store a response, for example one with a Vary
        // header of *; nothing is written then.
        if (cacheRequest == null) {
            return;
        }
        try {
            BufferedSink sink = Okio.buffer(cacheRequest.body());
            // bytes reads the whole original body and closes it; on a write error the half-written
            // entry is aborted before the exception goes to the caller.
            sink.write(response.body().bytes());
            sink.close();
        } catch (IOException e) {
            cacheRequest.abort();
            throw e;
        }
    }

    private static Request keyRequest(String key) {
        return new Request.Builder()
                .url(new HttpUrl.Builder().scheme("http").host("mcache").addPathSegment(key).build())
                .build();
    }
}
