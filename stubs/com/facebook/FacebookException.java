/* Stand-in for the Facebook SDK's FacebookException: an error of a login, share or graph call. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
