package cn.lm.sdk.entry;

// 礼包
public class Gift {
}
