package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK: conversations in memory. A send is delivered at once.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public synchronized void sendMessage(EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        EMConversation conversation = conversations.get(message.getTo());
        if (conversation == null) {
            conversation = new EMConversation(message.getTo());
            conversations.put(message.getTo(), conversation);
        }
        conversation.messages.add(message);
        message.status = EMMessage.Status.SUCCESS;
        if (message.callback != null) {
            message.callback.onSuccess();
        }
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized void deleteConversation(String id, boolean deleteMessages) {
        conversations.remove(id);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
