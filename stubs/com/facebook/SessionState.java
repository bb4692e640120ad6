// Stand-in for the Facebook SDK 3.x SessionState: the states the Session stand-in passes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED
}
