package com.talvevik.spartanrace.application;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.HttpApiClient;
import com.talvevik.spartanrace.network.HttpApiInterface;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.network.SocketConnection;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.network.UploadBackgroundWorker;
import com.talvevik.spartanraces.dbprovier.DBManager;

/**
 * The application: holds the app context and starts the singletons, workers and the socket
 * connection that every screen relies on.
 */
public class SpartanApp extends Application {
    private static Context appContext;
    private static HttpApiInterface httpService;

    /**
     * Cleared once the recent chat threads came from the server; the thread list then shows its
     * cache.
     */
    public static boolean needLoadRecentThread = true;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        DBManager.init(this);
        FlowManager.init(new FlowConfig.Builder(this).build());
        SmackHandlerEvent.init(this);
        // Before the workers, whose pushes go through its main-looper handler.
        SystemMessageProcess.init(this);
        ResponseMessageBackgroundWorker.startWaitingResponse();
        RequestBackgroundWorker.startWaitingForRequest();
        UploadBackgroundWorker.startWaitingForRequest();
        SocketConnection.getInstance().connect();
        OneSignal.startInit(this).init();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HttpApiInterface getHttpService() {
        if (httpService == null) {
            httpService = HttpApiClient.getClient().create(HttpApiInterface.class);
        }
        return httpService;
    }

    /**
     * The logged-in user as saved in preferences.
     */
    public static UserLoginedInfo getCurrentUserInfo() {
        return UserLoginedInfo.get(appContext);
    }
}
