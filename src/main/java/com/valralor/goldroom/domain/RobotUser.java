/*
 * Chat user whose name is lowercased before EaseUser stores it.
 */
package com.valralor.goldroom.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 继承 EaseUser
 * 将用户名字 小写
 */
public class RobotUser extends EaseUser{
    public RobotUser(String username){
        super(username.toLowerCase());
    }
}
