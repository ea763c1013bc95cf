package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK: told when a message send ends.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
