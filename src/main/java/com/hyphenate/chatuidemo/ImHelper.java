package com.hyphenate.chatuidemo;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.easeui.domain.EaseUser;
import com.shengx.app.imlib.IMFriendPreferences;
import com.shengx.app.imlib.model.GroupUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IM contacts of the app. No IM server is reachable, so the contacts and friend groups are the
 * ones kept locally (users in memory, groups in IMFriendPreferences); a fetch or group update
 * reports what is kept, on the main thread, to the one-off callback and the registered listeners.
 */
public class ImHelper {

    private static ImHelper instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, EaseUser> contactList = new HashMap<>();
    private final List<ContactGroupsSyncListener> contactGroupsSyncListeners = new ArrayList<>();
    private final List<GroupsSyncListener> groupsSyncListeners = new ArrayList<>();

    public interface ContactGroupsSyncListener {
        void onSyncSuccess(Map<String, GroupUserModel> friendGroups);

        void onSyncFail(int errorCode, String error);
    }

    public interface GroupsSyncListener {
        void onSyncSuccess(int reason, Map<String, String> successGroups, Map<String, String> errorGroups);
    }

    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    public void addSyncContactGroupListener(ContactGroupsSyncListener listener) {
        if (!contactGroupsSyncListeners.contains(listener)) {
            contactGroupsSyncListeners.add(listener);
        }
    }

    public void removeSyncContactGroupListener(ContactGroupsSyncListener listener) {
        contactGroupsSyncListeners.remove(listener);
    }

    public void addSyncGroupListener(GroupsSyncListener listener) {
        if (!groupsSyncListeners.contains(listener)) {
            groupsSyncListeners.add(listener);
        }
    }

    public void removeSyncGroupListener(GroupsSyncListener listener) {
        groupsSyncListeners.remove(listener);
    }

    /**
     * The user with this username; a contact not known yet is created with the username as its
     * nickname and kept.
     */
    public EaseUser getUserInfo(String username) {
        EaseUser user = contactList.get(username);
        if (user == null) {
            user = new EaseUser(username);
            contactList.put(username, user);
        }
        return user;
    }

    /**
     * Loads the friend groups. The groups kept are the answer; with none kept yet an empty list is
     * stored, so getFriendGroup is no longer null afterwards.
     */
    public void asyncFetchContactsFromServer(final ContactGroupsSyncListener callback) {
        List<GroupUserModel> groups = IMFriendPreferences.getFriendGroup();
        if (groups == null) {
            groups = new ArrayList<>();
            IMFriendPreferences.setFriendGroup(groups);
        }
        final Map<String, GroupUserModel> friendGroups = new LinkedHashMap<>();
        for (GroupUserModel group : groups) {
            friendGroups.put(group.getGroupId(), group);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSyncSuccess(friendGroups);
                }
                for (ContactGroupsSyncListener listener : new ArrayList<>(contactGroupsSyncListeners)) {
                    listener.onSyncSuccess(friendGroups);
                }
            }
        });
    }

    /**
     * Refreshes the members of one group. The members' details are the ones kept, so a known group
     * succeeds (id → name) and an unknown one fails (id → reason). The reason is handed back as given.
     */
    public void updateGroup(final int reason, String groupId, final GroupsSyncListener callback) {
        final Map<String, String> successGroups = new HashMap<>();
        final Map<String, String> errorGroups = new HashMap<>();
        GroupUserModel found = null;
        List<GroupUserModel> groups = IMFriendPreferences.getFriendGroup();
        if (groups != null) {
            for (GroupUserModel group : groups) {
                if (group.getGroupId().equals(groupId)) {
                    found = group;
                    break;
                }
            }
        }
        if (found != null) {
            successGroups.put(groupId, found.getGroupName());
        } else {
            errorGroups.put(groupId, "分组不存在");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSyncSuccess(reason, successGroups, errorGroups);
                }
                for (GroupsSyncListener listener : new ArrayList<>(groupsSyncListeners)) {
                    listener.onSyncSuccess(reason, successGroups, errorGroups);
                }
            }
        });
    }
}
