// Stand-in for the Facebook SDK 3.x FacebookAuthorizationException: a failed or refused sign-in.
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
