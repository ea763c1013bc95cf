package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK: groups in memory; the creator owns the group.
 */
public class EMGroupManager {
    public enum EMGroupStyle { EMGroupStylePrivateMemberCanInvite }

    public static class EMGroupOptions {
        public int maxUsers;
        public EMGroupStyle style;
    }

    private final Map<String, EMGroup> groups = new HashMap<>();
    private int nextId = 1;

    /**
     * The reason and the group style are ignored in this stub; in the Hyphenate SDK the style
     * decides who may invite members.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] members, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null) {
            throw new HyphenateException("未登录");
        }
        List<String> all = new ArrayList<>();
        all.add(owner);
        all.addAll(Arrays.asList(members));
        if (all.size() > option.maxUsers) {
            throw new HyphenateException("群成员超过 " + option.maxUsers);
        }
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, desc, owner, all);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void changeGroupDescription(String groupId, String desc) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null || !group.getOwner().equals(EMClient.getInstance().getCurrentUser())) {
            throw new HyphenateException("没有权限修改群简介");
        }
        group.description = desc;
    }
}
