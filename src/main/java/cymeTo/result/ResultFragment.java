/*
 * Shows the match results as a list. onCreate posts the client ID to the result API, and AQuery
 * delivers the JSON array to asyncCallBack, which turns each object into a ResultItem for
 * ResultAdapter. The array is kept in results so that a tap can look up the same row by position
 * and open its detail in place of the list.
 */
package cymeTo.result;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.meisi.ripple20.Globals;
import jp.co.meisi.ripple20.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 対戦結果一覧の表示を担うFragmentクラス
 * 行をタップすると対戦結果ポップアップを表示する
 *
 */
public class ResultFragment extends ListFragment {
	private Globals gl;
	private JSONArray results = new JSONArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gl = new Globals();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client", gl.getClientID());
		new AQuery(getActivity()).ajax(gl.getUrlApiResult(), params, JSONArray.class, this, "asyncCallBack");
	}

	/**
	 * 対戦結果のJSONを一覧にセットする
	 * @param url
	 * @param json 対戦結果の一覧 取得できなければnull
	 * @param status
	 */
	public void asyncCallBack(String url, JSONArray json, AjaxStatus status) {
		if (json != null) {
			// A failed request (null) keeps the earlier array, which starts empty, so the list is
			// then set with no rows.
			results = json;
		}
		ArrayList<ResultItem> items = new ArrayList<ResultItem>();
		try {
			// A missing key ends the loop at that row; the rows before it are still shown and stay
			// aligned with positions in results.
			for (int i = 0; i < results.length(); i++) {
				JSONObject obj = results.getJSONObject(i);
				ResultItem item = new ResultItem();
				item.setTitle(obj.getString("title"));
				item.setDescription(obj.getString("score_own") + "-" + obj.getString("score_enemy"));
				item.setSubTitle(obj.getString("home_and_away_name"));
				// With no enemy the image stays empty, as ResultItem starts it; otherwise enemy
				// "X" gives the server base plus img/schedule/vs_top/X.png.
				if (!obj.getString("enemy").equals("")) {
					item.setImage(gl.getUrlImgScheduleVsTop() + obj.getString("enemy") + ".png");
				}
				item.setBlankFlg("0");
				items.add(item);
			}
		} catch (JSONException e) {
			Log.v("MAGATAMA", "ResultFragment parse error:" + e);
		}
		setListAdapter(new ResultAdapter(getActivity(), items));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			JSONObject obj = results.getJSONObject(position);
			Bundle args = new Bundle();
			args.putInt("parent_id", obj.getInt("parent_id"));
			args.putInt("menu_id", obj.getInt("schedule_id"));
			args.putInt("position", position);
			ResultDetailFragment fragment = ResultDetailFragment.newInstance(obj.getInt("schedule_id"));
			fragment.setArguments(args);
			// Adding to the back stack lets back return to this list.
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
		} catch (JSONException e) {
			Log.v("MAGATAMA", "ResultFragment item error:" + e);
		}
	}
}
