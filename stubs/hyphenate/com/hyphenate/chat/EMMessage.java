package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK: a text message with string attributes.
 */
public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private final String text;
    private final String to;
    String from;
    private ChatType chatType = ChatType.Chat;
    Status status = Status.CREATE;
    EMCallBack callback;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage(text, to);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** Sent by the signed-in user, or received from someone else. */
    public Direct direct() {
        // Worked out from the signed-in user on each call, so it changes when another user signs
        // in; in the Hyphenate SDK the direction is stored on the message itself.
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }

    public Status status() {
        return status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
