/*
 * Keeps a process-wide, in-memory map of user profiles keyed by uid and answers lookups from it.
 * The callback form of getProfile answers from the map when the user is there. Otherwise it queues
 * a GetUserInfoRequest on RequestBackgroundWorker and passes the first profile in the response to
 * the callback. The network path does not store what it fetches, so within this class only
 * updateProfile and putProfile add entries.
 */
package com.talvevik.spartanrace.helper;

import android.text.TextUtils;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetUserInfoRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.HashMap;
import java.util.List;

public class ProfileLoader {

    /**
     * Receives either the cached profile or the first item of a successful network response.
     */
    public interface ProfileCallBack {
        void onProfile(ProfileInfoItem infoModelUser);
    }

    /**
     * Public and static, so every caller shares one cache, keyed by uid, for the life of the
     * process.
     */
    public static HashMap<String, ProfileInfoItem> profiles = new HashMap<String, ProfileInfoItem>();

    /**
     * update profile
     *
     * @param infoModelUser
     */
    public static void updateProfile(ProfileInfoItem infoModelUser) {
        if (infoModelUser == null || profiles == null) {
            return;
        }
        profiles.remove(infoModelUser.getUid());
        // Only the avatar URL and display name are copied onto a new item. The uid is used just as
        // the map key.
        ProfileInfoItem info = new ProfileInfoItem();
        info.setAvatarUrl(infoModelUser.getAvatarUrl());
        info.setDisplayName(infoModelUser.getDisplayName());
        profiles.put(infoModelUser.getUid(), info);
    }

    /**
     * save profile info to memory
     *
     * @param infoModelUser
     */
    public static void putProfile(ProfileInfoItem infoModelUser) {
        if (infoModelUser == null) {
            return;
        }

        profiles.remove(infoModelUser.getUid());
        // Stores the caller's own object, so later changes to it show through the cache.
        profiles.put(infoModelUser.getUid(), infoModelUser);
    }

    /**
     * get profile
     *
     * @param userId
     */
    public static ProfileInfoItem getProfile(String userId) {
        // Returns null both for an id that is absent and for one mapped to null.
        return profiles.containsKey(userId) ? profiles.get(userId) : null;
    }

    /**
     * get profile
     *
     * @param userId
     * @param profileCallBack
     */
    public static void getProfile(String userId, ProfileCallBack profileCallBack) {
        // A null or empty id returns without calling the callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ProfileInfoItem infoModelUser = getProfile(userId);
        if (infoModelUser != null) {
            if (profileCallBack != null) {
                profileCallBack.onProfile(infoModelUser);
            }
        } else {
            // On a cache miss, the request asks for just this one id.
            GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(new String[]{userId});
            getUserInfoRequest.setBussinessListener(new SpartanBussinessListener() {
                @Override
                public void onRequestComplete(Request request) {
                    if (request instanceof GetUserInfoRequest) {
                        GetUserInfoRequest getUserInfoRequest = (GetUserInfoRequest) request;
                        List<ProfileInfoItem> userInfoModels = getUserInfoRequest.getListInfo();

                        // A null or empty list, or any error (onRequestError does nothing), leaves
                        // the callback uncalled. The result is not cached, so the next call for
                        // this id requests it again.
                        if (userInfoModels != null && !userInfoModels.isEmpty()){
                            ProfileInfoItem infoModelUser = userInfoModels.get(0);
                            if (profileCallBack != null) {
                                profileCallBack.onProfile(infoModelUser);
                            }
                        }
                    }
                }

                @Override
                public void onRequestError(Request request, int responseCode, String errorMessage) {

                }
            });
            // The callback runs from onRequestComplete whenever the worker finishes, not during
            // this method.
            RequestBackgroundWorker.queueRequest(getUserInfoRequest);
        }
    }
}
