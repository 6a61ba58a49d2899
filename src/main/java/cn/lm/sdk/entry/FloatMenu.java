/*
 * Menu entry exposing a read-only name; no code here assigns it.
 */
package cn.lm.sdk.entry;

/**
 * 浮动菜单实体类
 */
public class FloatMenu {
	private String name;

	public String getName() {
		return name;
	}
}
