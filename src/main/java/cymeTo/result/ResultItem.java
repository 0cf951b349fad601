/*
 * Holds the texts and image URL of one result row; every field starts as an empty string, and
 * setters store whatever they are given, null included.
 */
package cymeTo.result;

/**
 * 
 * 対戦結果一覧の1行分の内容 値はnullにならない
 *
 */
public class ResultItem {
	private String title = "";
	private String subTitle = "";
	private String description = "";
	private String image = "";
	/**
	 * ResultFragment always sets "0"; AppTest checks that ResultAdapter disables a row whose flag
	 * is "1".
	 */
	private String blankFlg = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBlankFlg() {
		return blankFlg;
	}

	public void setBlankFlg(String blankFlg) {
		this.blankFlg = blankFlg;
	}
}
