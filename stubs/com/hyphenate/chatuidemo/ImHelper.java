// Stand-in for the IM service behind the chat demo's ImHelper (com.hyphenate.chatuidemo, Easemob IM: no server can be reached here): it holds a few contacts and friend groups of its own and answers from them.
package com.hyphenate.chatuidemo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;
import com.shengx.app.imlib.IMFriendPreferences;
import com.shengx.app.imlib.model.GroupUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IM contacts of the app. The friend groups are fetched into IMFriendPreferences; a contact is
 * known by its username until its group's members are fetched (updateGroup), which brings the
 * nicknames. Answers come on the main thread, to the one-off callback and the registered listeners.
 */
public class ImHelper {

    /** The IM service's contacts: username, nickname. */
    private static final String[][] CONTACTS = {
            {"t_zhou", "周老师"}, {"t_sun", "孙老师"}, {"t_wu", "吴校长"},
            {"p_zhaomin", "赵小雨妈妈"}, {"p_wanglei", "王磊爸爸"}, {"p_lina", "李娜妈妈"},
            {"p_chengang", "陈果爸爸"}, {"p_liuyang", "刘洋妈妈"}};
    /** Its friend groups: id, name, head teacher, members. */
    private static final String[][] GROUPS = {
            {"g21101", "三年级(1)班家长群", "t_zhou", "t_zhou,p_zhaomin,p_wanglei,p_lina"},
            {"g21102", "三年级(2)班家长群", "t_sun", "t_sun,p_chengang,p_liuyang"},
            {"g21900", "教师群", "", "t_zhou,t_sun,t_wu"}};

    private static ImHelper instance;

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

    /** Fetches the friend groups from the IM service and keeps them in IMFriendPreferences. */
    public void asyncFetchContactsFromServer(final ContactGroupsSyncListener callback) {
        List<GroupUserModel> groups = new ArrayList<>();
        final Map<String, GroupUserModel> friendGroups = new LinkedHashMap<>();
        for (String[] g : GROUPS) {
            Map<String, Object> json = new HashMap<>();
            json.put("groupId", g[0]);
            json.put("groupName", g[1]);
            json.put("headerTeacherId", g[2]);
            json.put("userIds", g[3].split(","));
            Gson gson = new Gson();
            GroupUserModel group = gson.fromJson(gson.toJson(json), GroupUserModel.class);
            groups.add(group);
            friendGroups.put(group.getGroupId(), group);
        }
        IMFriendPreferences.setFriendGroup(groups);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
     * Fetches the members of one group: their nicknames become known. A group of the service
     * succeeds (id → name), another fails (id → reason). The reason is handed back as given.
     */
    public void updateGroup(final int reason, String groupId, final GroupsSyncListener callback) {
        final Map<String, String> successGroups = new HashMap<>();
        final Map<String, String> errorGroups = new HashMap<>();
        errorGroups.put(groupId, "分组不存在");
        for (String[] g : GROUPS) {
            if (g[0].equals(groupId)) {
                for (String member : g[3].split(",")) {
                    for (String[] c : CONTACTS) {
                        if (c[0].equals(member)) {
                            getUserInfo(member).setNickname(c[1]);
                        }
                    }
                }
                errorGroups.clear();
                successGroups.put(groupId, g[1]);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
