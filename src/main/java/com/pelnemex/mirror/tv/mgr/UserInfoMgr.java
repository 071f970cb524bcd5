/*
 * Holds the signed-in user, loading it from the cache file "UserInfo.cache" when the single
 * instance is created and writing the list back after each change. It extends Observable, so
 * clearUserInfo and setUserInfo with notification set the changed flag and then notify registered
 * observers.
 */
package com.pelnemex.mirror.tv.mgr;

import android.content.Context;

import com.pelnemex.common.storage.CacheStorage;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class UserInfoMgr extends Observable {
    private List<UserInfo> userInfos = new ArrayList<>();
    private UserInfo userInfo = null;
    private Context context;

    private UserInfoMgr() {
        loadUserInfo();
    }

    private static class Holder {
        public static final UserInfoMgr INSTANCE = new UserInfoMgr();
    }

    public static UserInfoMgr getInstance() {
        return UserInfoMgr.Holder.INSTANCE;
    }

    private void loadUserInfo() {
        context = GlobalApplication.getContext();
        List<UserInfo> result = CacheStorage.readList(context, "UserInfo.cache");
        if (result != null && result.size() > 0) {
            userInfos.addAll(result);
            // When the file holds several entries, the first becomes the current user, and all are
            // kept until the next write.
            userInfo = result.get(0);
        }
    }

    private boolean saveUserInfo() {
        return CacheStorage.writeList(context, userInfos, "UserInfo.cache");
    }

    public void clearUserInfo() {
        userInfos.clear();
        this.userInfo = null;
        saveUserInfo();
        setChanged();
        notifyObservers();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        // A user counts as logged in only with a positive user id; 0 or a negative id does not.
        return userInfo != null && userInfo.getUser().getUser_id() > 0;
    }

    public void updateUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo, true);
    }

    public void setUserInfo(UserInfo userInfo, boolean notifyChange) {
        // A null user leaves the stored one untouched but can still notify observers.
        if (userInfo != null) {
            userInfos.clear();
            userInfos.add(userInfo);
            this.userInfo = userInfo;
            saveUserInfo();
        }
        if (notifyChange) {
            // setChanged must come first; without it, notifyObservers sends nothing.
            setChanged();
            notifyObservers();
        }
    }
}
