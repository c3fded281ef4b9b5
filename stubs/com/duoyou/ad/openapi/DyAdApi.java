// Stand-in for the DuoYou ad-wall SDK: its pages open as plain view intents carrying what they were given.
package com.duoyou.ad.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DyAdApi {

    private static final DyAdApi INSTANCE = new DyAdApi();

    public String appId;
    public String oaid;

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    /**
     * The app secret is ignored in this stub; only the app id is kept and added to each page's
     * uri.
     */
    public void init(String appId, String appSecret) {
        this.appId = appId;
    }

    public void setOAID(Context context, String oaid) {
        this.oaid = oaid;
    }

    public void jumpAdList(Activity activity, String userId, int advertType) {
        open(activity, Uri.parse("dyad://list").buildUpon().appendQueryParameter("userId", userId)
                .appendQueryParameter("advertType", String.valueOf(advertType)));
    }

    public void jumpAdDetail(Activity activity, String userId, String advertId) {
        open(activity, Uri.parse("dyad://detail").buildUpon().appendQueryParameter("userId", userId)
                .appendQueryParameter("advertId", advertId));
    }

    public void jumpMine(Activity activity, String userId) {
        open(activity, Uri.parse("dyad://mine").buildUpon().appendQueryParameter("userId", userId));
    }

    private void open(Activity activity, Uri.Builder page) {
        page.appendQueryParameter("appId", appId);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }
}
