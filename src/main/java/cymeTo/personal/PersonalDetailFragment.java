/*
 * Shows one player's profile screen with text rows, a profile image, a career image and two ad
 * banners. onAttach creates the Globals that supply URLs and the client ID. onCreateView then
 * applies the stored color theme synchronously and starts two AQuery requests. AQuery calls
 * setListView and setAdBannarView back by name, so both must stay public with these names and
 * parameter types. setListView fills the string fields, and setupPersonalItem copies them into the
 * views and hides each row whose value is empty.
 */
package cymeTo.personal;

import android.annotation.SuppressLint;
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
 * 選手紹介画面の表示を担うFragmentクラス
 * 選手プロフィール・バー・経歴画像で構成される
 *
 */
public class PersonalDetailFragment extends Fragment {
	private Globals gl;
	private AQuery aq;
	private HashMap<String, String> Personal;
	private View rootView;
	/**
	 * The text fields start empty, so any value the JSON does not supply counts as missing and its
	 * row is hidden. The two image URLs stay null until a non-empty file name arrives.
	 */
	private String personalName = "", height = "", weight = "", age = "", birthday = "", description = "", career = "", birthplace = "", personalProfileImage, personalCareerImage;
	

	/**
	 * 新たにフラグメントを作る
	 * @return 選手紹介画面フラグメント
	 */
	public static PersonalDetailFragment newInstance() {
		PersonalDetailFragment fragment = new PersonalDetailFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// This is created here because onAttach runs before onCreateView, and every method called
		// from onCreateView reads gl.
		gl = new Globals();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_detail_view, container, false);
		aq = new AQuery(rootView);
		// The theme comes from already stored data and is applied before either request starts.
		// The two requests may finish in any order, since each callback writes only its own views.
		setupColorTheme();
		personalInfoAsyncJson();
		//titlebarの戻るボタンを表示させるための処理
		ActionBar actionBar = getActivity().getActionBar();
		View actionBarRoot = actionBar.getCustomView();
		View titleBack = actionBarRoot.findViewById(R.id.titlebar_back);
		titleBack.setVisibility(View.VISIBLE);
		//バナーのセット
		adBannerAsyncJson();
		return rootView;
	}

	/**
	 * 選手紹介のコンテンツを取得
	 */
	public void personalInfoAsyncJson() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client", gl.getClientID());
		// The only parameter is the client ID. The response arrives later in setListView.
		aq.ajax(gl.getUrlApiPersonal(), params, JSONObject.class, this, "setListView");
	}

	/**
	 * 選手紹介画面のJSON取得
	 *
	 * @param url
	 * @param json
	 * @param status
	 */
	public void setListView(String url, JSONObject json, AjaxStatus status) {
		Log.v("MAGATAMA", "PersonalFragment JSON : " + json);
		// A null json, as on a failed request, leaves every view as the layout defines it, and no
		// row is hidden.
		if (json != null) {
			// getString throws on the first missing key. Fields read before it keep their values
			// and later ones stay empty, so setupPersonalItem, which still runs after the catch,
			// hides their rows.
			try {
				personalName = json.getString("personal_name");
				height = json.getString("disp_height");
				weight = json.getString("disp_weight");
				age = json.getString("disp_age");
				birthday = json.getString("birthday");
				description = json.getString("description");
				career = json.getString("career");
				birthplace = json.getString("birthplace");
				String profileImage = json.getString("personal_file_name");
				// The URL is built only for a non-empty file name, as the image base plus that
				// name. Otherwise the field stays null, and setupPersonalItem shows the fallback
				// icon or hides the career image row.
				if (profileImage != null && profileImage.length() > 0) {
					personalProfileImage = gl.getUrlImgPersonalProfile() + profileImage;
				}
				String careerImage = json.getString("career_file_name");
				if (careerImage != null && careerImage.length() > 0) {
					personalCareerImage = gl.getUrlImgPersonalCareer() + careerImage;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v("MAGATAMA", "プロフィール・経歴情報の読み込みでエラー");
			}
			setupPersonalItem();
		}
	}

	/**
	 * カラーテーマの設定
	 */
	public void setupColorTheme() {
		// カラーテーマ
		ServerAPIColorTheme api = ServerAPIColorTheme.getInstance(getActivity(), new Globals());
		String jsonStr = api.getCurrentData();
		// JSONチェック
		try {
			// Any failure below, such as a missing key or a color string that Color.parseColor
			// rejects, goes to the outer catch and skips the remaining theme steps.
			JSONObject json = new JSONObject(jsonStr);
			JSONObject bg = json.getJSONObject("background");
			if(bg != null) {
				// All four keys are read before type is checked, so each must be present even when
				// only one is used. A value such as "1A2B3C" becomes "#1A2B3C".
				String color = "#" + bg.getString("color");
				String type = bg.getString("type");
				String gradColorStart = "#" + bg.getString("gradation1");
				String gradColorEnd = "#" + bg.getString("gradation2");
				// Type "1" is a solid color and "2" is a top-to-bottom gradient. Any other type
				// changes nothing here, though the optional image below still applies.
				if (type.equals("1")) {
					int bgColor = Color.parseColor(color);
					aq.id(R.id.personal_info_bg).backgroundColor(bgColor);
				} else if (type.equals("2")) {
					int[] colors = {Color.parseColor(gradColorStart), Color.parseColor(gradColorEnd)};
					GradientDrawable bgDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
					aq.id(R.id.personal_info_bg).image(bgDraw);
				}
				String image;
				String fileName = "";
				try {
					// A missing file_name is not an error: fileName stays empty and no image is
					// loaded.
					fileName = bg.getString("file_name");
				} catch (Exception e) {}
				if (fileName.length() > 0) {
					image = gl.getImgTopBackground() + fileName;
					// The image is set on the same view after the color or gradient.
					aq.id(R.id.personal_info_bg).progress(R.id.blank_image).image(image);
				}
			}
		} catch (Exception e) {
			Log.v("MAGATAMA", "PersonalDetailFragment: setupColorTheme error");
		}
	}

	
	/**
	 * 
	 * 選手プロフィール・バー・経歴を画面にセットする
	 */
	private void setupPersonalItem() {
		aq.id(R.id.textViewName).text(personalName);
		aq.id(R.id.textViewDescription).text(description);
		aq.id(R.id.textViewBirthplace).text(birthplace);
		aq.id(R.id.textViewHeight).text(height);
		aq.id(R.id.textViewWeight).text(weight);
		aq.id(R.id.textViewCareer).text(career);
		String disp_birthday = birthday;
		// The age is appended only when present. For example, birthday "B" and age "25" show "B
		// (25)", and with no age the birthday shows alone.
		if (age != "" && age.length() != 0) {
			disp_birthday += " (" + age + ")";
		}
		aq.id(R.id.textViewBirthday).text(disp_birthday);
		// A remote profile image loads with a fade-in and its aspect ratio kept. With no URL, a
		// local icon is shown and forced to 72 by 72.
		if (personalProfileImage != null && personalProfileImage.length() != 0) {
			aq.id(R.id.imageViewPersonalProfileImage).image(personalProfileImage, true, false, 400, R.id.blank_image, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
		} else {
			aq.id(R.id.imageViewPersonalProfileImage).image(R.drawable.footer_icon_i).width(72).height(72);
		}
		if (personalCareerImage != null && personalCareerImage.length() != 0) {
			aq.id(R.id.imageViewPersonalCareerImage).image(personalCareerImage, true, false, 400, R.id.blank_image, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
		}
		// Each empty field hides its whole row, not just the text. These views are inflated fresh
		// in onCreateView, so a hidden row stays hidden only for this view.
		if (description == "" || description.length() == 0) {
			aq.id(R.id.personal_description).visibility(View.GONE);
		}
		if (birthday == "" || birthday.length() == 0) {
			aq.id(R.id.personal_birthday).visibility(View.GONE);
		}
		if (birthplace == "" || birthplace.length() == 0) {
			aq.id(R.id.personal_birthplace).visibility(View.GONE);
		}
		if (height == "" || height.length() == 0) {
			aq.id(R.id.personal_height).visibility(View.GONE);
		}
		if (weight == "" || weight.length() == 0) {
			aq.id(R.id.personal_weight).visibility(View.GONE);
		}
		if (career == "" || career.length() == 0) {
			aq.id(R.id.personal_career).visibility(View.GONE);
		}
		if (personalCareerImage == null || personalCareerImage.length() == 0) {
			aq.id(R.id.personal_career_image).visibility(View.GONE);
		}
	}

	/**
	 * バナーを取得する
	 */
	public void adBannerAsyncJson() {
		//バナーの読み込み	
		Log.v("MAGATAMA", "TopFragment adBannarAsyncJson()");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client", gl.getClientID());
		// The callback is named as a string, so it must match setAdBannarView exactly.
		aq.ajax(gl.getUrlApiAdBanner(), params, JSONArray.class, this, "setAdBannarView");
	}

	/**
	 * 
	 * バナーを画面にセットする
	 * @param url 取得したurl
	 * @param json 取得したJSON urlに該当するデータ
	 * @param status  AjaxStatusクラス
	 * @throws JSONException
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setAdBannarView(String url, JSONArray json, AjaxStatus status) throws JSONException {
		Log.v("MAGATAMA", "TopFragment AdBannerJSON : " + json);
		ArrayList<AdBannerItem> items = new ArrayList<AdBannerItem>();

		int len = 0;
		if (json != null){
			// If a JSONException occurs, the banners parsed before it are kept and the rest are
			// dropped.
			try {
				len = json.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = json.getJSONObject(i);
					AdBannerItem currentItem = new AdBannerItem();

					currentItem.setId(obj.getString("id"));
					currentItem.setName(obj.getString("name"));
					currentItem.setUrl(obj.getString("url"));
					String image = obj.getString("file_name");
					// An empty file name leaves the item with no image URL set.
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

		// Two banners are picked at random. With more than one item, the left index is redrawn
		// until it differs from the right. For example, with len 3 and both indexes 1, it redraws
		// until it gets 0 or 2. With one item, both slots show it.
		Random rnd = new Random();
		int adNumR = rnd.nextInt(len);
		int adNumL = rnd.nextInt(len);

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
		// Banner01 shows the left pick and Banner02 the right. Each click opens WebActivity with
		// that banner's url in EXTRA_UID.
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
