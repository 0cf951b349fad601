/*
 * Supplies the fixed client ID and builds every API and image URL by appending a path to one
 * server base.
 */
package jp.co.meisi.ripple20;

/**
 * 
 * アプリ共通の値（クライアントID・サーバのURL）を保持するクラス
 * サーバのURLはシステムプロパティ ripple20.server で指定する
 *
 */
public class Globals {
	/**
	 * ApiServer looks up a content folder named after this ID, such as stubs/server/data/1.
	 */
	private static final String CLIENT_ID = "1";
	private String server;

	public Globals() {
		server = System.getProperty("ripple20.server", "http://localhost:8080/");
	}

	/** @return クライアントID */
	public String getClientID() {
		return CLIENT_ID;
	}

	/** @return 選手紹介APIのURL */
	public String getUrlApiPersonal() {
		return server + "api/personal/";
	}

	/** @return バナーAPIのURL */
	public String getUrlApiAdBanner() {
		return server + "api/ad_banner/";
	}

	/** @return 対戦結果APIのURL */
	public String getUrlApiResult() {
		return server + "api/result/";
	}

	/** @return カラーテーマAPIのURL */
	public String getUrlApiColorTheme() {
		return server + "api/color_theme/";
	}

	/** @return 選手プロフィール画像のURL */
	public String getUrlImgPersonalProfile() {
		return server + "img/personal/profile/";
	}

	/** @return 選手経歴画像のURL */
	public String getUrlImgPersonalCareer() {
		return server + "img/personal/career/";
	}

	/** @return バナー画像のURL */
	public String getUrlImgAdBanner() {
		return server + "img/ad_banner/";
	}

	/** @return 対戦相手画像のURL */
	public String getUrlImgScheduleVsTop() {
		return server + "img/schedule/vs_top/";
	}

	/** @return 背景画像のURL */
	public String getImgTopBackground() {
		return server + "img/top/background/";
	}
}
