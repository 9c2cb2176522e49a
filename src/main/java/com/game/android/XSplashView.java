/*
 * Plays a sequence of splash images over the Unity player view, with two ImageViews taking turns
 * so the old image fades out on top of the new one. OnSplashShow picks the list and shows the
 * first image; each image schedules a timer calling the activity's DoSendNextSplashMessage, and
 * OnSplashNext advances until the list runs out. Then the splash waits in the finish state, where
 * a 20-second timer calls DoSendGameReadyMessage, or, if CloseSplash came first, fades out and
 * calls DoSendDisappearSplashMessage. OnSplashDisappear removes the views. Timer callbacks run on
 * the Timer's own thread.
 */
package com.game.android;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class XSplashView {

    /**
     * mSplashState moves from HIDE to STEP in OnSplashShow, from STEP to FINISH in
     * OnSplashTimeout, and back to HIDE in OnSplashHide.
     */
    public static final int SPLASH_STATE_HIDE = 0;
    public static final int SPLASH_STATE_STEP = 1;
    public static final int SPLASH_STATE_FINISH = 2;

    private int mSplashState = SPLASH_STATE_HIDE;

    private ImageView mSplashView1 = null;
    private ImageView mSplashView2 = null;

    private int mPlayIndex = 0;
    private boolean mIsPlaying = false;
    private Timer mSplashTimer = null;
    private TimerTask mSplashTimerTask = null;
    private XGameActivity mActivity = null;
    /**
     * Holds the show type passed to OnSplashShow; SPLASH_IMAGE_ASSET selects the Repeat lists,
     * CENTER scaling and the looping SET_REPEAT animation.
     */
    private int mSplashShowType = 0;

    /**
     * Per-image source types in the type lists: 1 loads from assets by file name, and any other
     * value loads a mipmap resource by name.
     */
    public static final int SPLASH_IMAGE_RES = 0;
    public static final int SPLASH_IMAGE_ASSET = 1;

    private String[] mNowPlayNameList = null;
    private int[] mNowPlayTypeList = null;

    /**
     * Parallel arrays: entry i of a type list gives the source of entry i of the name list, so
     * both need the same length; the Repeat pair is played when the show type is
     * SPLASH_IMAGE_ASSET.
     */
    protected String[] mSplashNameList = new String[0];
    protected int[] mSplashTypeList = new int[0];

    protected String[] mSplashRepeatNameList = new String[0];
    protected int[] mSplashRepeatTypeList = new int[0];


    public void SetActivity(XGameActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Builds the animation for one of the SET_* ids, and an unknown id returns null. FillAfter
     * keeps the end state, so a faded-out view stays invisible until its next animation.
     */
    private AnimationSet GetAnimationSet(int autoID) {
        AnimationSet aniSet = null;
        switch (autoID) {
            case SET_APPEAR:
                aniSet = new AnimationSet(true);

                // 透明上去
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aniSet.addAnimation(aa);

                // 拉大0.1→1
                ScaleAnimation sa0 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                aniSet.addAnimation(sa0);

                aniSet.setDuration(300);
                aniSet.setFillAfter(true);
                aniSet.setInterpolator(new DecelerateInterpolator());
                break;
            case SET_TRANSITION_OUT:
                aniSet = new AnimationSet(true);

                // 透明下去
                AlphaAnimation aa1 = new AlphaAnimation(1, 0);
                aniSet.addAnimation(aa1);
                aniSet.setDuration(disappearTime);
                aniSet.setFillAfter(true);
                aniSet.setInterpolator(new DecelerateInterpolator());
                break;
            case SET_TRANSITION_IN:
                aniSet = new AnimationSet(true);

                // 透明上去
                AlphaAnimation aa2 = new AlphaAnimation(0, 1);
                aniSet.addAnimation(aa2);

                aniSet.setDuration(300);
                aniSet.setFillAfter(true);
                aniSet.setInterpolator(new DecelerateInterpolator());
                break;
            case SET_DISAPPEAR:
                aniSet = new AnimationSet(true);

                // 透明下去
                AlphaAnimation aa3 = new AlphaAnimation(1, 0);
                aniSet.addAnimation(aa3);
                aniSet.setDuration(disappearTime);
                aniSet.setFillAfter(true);
                aniSet.setInterpolator(new AccelerateInterpolator());
                break;
            case SET_REPEAT:
                aniSet = new AnimationSet(true);

                // 循环缩放1→1.2
                ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setRepeatCount(Animation.INFINITE);
                sa.setRepeatMode(Animation.REVERSE);
                sa.setDuration(disappearTime);
                aniSet.addAnimation(sa);

                aniSet.setFillAfter(true);
                aniSet.setInterpolator(new AccelerateInterpolator());
                aniSet.setRepeatMode(Animation.REVERSE);
                aniSet.setRepeatCount(Animation.INFINITE);
                aniSet.setDuration(disappearTime);
                break;

        }

        return aniSet;
    }

    /**
     * Views are removed through the activity and nulled, so a later DoShowNextImage creates fresh
     * ones.
     */
    private void ClearImage() {
        if (mSplashView1 != null) {
            mActivity.RemoveViewFromUnityPlayer(mSplashView1);
            mSplashView1 = null;
        }

        if (mSplashView2 != null) {
            mActivity.RemoveViewFromUnityPlayer(mSplashView2);
            mSplashView2 = null;
        }
    }

    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = mActivity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    private void SetNextImage(ImageView v) {
        if (mNowPlayNameList == null)
            return;
        if (mNowPlayTypeList == null)
            return;
        // Clamps the index to the last entry: with 3 names, index 5 shows entry 2. An empty list
        // gives -1 and leaves the view's image unchanged.
        int nPlaySize = mPlayIndex;
        if (nPlaySize >= mNowPlayNameList.length) {
            nPlaySize = mNowPlayNameList.length - 1;
        }
        if (nPlaySize < 0) {
            return;
        }

        String strPicName = mNowPlayNameList[nPlaySize];
        int nType = mNowPlayTypeList[nPlaySize];

        if (nType == SPLASH_IMAGE_ASSET) {
            // A missing asset is only printed and yields null, which clears the view's image.
            v.setImageBitmap(getImageFromAssetsFile(strPicName));
        } else {
            Resources res = mActivity.getResources();
            // getIdentifier returns 0 for an unknown name, and openRawResource then throws; that
            // and any decode error are swallowed, keeping the old image.
            int id = res.getIdentifier(strPicName, "mipmap", mActivity.getPackageName());
            try {
                InputStream is = res.openRawResource(id);
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                is.close();
                v.setImageBitmap(mBitmap);
            } catch (Exception ignored){
            }
        }
    }

    private void DoShowNextImage() {
        Log.i("Splash", "splash show next image!");
        // Only two views ever exist. The first call creates view A and swaps it into mSplashView1,
        // and the second creates B, leaving A in mSplashView2. From then on the pair is reused and
        // just swapped on each call.
        if (mSplashView2 == null) {
            mSplashView2 = new ImageView(mActivity);
            mSplashView2.setBackgroundColor(Color.parseColor("#000000"));
            mSplashView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mActivity.AddViewToUnityPlayer(mSplashView2);
        }

        if (mSplashShowType == SPLASH_IMAGE_ASSET) {
            mSplashView2.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mSplashView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        ImageView tmpView = mSplashView1;
        mSplashView1 = mSplashView2;
        mSplashView2 = tmpView;

        // 旧图片放在最上层，淡出后露出新图片
        if (mSplashView2 != null) {
            mSplashView2.bringToFront();
            // bringToFront only reorders the children; the parent's requestLayout makes the new
            // order take effect.
            mSplashView2.getParent().requestLayout();
        }

        SetNextImage(mSplashView1);

        // The first image scales and fades in, later images just fade in, and the asset show type
        // always uses the looping scale.
        int autoTime = SET_APPEAR;
        if (mPlayIndex != 0) {
            autoTime = SET_TRANSITION_IN;
        }

        if (mSplashShowType == SPLASH_IMAGE_ASSET) {
            autoTime = SET_REPEAT;
        }

        mSplashView1.startAnimation(GetAnimationSet(autoTime));

        // The outgoing view fades out only from the second image on; on the first call
        // mSplashView2 is null anyway.
        if (mSplashView2 != null && mPlayIndex > 0) {
            mSplashView2.startAnimation(GetAnimationSet(SET_TRANSITION_OUT));
        }

        // Incremented after the image is set, so it counts the images shown; OnSplashNext compares
        // it with the list length.
        mPlayIndex++;
        OnSplashTimeNext();
    }

    private static final int SET_APPEAR = 0;
    private static final int SET_TRANSITION_OUT = 1;
    private static final int SET_TRANSITION_IN = 2;
    private static final int SET_DISAPPEAR = 3;
    private static final int SET_REPEAT = 4;

    private static final long splashStayTimeOut = 20000; // 播放结束后，发送游戏就绪消息的超时时间
    /**
     * splashStayTime is how long each image stays before the next-image message. disappearTime is
     * both the fade-out length and the delay before the disappear message, in milliseconds.
     */
    private static final long splashStayTime = 1000;
    private static final long disappearTime = 1000;

    private void OnSplashTimeDisappear() {
        // No StopSplashTimeTask here: OnSplashHide, its only caller, has already stopped the
        // previous timer.
        mSplashTimerTask = new TimerTask() {
            public void run() {
                mActivity.DoSendDisappearSplashMessage();
            }
        };
        mSplashTimer = new Timer();
        mSplashTimer.schedule(mSplashTimerTask, disappearTime);
    }

    private void OnSplashTimeNext() {
        OnSplashTimeNext(splashStayTime);
    }

    private void OnSplashTimeNext(long nTime) {
        // Cancelling first keeps at most one pending splash timer; each Timer runs its own thread,
        // which cancel ends.
        StopSplashTimeTask();
        mSplashTimerTask = new TimerTask() {
            public void run() {
                mActivity.DoSendNextSplashMessage();
            }
        };
        mSplashTimer = new Timer();
        mSplashTimer.schedule(mSplashTimerTask, nTime);
    }

    private void OnSplashTimeout() {
        // Marks the sequence finished before the timer starts, so CloseSplash hides at once from
        // now on; calling this again restarts the 20000 ms wait.
        mSplashState = SPLASH_STATE_FINISH;
        StopSplashTimeTask();
        mSplashTimerTask = new TimerTask() {
            public void run() {
                mActivity.DoSendGameReadyMessage();
            }
        };
        mSplashTimer = new Timer();
        mSplashTimer.schedule(mSplashTimerTask, splashStayTimeOut);
    }

    private void StopSplashTimeTask() {
        if (mSplashTimerTask != null) {
            mSplashTimerTask.cancel();
            mSplashTimerTask = null;

        }
        if (mSplashTimer != null) {
            mSplashTimer.cancel();
            mSplashTimer = null;
        }
    }

    private void OnSplashHide() {
        mSplashState = SPLASH_STATE_HIDE;

        StopSplashTimeTask();

        try {
            // When nothing is playing, hiding only resets the state. Otherwise the current view
            // fades out over 1000 ms, and the disappear message follows after the same delay.
            if (!mIsPlaying) {
                return;
            }

            mIsPlaying = false;

            // 淡出当前图片
            if (mSplashView1 != null) {
                mSplashView1.startAnimation(GetAnimationSet(SET_DISAPPEAR));
            }
            OnSplashTimeDisappear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetSplashInfo(String[] splashStrName, int[] splashNameType) {
        mSplashNameList = splashStrName;
        mSplashTypeList = splashNameType;
    }

    private boolean mSplashReqClose = false;

    public void OnSplashShow(int splashType) {
        // Each show clears an earlier close request.
        mSplashReqClose = false;
        // A repeat call while playing changes nothing, except in the finish state, where it
        // restarts the game-ready timeout.
        if (mIsPlaying) {
            if (mSplashState == SPLASH_STATE_FINISH) {
                OnSplashTimeout();
            }
            return;
        }

        try {
            mSplashShowType = splashType;
            if (mSplashShowType == SPLASH_IMAGE_ASSET) {
                mNowPlayNameList = mSplashRepeatNameList;
                mNowPlayTypeList = mSplashRepeatTypeList;
            } else {
                mNowPlayNameList = mSplashNameList;
                mNowPlayTypeList = mSplashTypeList;
            }

            mIsPlaying = true;
            mPlayIndex = 0;
            mSplashState = SPLASH_STATE_STEP;
            DoShowNextImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnSplashDisappear() {
        StopSplashTimeTask();
        ClearImage();
    }

    public void OnSplashNext() {
        // No list chosen yet and an exhausted list both end the sequence: it hides if CloseSplash
        // was called and otherwise waits in the finish state. Example: with 2 names, mPlayIndex is
        // 2 after the second image, so the next call ends it.
        if (mNowPlayNameList == null) {
            if (mSplashReqClose) {
                OnSplashHide();
            } else {
                OnSplashTimeout();
            }
            return;
        }
        if (mPlayIndex < mNowPlayNameList.length) {
            DoShowNextImage();
        } else {
            if (mSplashReqClose) {
                OnSplashHide();
            } else {
                OnSplashTimeout();
            }
        }
    }

    public void CloseSplash() {
        mSplashReqClose = true;
        // Before the finish state only the flag is set, and OnSplashNext hides once the images run
        // out.
        if (mSplashState == SPLASH_STATE_FINISH) {
            OnSplashHide();
        }
    }

}
