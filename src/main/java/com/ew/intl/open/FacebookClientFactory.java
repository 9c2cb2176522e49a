package com.ew.intl.open;

import com.ew.intl.facebook.FacebookClient;

/**
 * The factory FacebookManager loads by name when Facebook is enabled.
 */
public class FacebookClientFactory implements IFacebookClientFactory {

    @Override
    public IFacebookClient createClient() {
        return FacebookClient.getInstance();
    }
}
