/*
 * Game lounge module started with its client id, secret and lounge id, then opening its home,
 * sorry, board and feed pages.
 */
package com.ew.intl.open;

import android.app.Activity;

/**
 * The Naver game lounge module.
 */
public interface INaverGameClient {

    void init(Activity activity, String clientId, String clientSecret, String loungeId);

    void startHome(Activity activity);

    void startSorry(Activity activity);

    void startBoard(Activity activity, int boardId);

    void startFeed(Activity activity, long feedId, boolean isTempFeedId);
}
