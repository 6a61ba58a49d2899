/*
 * Plain public-field record of update details; it holds values and runs no logic.
 */
package cn.lm.sdk.entry;

/**
 * 更新信息实体
 */
public class UpdateInfo {
	public boolean needUpdate;
	public int code;
	public String updateUrl;
	public String updateContent;
	public String updateVersionName;
	public String fileName;
}
