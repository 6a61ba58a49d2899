package cn.lm.sdk.entry;

/**
 * 登录公告实体
 */
public class LoginNotice {
}
