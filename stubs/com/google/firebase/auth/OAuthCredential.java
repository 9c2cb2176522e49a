/* Stand-in for Firebase Authentication's OAuthCredential: an OAuth provider's credential with its id token. */
package com.google.firebase.auth;

public final class OAuthCredential extends AuthCredential {
    private final String idToken;

    OAuthCredential(String provider, String idToken) {
        super(provider);
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
