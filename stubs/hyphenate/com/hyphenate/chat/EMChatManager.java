package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK: conversations in memory. A message is delivered at once:
 * a one-to-one message to both users' conversations, a group message to the group's one.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public synchronized void sendMessage(EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversation(message.getTo(), message.getTo()).messages.add(message);
        } else {
            conversation(message.getFrom() + "/" + message.getTo(), message.getTo()).messages.add(message);
            conversation(message.getTo() + "/" + message.getFrom(), message.getFrom()).messages.add(message);
        }
        message.status = EMMessage.Status.SUCCESS;
        if (message.callback != null) {
            message.callback.onSuccess();
        }
    }

    /** The signed-in user's conversation with a user, or a group's; null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(key(id));
    }

    public synchronized void deleteConversation(String id, boolean deleteMessages) {
        conversations.remove(key(id));
    }

    private EMConversation conversation(String key, String id) {
        EMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private String key(String id) {
        return conversations.containsKey(id) ? id : EMClient.getInstance().getCurrentUser() + "/" + id;
    }
}
