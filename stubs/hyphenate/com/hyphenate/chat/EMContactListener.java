package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK: told when a contact is added.
 */
public interface EMContactListener {
    void onContactAdded(String username);
}
