/*
 * Plain data holder with public title, readNum, datetime and url strings, and a toString that
 * prints all of them.
 */
package cn.lm.sdk.entry;

public class GongLue {
	public String title;
	public String readNum;
	public String datetime;
	public String url;
	
	public GongLue() {
	}

	@Override
	public String toString() {
		return "GongLue [title=" + title + ", readNum=" + readNum + ", datetime=" + datetime + ", url=" + url + "]";
	}
}
