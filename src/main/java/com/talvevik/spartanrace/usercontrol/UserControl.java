package com.talvevik.spartanrace.usercontrol;

import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;

public class UserControl {
    private UserLoginedInfo loginedInfo;

    private static UserControl ourInstance = new UserControl();

    public static UserControl getInstance() {
        return ourInstance;
    }

    private UserControl() {
    }

    public UserLoginedInfo getLoginedUser() throws NoUserException {
        if (loginedInfo == null) {
            loginedInfo = UserLoginedInfo.load(SpartanApp.getAppContext());
            if (!loginedInfo.isValid()) {
                loginedInfo = null;
                throw new NoUserException();
            }
        }
        return loginedInfo;
    }
}
