/*
 * Data holder whose private fields, including a list of child Hotspot items, are assigned nowhere
 * here and only appear in toString.
 */
package cn.lm.sdk.entry;

import java.util.List;

public class Hotspot {
	private int id;
	private String date;
	private String title;
	private String cover;
	private String url;
	private String desc;
	private List<Hotspot> subHotspots;
	
	@Override
	public String toString() {
		return "Hotspot [id=" + id + ", date=" + date + ", title=" + title + ", cover=" + cover + ", url=" + url + ", desc=" + desc + ", subHotspots=" + subHotspots + "]";
	}

}
