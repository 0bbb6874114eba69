package com.talvevik.spartanrace.usercontrol;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.request.FollowUserRequest;
import com.talvevik.spartanrace.request.GetFollowerListRequest;
import com.talvevik.spartanrace.request.GetFollowingListRequest;
import com.talvevik.spartanrace.request.SpartanError;
import com.talvevik.spartanrace.request.UnFollowUserRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class FollowManager implements SpartanBussinessListener {

    private ArrayList<ProfileInfoItem> mFollowingList = new ArrayList<>();

    public ArrayList<ProfileInfoItem> getmFollowingList() {
        for (ProfileInfoItem p : mFollowingList)
            p.setSelected(false);
        return mFollowingList;
    }

    public ArrayList<ProfileInfoItem> getmFollowerList() {
        return mFollowerList;
    }

    private ArrayList<ProfileInfoItem> mFollowerList = new ArrayList<>();

    private static FollowManager instance = null;
    private static final int MAX_LOAD = 100;

    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }

        return instance;
    }

    private FollowManager() {
    }

    public void getFollowingList(String uid) {
        GetFollowingListRequest request = new GetFollowingListRequest(uid, (int) Math.ceil(mFollowingList.size() / (float) MAX_LOAD) + 1, MAX_LOAD);
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    public void getFollowerList(String uid) {
        GetFollowerListRequest request = new GetFollowerListRequest(uid, (int) Math.ceil(mFollowerList.size() / (float) MAX_LOAD) + 1, MAX_LOAD);
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    public void followUser(ProfileInfoItem item) {
        if (item != null) {
            FollowUserRequest request = new FollowUserRequest(item.getUid());
            request.bundle.putParcelable("profile", item);
            request.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(request);
        }
    }

    public void unFollow(ProfileInfoItem item) {
        if (item != null) {
            UnFollowUserRequest request = new UnFollowUserRequest(item.getUid());
            request.bundle.putParcelable("profile", item);
            request.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(request);
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        if (request instanceof GetFollowingListRequest) {
            GetFollowingListRequest theRequest = (GetFollowingListRequest) request;
            ArrayList<ProfileInfoItem> profileInfoItems = theRequest.getProfileInfoItems();
            if (profileInfoItems != null) {
                addFollowingProfileItem(profileInfoItems);
                if (profileInfoItems.size() >= MAX_LOAD) {
                    getFollowingList(theRequest.getUid());
                }
            }
        } else if (request instanceof GetFollowerListRequest) {
            GetFollowerListRequest theRequest = (GetFollowerListRequest) request;
            ArrayList<ProfileInfoItem> profileInfoItems = theRequest.getProfileInfoItems();
            if (profileInfoItems != null) {
                addFollowerProfileItem(profileInfoItems);
                if (profileInfoItems.size() >= MAX_LOAD)
                    getFollowerList(theRequest.getUid());
            }
        } else if (request instanceof FollowUserRequest) {
            FollowUserRequest theRequest = (FollowUserRequest) request;
            if(theRequest.isSuccess()){
                ProfileInfoItem profileInfoItem = theRequest.bundle.getParcelable("profile");
                SystemMessageProcess.getInstance().broadcastFollowSuccess(profileInfoItem);
            }

        } else if (request instanceof UnFollowUserRequest) {
            UnFollowUserRequest theRequest = (UnFollowUserRequest) request;
            if(theRequest.isSuccess()){
                ProfileInfoItem profileInfoItem = theRequest.bundle.getParcelable("profile");
                SystemMessageProcess.getInstance().broadcastUnFollowSuccess(profileInfoItem);
            }
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, String messageError) {
        if (request instanceof FollowUserRequest) {
            SystemMessageProcess.getInstance().broadcastFollowFail(new SpartanError(errorCode, messageError));
        } else if (request instanceof UnFollowUserRequest) {
            SystemMessageProcess.getInstance().broadcastUnFollowFail(new SpartanError(errorCode, messageError));
        }
    }

    private void addFollowingProfileItem(ArrayList<ProfileInfoItem> profileInfoItems) {
        synchronized (mFollowingList) {
            if (profileInfoItems != null) {
                Log.d("FOLLOWING", "addFollowingProfileItem >>> " + profileInfoItems.size());
                for (int i = 0; i < profileInfoItems.size(); i++) {
                    ProfileInfoItem item = profileInfoItems.get(i);
                    addFollowingProfileItem(item);
                }
            }
        }
    }

    private void addFollowingProfileItem(ProfileInfoItem profileInfoItem) {

        synchronized (mFollowingList) {
            if (mFollowingList != null) {
                boolean isFound = false;
                for (int i = 0; i < mFollowingList.size(); i++) {
                    ProfileInfoItem ei = mFollowingList.get(i);
                    if (ei.getUid().equals(profileInfoItem.getUid())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    mFollowingList.add(profileInfoItem);
                }
            }
        }
    }

    private void addFollowerProfileItem(ArrayList<ProfileInfoItem> profileInfoItems) {
        synchronized (mFollowerList) {
            if (profileInfoItems != null) {
                Log.d("FOLLOWER", "addFollowerProfileItem >>> " + profileInfoItems.size());
                for (int i = 0; i < profileInfoItems.size(); i++) {
                    ProfileInfoItem item = profileInfoItems.get(i);
                    addFollowerProfileItem(item);
                }
            }
        }
    }

    private void addFollowerProfileItem(ProfileInfoItem profileInfoItem) {
        synchronized (mFollowerList) {
            if (mFollowerList != null) {
                boolean isFound = false;
                for (int i = 0; i < mFollowerList.size(); i++) {
                    ProfileInfoItem ei = mFollowerList.get(i);
                    if (ei.getUid().equals(profileInfoItem.getUid())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    mFollowerList.add(profileInfoItem);
                }
            }
        }
    }

}
