/*
 * Shows one match result with two random ad banners, and sends a screen view each time the
 * fragment starts. The factory that takes an ID stores it in resultId. onCreateView runs init
 * before any request, because the URL and the match filter use the IDs it reads from the
 * arguments. detailAsyncJson fetches a JSON array, and asyncCallBack fills the views from the
 * entry whose schedule_id equals menu_id. AQuery calls asyncCallBack and setAdBannarView by name,
 * so both must stay public with these signatures.
 */
package cymeTo.result;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cymeTo.api.ServerAPIColorTheme;
import cymeTo.top.AdBannerItem;
import cymeTo.webview.WebActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.meisi.ripple20.Globals;
import jp.co.meisi.ripple20.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 対戦結果ポップアップの表示を担うFragmentクラス
 */
public class ResultDetailFragment extends Fragment {
	private Globals gl;
	private AQuery aq;
	private View view;
	private int _position;
	private int _parent_id;
	private int _menu_id;
	/**
	 * Each instance keeps the ID that its newInstance call was given. init copies it into the
	 * arguments, so a fragment recreated from its saved state requests the same URL.
	 */
	private int resultId = 0;

	/**
	 * 新たにフラグメントを作る
	 * @return フラグメントを作る
	 */
	public static ResultDetailFragment newInstance() {
		// The no-argument factory leaves the ID at 0, so the URL omits the result segment.
		ResultDetailFragment fragment = new ResultDetailFragment();
		return fragment;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Google Analytics receives an app view under the screen name "resultDetail".
	    Tracker easyTracker = EasyTracker.getInstance(getActivity());
	    easyTracker.set("&cd", "resultDetail");
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	/**
	 * 新たにフラグメントを作る
	 * @param id 対戦日程のid 
	 * @return フラグメントを作る
	 */
	public static ResultDetailFragment newInstance(int id) {
		ResultDetailFragment fragment = new ResultDetailFragment();
		fragment.resultId = id;
		return fragment;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_result_detail, container, false);
		aq = new AQuery(view);
		
		// This must come first, because gl, the IDs and resultId are all read by detailAsyncJson
		// and adBannerAsyncJson.
		init();
		//背景のグラデーションの色を変更する
    	int[] colors = {Color.parseColor("#777777"), Color.parseColor("#353535")};
    	GradientDrawable bgDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    	// The fixed gray gradient is drawn into menu_detail_bg, replacing what the layout shows
    	// there.
    	aq.id(R.id.menu_detail_bg).image(bgDraw);
    	
		//詳細ポップアップのコンテンツ情報をサーバから取得し、表示する
		detailAsyncJson();
		//titlebarの戻るボタンを表示させるための処理
		ActionBar actionBar = getActivity().getActionBar();
		View actionBarRoot = actionBar.getCustomView();
		View titleBack = actionBarRoot.findViewById(R.id.titlebar_back);
		titleBack.setVisibility(View.VISIBLE);
		//バナーのセット
		adBannerAsyncJson();
		return view;
	}

	/**
	 * 変数を設定する処理
	 */
	public void init() {
		// The arguments bundle is required, since getArguments() being null throws here. Missing
		// keys read as 0, except result_id, which keeps the ID given to newInstance.
		_parent_id = getArguments().getInt("parent_id");
		_menu_id = getArguments().getInt("menu_id");
		_position = getArguments().getInt("position");
		resultId = getArguments().getInt("result_id", resultId);
		getArguments().putInt("result_id", resultId);
		gl = new Globals();
	}
	
	/**
	 * 対戦結果ポップアップのコンテンツ取得
	 */
	public void detailAsyncJson() {
		//以下のパラメータを取得
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("client",gl.getClientID());
		//取得するJSONのURLを決定
		String url;
		// For example, parent_id 5 and resultId 12 give the base plus "5/12/", and resultId 0
		// gives the base plus "5/".
		if (resultId != 0) {
			url = gl.getUrlApiResult() + _parent_id + "/" + resultId +"/";
		} else {
			url = gl.getUrlApiResult() + _parent_id + "/";
		}
		//パラメータやurlを渡し、非同期でJSONを取得
		aq.ajax(url,params,JSONArray.class,this,"asyncCallBack");
	}

	/**
	 * JSONをパースして取り出す
	 * @param url
	 * @param json 対戦日時の含まれるJSON
	 * @param status
	 */
	public void asyncCallBack(String url, JSONArray json, AjaxStatus status) {
		try {
			// A failed request gives null, and nothing is shown.
			int len = (json != null) ? json.length() : 0;
			// Only the first entry whose schedule_id equals menu_id is shown, and the loop stops
			// after it. With no match, the views keep their layout text. Each schedule_id checked
			// must be an integer string for Integer.parseInt.
			for (int i = 0; i < len; i++) {
				JSONObject obj = json.getJSONObject(i);
				if (obj != null) {
					int menuId = Integer.parseInt(obj.getString("schedule_id"));
					if (menuId == _menu_id) {
						aq.id(R.id.schedule_game).text(obj.getString("title"));
						// Scores "3" and "1" show as "3 対 1". The place line is place followed by
						// home_and_away_name in parentheses.
						String score = obj.getString("score_own") + " 対 " + obj.getString("score_enemy");
						aq.id(R.id.result_score).text(score);
						String place = obj.getString("place") + "(" + obj.getString("home_and_away_name") + ")";
						aq.id(R.id.menu_detail_descr).text(place);
						aq.id(R.id.schedule_datetime_text).text(obj.getString("opened_at"));
						// イメージがある時のロード
						if (!obj.getString("enemy").equals("")) {
							// The opponent image URL is the base plus the enemy value plus ".png",
							// and an empty enemy loads nothing.
							String image = gl.getUrlImgScheduleVsTop() + obj.getString("enemy") + ".png";
							aq.id(R.id.menu_detail_imgView).progress(R.id.blank_image).image(image,true,false, 210, R.id.blank_image, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
						}
						break;
					}
				}
			}
		} catch (JSONException e) {
			// A missing key stops filling at that field, and the fields set before it keep their
			// values.
			Log.v("MAGATAMA", "ResultDeitalFragment parse error:" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 色味を変える処理
	 */
	public void setupColorTheme() {
		// カラーテーマ
		ServerAPIColorTheme api = ServerAPIColorTheme.getInstance(getActivity(), new Globals());
		// Applies the stored theme to menu_detail_bg. Type "1" is a solid color, "2" is a gradient
		// from gradation1 to gradation2, and an optional image from file_name is set afterwards.
		String jsonStr = api.getCurrentData();
		// JSONチェック
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject bg = json.getJSONObject("background");
			// All four keys must be present before the type check. Any failure goes to the outer
			// catch and leaves the view as it is.
			if(bg != null) {
				String color = "#" + bg.getString("color");
				String type = bg.getString("type");
				String gradColorStart = "#" + bg.getString("gradation1");
				String gradColorEnd = "#" + bg.getString("gradation2");
				if (type.equals("1")) {
					int bgColor = Color.parseColor(color);
					aq.id(R.id.menu_detail_bg).backgroundColor(bgColor);
				} else if (type.equals("2")) {
					int[] colors = {Color.parseColor(gradColorStart), Color.parseColor(gradColorEnd)};
					GradientDrawable bgDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
					aq.id(R.id.menu_detail_bg).image(bgDraw);
				}
				String image;
				String fileName = "";
				try {
					// If file_name is missing, fileName stays empty and no image is loaded.
					fileName = bg.getString("file_name");
				} catch (Exception e) {}
				if (fileName.length() > 0) {
					image = gl.getImgTopBackground() + fileName;
					aq.id(R.id.menu_detail_bg).progress(R.id.blank_image).image(image);
				}
			}
		} catch (Exception e) {
			Log.v("MAGATAMA", "TeamDetailFragment: setupColorTheme error");
		}
	}

	/**
	 * バナーをセットする
	 */
	public void adBannerAsyncJson() {
		//以下のパラメータを取得
		Map<String,Object> params = new HashMap<String,Object>();
		// The only parameter is the client ID, and the callback is named as a string that must
		// match setAdBannarView.
		params.put("client",gl.getClientID());
		//パラメータやurlを渡し、非同期でJSONを取得
		aq.ajax(gl.getUrlApiAdBanner(),params,JSONArray.class,this,"setAdBannarView");
	}

	/**
	 * 
	 * バナーを画面にセットする
	 * @param url 取得したurl
	 * @param json 取得したJSON urlに該当するデータ
	 * @param status  AjaxStatusクラス
	 * @throws JSONException
	 */
	public void setAdBannarView(String url, JSONArray json, AjaxStatus status) throws JSONException {
		ArrayList<AdBannerItem> items = new ArrayList<AdBannerItem>();
		int len = 0;
		if (json != null){
			try {
				// If a JSONException occurs, the banners parsed before it are kept and the rest
				// are dropped.
				len = json.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = json.getJSONObject(i);
					AdBannerItem currentItem = new AdBannerItem();

					currentItem.setId(obj.getString("id"));
					currentItem.setName(obj.getString("name"));
					currentItem.setUrl(obj.getString("url"));
					String image = obj.getString("file_name");
					if (image != null && image.length() > 0) {
						currentItem.setFileName(gl.getUrlImgAdBanner() + image);
					}
					items.add(currentItem);
				}
			} catch (JSONException e) {
				Log.v("sagantosu","バナー読み込みでエラー");
			}	
		}

		// 読み込めたバナーがなければ何も表示しない
		len = items.size();
		if (len == 0) {
			return;
		}

		Random rnd = new Random();
		int adNumR = rnd.nextInt(len);
		int adNumL = rnd.nextInt(len);

		// When there is more than one banner, the left index is redrawn until it differs from the
		// right. For example, with len 2 and both indexes 0, it redraws until it gets 1. With a
		// single banner, both slots show it.
		if (len > 1 && adNumL == adNumR){
			while (true) {
				adNumL = rnd.nextInt(len);
				if (adNumR != adNumL) {
					break;
				}
			}
		}

		AdBannerItem adItemR = items.get(adNumR);
		AdBannerItem adItemL = items.get(adNumL);
		// Banner01 shows the left pick and Banner02 the right. A click opens WebActivity with that
		// banner's url in EXTRA_UID.
		aq.id(R.id.Banner01).image(adItemL.getFileName());
		aq.id(R.id.Banner02).image(adItemR.getFileName());
		aq.id(R.id.Banner01).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra(Intent.EXTRA_UID, adItemL.getUrl());
				startActivity(intent);
			}
		});
		aq.id(R.id.Banner02).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra(Intent.EXTRA_UID, adItemR.getUrl());
				startActivity(intent);
			}
		});
	}
}
