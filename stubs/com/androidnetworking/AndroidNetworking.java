// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which is not
// served: only the members HttpHelper calls, under the names it calls them by. A GET request is
// handed on to okhttp, which does the real work.
package com.androidnetworking;

import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** A GET request builder for the url. */
    public static GetRequestBuilder a(String url) {
        return new GetRequestBuilder(url);
    }

    public static class GetRequestBuilder {
        private final Request.Builder request;

        GetRequestBuilder(String url) {
            request = new Request.Builder().url(url);
        }

        /** Adds a header. */
        public GetRequestBuilder a(String name, String value) {
            request.header(name, value);
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** Builds the request. */
        public ANRequest a() {
            return new ANRequest(request.build());
        }
    }

    public static class ANRequest {
        private final Request request;

        ANRequest(Request request) {
            this.request = request;
        }

        /** Runs the request on this thread; the body comes back as a String. */
        public ANResponse a() {
            try (Response response = CLIENT.newCall(request).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    return new ANResponse(body, null);
                }
                return new ANResponse(null, "HTTP " + response.code());
            } catch (IOException e) {
                return new ANResponse(null, e.toString());
            }
        }
    }
}
