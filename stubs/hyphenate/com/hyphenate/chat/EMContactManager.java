package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Hyphenate chat SDK: each user's contacts and blacklist in memory.
 * A friend request is accepted at once, so both become contacts of each other.
 */
public class EMContactManager {
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /**
     * The reason is ignored in this stub; the Hyphenate SDK sends it to the other user with the
     * friend request.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        String me = checkUser(username);
        synchronized (this) {
            of(contacts, me).add(username);
            of(contacts, username).add(me);
        }
        if (listener != null) {
            listener.onContactAdded(username);
        }
    }

    public synchronized void deleteContact(String username) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (!of(contacts, me).remove(username)) {
            throw new HyphenateException("不是好友: " + username);
        }
        of(contacts, username).remove(me);
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        of(blackLists, checkUser(username)).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        if (!of(blackLists, EMClient.getInstance().getCurrentUser()).remove(username)) {
            throw new HyphenateException("不在黑名单中: " + username);
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(of(blackLists, EMClient.getInstance().getCurrentUser()));
    }

    public synchronized List<String> getAllContactsFromServer() {
        return new ArrayList<>(of(contacts, EMClient.getInstance().getCurrentUser()));
    }

    private static Set<String> of(Map<String, Set<String>> lists, String user) {
        Set<String> list = lists.get(user);
        if (list == null) {
            list = new LinkedHashSet<>();
            lists.put(user, list);
        }
        return list;
    }

    private String checkUser(String username) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException("未登录");
        }
        if (username == null || username.isEmpty() || username.equals(me)) {
            throw new HyphenateException("用户无效: " + username);
        }
        return me;
    }
}
