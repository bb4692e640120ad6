// Stand-in for the Facebook SDK 3.x FacebookRequestError: why a graph request failed.
package com.facebook;

public class FacebookRequestError {

    private final int statusCode;
    private final String message;

    public FacebookRequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + statusCode + "): " + message;
    }
}
