/*
 * Holds one banner's ID, name, link URL and image file name; only the URL and file name can be
 * read back.
 */
package cymeTo.top;

/**
 * 
 * バナー1件分の内容
 *
 */
public class AdBannerItem {
	private String id;
	private String name;
	private String url;
	private String fileName;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
