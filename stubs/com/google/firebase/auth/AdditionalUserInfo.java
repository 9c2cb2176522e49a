/* Stand-in for Firebase Authentication's AdditionalUserInfo: the profile the provider gave. */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

/**
 * The profile is a read-only view of the given map.
 */
public final class AdditionalUserInfo {
    private final String providerId;
    private final Map<String, Object> profile;

    AdditionalUserInfo(String providerId, Map<String, Object> profile) {
        this.providerId = providerId;
        this.profile = Collections.unmodifiableMap(profile);
    }

    public String getProviderId() {
        return providerId;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}
