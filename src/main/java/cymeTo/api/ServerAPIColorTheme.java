/*
 * Fetches the colour theme JSON for the client ID from the server and keeps the last one received
 * in the private preferences file "color_theme" under the key "json". requestData starts the
 * asynchronous call, and AQuery calls back setData by name. getCurrentData reads what was stored,
 * so callers see the previous theme until a new one arrives.
 */
package cymeTo.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import jp.co.meisi.ripple20.Globals;

import org.json.JSONObject;

/**
 * 
 * カラーテーマをサーバから取得し、端末（SharedPreferences）に保存するクラス
 *
 */
public class ServerAPIColorTheme {
	private static ServerAPIColorTheme instance;
	private Context context;
	private Globals gl;

	private ServerAPIColorTheme(Context context, Globals gl) {
		this.context = context;
		this.gl = gl;
	}

	/**
	 * アプリで1つのインスタンスを返す
	 * @param context
	 * @param gl
	 * @return インスタンス
	 */
	public static synchronized ServerAPIColorTheme getInstance(Context context, Globals gl) {
		// The instance is keyed on the application context, so a call from any activity of the
		// same app reuses it, and the gl of those later calls is ignored.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ServerAPIColorTheme(context.getApplicationContext(), gl);
		}
		return instance;
	}

	/**
	 * カラーテーマをサーバから取得する
	 */
	public void requestData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client", gl.getClientID());
		new AQuery(context).ajax(gl.getUrlApiColorTheme(), params, JSONObject.class, this, "setData");
	}

	/**
	 * 取得したカラーテーマを保存する 取得できなければ前の値を残す
	 * @param url
	 * @param json
	 * @param status
	 */
	public void setData(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			prefs().edit().putString("json", json.toString()).commit();
		}
	}

	/**
	 * @return 保存しているカラーテーマのJSON文字列
	 */
	public String getCurrentData() {
		return prefs().getString("json", "");
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("color_theme", Context.MODE_PRIVATE);
	}
}
