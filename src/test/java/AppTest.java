/*
 * Runs the app under Robolectric against a fresh ApiServer for each test, whose port is put in the
 * ripple20.server property before any Globals is built. AQuery delivers network answers on the
 * main looper, so every check first spins that looper through waitFor until the screen is filled
 * in. start, loaded and waitFor are static so that Launch can reuse them. Expected texts come from
 * the sample content in stubs/server/data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cymeTo.api.ServerAPIColorTheme;
import cymeTo.personal.PersonalDetailFragment;
import cymeTo.result.ResultAdapter;
import cymeTo.result.ResultDetailFragment;
import cymeTo.result.ResultItem;
import cymeTo.webview.WebActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.co.meisi.ripple20.Globals;
import jp.co.meisi.ripple20.MainActivity;
import jp.co.meisi.ripple20.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's screens through MainActivity against the stub API server on its sample content. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private HttpServer server;
	private MainActivity activity;

	/** Each test has its own port, so no image that another test left loading is shared. */
	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static HttpServer startServer() throws Exception {
		HttpServer server = ApiServer.start(0, Paths.get("stubs/server/data"));
		// Port 0 lets the system pick a free port. The actual port is read back and set before the
		// activity is built, since Globals reads the property in its constructor.
		System.setProperty("ripple20.server", "http://localhost:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of idling plus a 10 ms sleep give the 10 s limit; the final assert fails the
		// test if done never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the app and waits until its result list is shown. */
	static MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		// The sample results have three rows. Waiting on the first row's image as well means both
		// the list and its image loading have gone through.
		waitFor(() -> list.getChildCount() == 3 && loaded(list.getChildAt(0), R.id.menu_list_img));
		return activity;
	}

	static boolean loaded(View root, int id) {
		return ((ImageView) root.findViewById(id)).getDrawable() != null;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void openProfile() throws Exception {
		activity = start();
		// Waits until the colour theme is stored, so the profile screen finds it when it is built.
		waitFor(() -> !ServerAPIColorTheme.getInstance(activity, new Globals()).getCurrentData().isEmpty());
		activity.findViewById(R.id.footer_personal).performClick();
		waitFor(() -> activity.findViewById(R.id.textViewHeight) != null && text(R.id.textViewHeight).length() > 0
				&& loaded(activity.getWindow().getDecorView(), R.id.imageViewPersonalProfileImage));
	}

	@Test
	public void resultListShowsARowPerResult() throws Exception {
		activity = start();
		View row = ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0);
		assertEquals("第1節 vs 神戸", ((TextView) row.findViewById(R.id.menu_list_title)).getText().toString());
		assertEquals("スコア 3-1 （ホーム）", ((TextView) row.findViewById(R.id.menu_list_descr)).getText().toString());
		// The back button stays hidden while only the list is shown.
		assertEquals(View.GONE, visibility(R.id.titlebar_back));
	}

	@Test
	public void tapOnARowShowsThatResultAndBackReturnsToTheList() throws Exception {
		activity = start();
		ShadowLog.clear();
		ListView list = activity.findViewById(android.R.id.list);
		// Position 1 is the second sample result, whose detail the asserts below read.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ResultDetailFragment.newInstance(11); // another detail made before this one shows
		waitFor(() -> activity.findViewById(R.id.result_score) != null && text(R.id.result_score).length() > 0
				&& loaded(activity.getWindow().getDecorView(), R.id.menu_detail_imgView));
		assertEquals("第2節 vs 大阪", text(R.id.schedule_game));
		assertEquals("0 対 2", text(R.id.result_score));
		assertEquals("大阪スタジアム(アウェイ)", text(R.id.menu_detail_descr));
		assertEquals("2026-04-12 18:00", text(R.id.schedule_datetime_text));
		((ResultDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).asyncCallBack(null, null, null);
		assertEquals("0 対 2", text(R.id.result_score));
		// The analytics stub logs every hit under the tag EasyTracker; the screen name field &cd
		// of the first hit must be resultDetail.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("&cd=resultDetail"));
		assertEquals(View.VISIBLE, visibility(R.id.titlebar_back));
		activity.findViewById(R.id.titlebar_back).performClick();
		waitFor(() -> activity.findViewById(android.R.id.list) != null);
		assertEquals(View.GONE, visibility(R.id.titlebar_back));
	}

	@Test
	public void profileShowsItsFieldsHidesEmptyRowsAndTakesTheTheme() throws Exception {
		openProfile();
		assertEquals("山田 太郎", text(R.id.textViewName));
		// The birthday ends with the age in parentheses when disp_age is given; the next test
		// clears it.
		assertEquals("2001年4月2日 (25)", text(R.id.textViewBirthday));
		assertEquals(View.VISIBLE, visibility(R.id.personal_height));
		assertEquals(View.GONE, visibility(R.id.personal_birthplace));
		assertEquals(View.VISIBLE, visibility(R.id.personal_career_image));
		// With the sample theme stored, the profile background is a GradientDrawable.
		assertTrue(((ImageView) activity.findViewById(R.id.personal_info_bg)).getDrawable() instanceof GradientDrawable);
	}

	@Test
	public void profileWithoutImageShowsTheIconAndAMissingKeyHidesTheRowsAfterIt() throws Exception {
		activity = start();
		PersonalDetailFragment fragment = PersonalDetailFragment.newInstance();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		// Runs the replace now, so the fragment's views exist before setListView is called
		// directly.
		activity.getSupportFragmentManager().executePendingTransactions();
		JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/1/personal.json")), "UTF-8"));
		// Clearing personal_file_name must show the footer_icon_i icon 72 px wide, and clearing
		// disp_age drops the age from the birthday.
		fragment.setListView(null, json.put("personal_file_name", "").put("disp_age", ""), null);
		ImageView image = activity.findViewById(R.id.imageViewPersonalProfileImage);
		assertEquals(R.drawable.footer_icon_i, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(72, image.getLayoutParams().width);
		assertEquals("2001年4月2日", text(R.id.textViewBirthday));
		fragment = PersonalDetailFragment.newInstance();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// Without the career key, the career row and the career image row are both hidden.
		json.remove("career");
		fragment.setListView(null, json, null);
		assertEquals(View.GONE, visibility(R.id.personal_career));
		assertEquals(View.GONE, visibility(R.id.personal_career_image));
	}

	@Test
	public void solidColourThemeColoursBothScreens() throws Exception {
		openProfile();
		// Type "1" with color "123456" must give a plain ColorDrawable of 0xFF123456, the same
		// colour made fully opaque.
		JSONObject theme = new JSONObject("{\"background\":{\"type\":\"1\",\"color\":\"123456\",\"gradation1\":\"\",\"gradation2\":\"\"}}");
		// Stores this theme directly over the one fetched from the server, before each screen
		// re-reads it.
		ServerAPIColorTheme.getInstance(activity, new Globals()).setData(null, theme, null);
		((PersonalDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).setupColorTheme();
		assertEquals(0xFF123456, ((ColorDrawable) activity.findViewById(R.id.personal_info_bg).getBackground()).getColor());
		activity.findViewById(R.id.footer_result).performClick();
		// The result footer pops back to the list, which is rebuilt, so the wait is for its three
		// rows again.
		waitFor(() -> activity.findViewById(android.R.id.list) != null && ((ListView) activity.findViewById(android.R.id.list)).getChildCount() == 3);
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// One idle runs the pending fragment transaction, so the detail's views exist before its
		// theme is applied.
		shadowOf(Looper.getMainLooper()).idle();
		((ResultDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).setupColorTheme();
		assertEquals(0xFF123456, ((ColorDrawable) activity.findViewById(R.id.menu_detail_bg).getBackground()).getColor());
	}

	@Test
	public void bannersAreTwoDifferentOnesThatOpenTheirUrl() throws Exception {
		openProfile();
		// Both banner images must have loaded before the banners are tapped.
		waitFor(() -> loaded(activity.getWindow().getDecorView(), R.id.Banner01) && loaded(activity.getWindow().getDecorView(), R.id.Banner02));
		activity.findViewById(R.id.Banner01).performClick();
		// getNextStartedActivity hands out the started intents one at a time, so each click is
		// read right after it.
		Intent first = shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.Banner02).performClick();
		String second = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_UID);
		String url = first.getStringExtra(Intent.EXTRA_UID);
		assertNotEquals(url, second);
		// The two banners must be distinct picks from the three sample ads.
		assertTrue(Arrays.asList("https://example.com/ad1", "https://example.com/ad2", "https://example.com/ad3").containsAll(Arrays.asList(url, second)));
		assertEquals(WebActivity.class.getName(), first.getComponent().getClassName());
		// Starting WebActivity with the first intent must load the same URL in its WebView, the
		// only child of the content view.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, first).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void blankRowCannotBeTappedAndARowWithoutImageShows() {
		ResultItem blank = new ResultItem();
		blank.setBlankFlg("1");
		ResultItem noImage = new ResultItem();
		noImage.setBlankFlg("0");
		noImage.setImage(null);
		// The adapter is built on its own, with neither an activity nor a server.
		ResultAdapter adapter = new ResultAdapter(RuntimeEnvironment.getApplication(), new java.util.ArrayList<>(Arrays.asList(blank, noImage)));
		assertFalse(adapter.isEnabled(0));
		// A row with a null image hides its loading spinner instead of waiting for an image.
		assertEquals(View.INVISIBLE, adapter.getView(1, null, null).findViewById(R.id.menu_loading_progress).getVisibility());
	}
}
