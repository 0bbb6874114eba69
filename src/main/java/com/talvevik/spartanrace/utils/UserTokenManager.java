package com.talvevik.spartanrace.utils;

import com.talvevik.spartanrace.application.SpartanApp;

/**
 * Get User token of login Session
 */
public class UserTokenManager {
    private static volatile UserTokenManager mInstance;
    private UserTokenManager() {
    }

    public static UserTokenManager getInstance() {
        //check to increase performance when get object
        if (mInstance == null) {
            //double check to avoid error multiple thread creating object
            synchronized (UserTokenManager.class) {
                if (mInstance == null) mInstance = new UserTokenManager();
            }
        }
        return mInstance;
    }

    public String getUserToken() {
        return SharedPreferencesUtils.loadString(SpartanApp.getAppContext(), "token");
    }
}
