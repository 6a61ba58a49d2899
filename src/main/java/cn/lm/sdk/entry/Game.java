package cn.lm.sdk.entry;

/**
 * 游戏实体类
 */
public class Game {

}
