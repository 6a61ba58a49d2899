/*
 * Notice data with private fields. Only url, urlType and id have getters; title, content, image
 * and landImage appear only in toString, and nothing here assigns any field.
 */
package cn.lm.sdk.entry;

/**
 * 初始化公告实体
 */
public class InitNotice {
	private String id;
	private String title;
	private String content;
	private String image;
	private String url;
	private String urlType;
	
	private String landImage;

	public String getUrl() {
		return url;
	}

	public String getUrlType() {
		return urlType;
	}

	public String getId() {
		return id;
	}
	
	@Override
	public String toString() {
		return "InitNotice [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image + ", url=" + url + ", urlType=" + urlType + ", landImage=" + landImage + "]";
	}
}
