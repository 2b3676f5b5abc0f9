package com.dratatix.heb.zhidabustravel.model;

/**
 * 注册时的用户信息（OnLoginListener.onSignUp 的参数）
 */
public class UserInfo {
}
