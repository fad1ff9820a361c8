// Stand-in for Fast Android Networking's response (not served): result, success flag and error,
// under the names HttpHelper calls them by.
package com.androidnetworking.common;

public class ANResponse {
    private final Object result;
    private final String error;

    public ANResponse(Object result, String error) {
        this.result = result;
        this.error = error;
    }

    /** The result. */
    public Object a() {
        return result;
    }

    /** Whether the request succeeded. */
    public boolean b() {
        return error == null;
    }

    /** The error. */
    public String c() {
        return error;
    }
}
