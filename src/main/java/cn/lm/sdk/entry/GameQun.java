package cn.lm.sdk.entry;

/**
 * 用户讨论
 */
public class GameQun {
}
