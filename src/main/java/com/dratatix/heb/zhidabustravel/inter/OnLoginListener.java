/*
 * Sign-in gets an account ID and info map, sign-up a UserInfo; both return a boolean.
 */
package com.dratatix.heb.zhidabustravel.inter;

import com.dratatix.heb.zhidabustravel.model.UserInfo;

import java.util.HashMap;

/**
 * 第三方登录/注册回调
 */
public interface OnLoginListener {

    boolean onSignin(String accountID, HashMap<String, Object> accountInfo);

    boolean onSignUp(UserInfo userInfo);
}
