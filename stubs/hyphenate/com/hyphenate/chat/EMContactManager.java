package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Hyphenate chat SDK: the signed-in user's contacts and blacklist in memory.
 * A friend request is accepted at once.
 */
public class EMContactManager {
    private final Set<String> contacts = new LinkedHashSet<>();
    private final Set<String> blackList = new LinkedHashSet<>();
    private EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void addContact(String username, String reason) throws HyphenateException {
        checkUser(username);
        synchronized (this) {
            contacts.add(username);
        }
        if (listener != null) {
            listener.onContactAdded(username);
        }
    }

    public synchronized void deleteContact(String username) throws HyphenateException {
        if (!contacts.remove(username)) {
            throw new HyphenateException("不是好友: " + username);
        }
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        checkUser(username);
        blackList.add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        if (!blackList.remove(username)) {
            throw new HyphenateException("不在黑名单中: " + username);
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    public synchronized List<String> getAllContactsFromServer() {
        return new ArrayList<>(contacts);
    }

    private void checkUser(String username) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException("未登录");
        }
        if (username == null || username.isEmpty() || username.equals(me)) {
            throw new HyphenateException("用户无效: " + username);
        }
    }

    synchronized void clear() {
        contacts.clear();
        blackList.clear();
    }
}
