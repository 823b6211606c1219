/*
 * Reads the user's invite code and access token from the "calvalix_im" preferences and builds the
 * sign-in endpoint URLs from the api_base_url resource, all once in the constructor. Activities
 * read these through the three getters. Nothing here writes back or reloads, so an existing
 * instance does not see later preference changes.
 */
package com.calvalix.im.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvalix.im.R;

public class CoreManager {

    private final User self = new User();
    private final SelfStatus selfStatus = new SelfStatus();
    private final Config config = new Config();

    /**
     * Package-private, so only classes in this package, such as BaseActivity, can create
     * instances.
     */
    CoreManager(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("calvalix_im", Context.MODE_PRIVATE);
        // A missing key gives null for both the invite code and the token.
        self.myInviteCode = preferences.getString("my_invite_code", null);
        selfStatus.accessToken = preferences.getString("access_token", null);
        String apiUrl = context.getString(R.string.api_base_url);
        // The URLs are built by plain concatenation, so api_base_url must end with a slash: a base
        // ending in "/api/" gives ".../api/user/sign/status".
        config.SIGN_IN_STATUS = apiUrl + "user/sign/status";
        config.SIGN_IN = apiUrl + "user/sign/in";
    }

    public User getSelf() {
        return self;
    }

    public SelfStatus getSelfStatus() {
        return selfStatus;
    }

    public Config getConfig() {
        return config;
    }

    public static class User {
        private String myInviteCode;

        public String getMyInviteCode() {
            return myInviteCode;
        }
    }

    public static class SelfStatus {
        public String accessToken;
    }

    public static class Config {
        public String SIGN_IN_STATUS;
        public String SIGN_IN;
    }
}
