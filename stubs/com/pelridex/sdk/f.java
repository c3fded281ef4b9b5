// Stand-in for the pelridex (YLB) ad SDK, under the names its obfuscated build gives: plain placeholder ads, no network.
package com.pelridex.sdk;

import android.app.Activity;

/** A loaded reward video; showing plays it through to its end and grants the reward. */
public class f {

    private final e request;
    private a_2 listener;

    f(e request) {
        this.request = request;
    }

    public void ʻ(a_2 listener) {
        this.listener = listener;
    }

    public void ʻ(Activity activity) {
        listener.ʻ();
        listener.ʾ();
        listener.ʻ(true, request.count, request.posId);
        listener.ʽ();
    }

    /** Play events: show, reward, complete, click, close. */
    public interface a_2 {
        void ʻ();

        void ʻ(boolean success, int rewardAmount, String rewardId);

        void ʾ();

        void ʼ();

        void ʽ();
    }

    /** Load result: error or ad. */
    public interface b_2 {
        void ʻ(int code, String message);

        void ʻ(f ad);
    }
}
