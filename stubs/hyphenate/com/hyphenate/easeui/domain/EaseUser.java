package com.hyphenate.easeui.domain;

/**
 * Stand-in for the Hyphenate UI kit's user: a contact with nickname, avatar and a bell flag.
 */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private boolean isbell;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isbell() {
        return isbell;
    }

    public void setIsbell(boolean isbell) {
        this.isbell = isbell;
    }
}
