/*
 * Sets up the title bar and footer, shows ResultFragment in R.id.container on first start, and
 * starts fetching the colour theme. Screens opened later replace the container content and are
 * added to the back stack, which the title back button and both footer buttons drive.
 */
package jp.co.meisi.ripple20;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cymeTo.api.ServerAPIColorTheme;
import cymeTo.personal.PersonalDetailFragment;
import cymeTo.result.ResultFragment;

/**
 * 
 * 起動画面
 * タイトルバー・対戦結果一覧・フッターで構成される
 *
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final FragmentManager fm = getSupportFragmentManager();
		//titlebarのセット　戻るボタンは戻る画面があるときだけ表示する
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.titlebar);
		final View titleBack = actionBar.getCustomView().findViewById(R.id.titlebar_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// This listener only hides the back button, once the stack is empty again.
				if (fm.getBackStackEntryCount() == 0) {
					titleBack.setVisibility(View.GONE);
				}
			}
		});
		//フッター　試合結果は一覧に戻り、選手紹介は選手紹介画面を重ねる
		findViewById(R.id.footer_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the result
				// list, which was added without the back stack.
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		findViewById(R.id.footer_personal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fm.beginTransaction().replace(R.id.container, PersonalDetailFragment.newInstance()).addToBackStack(null).commit();
			}
		});
		// On re-creation the fragment manager restores the list itself; adding it again would
		// stack a second one.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.container, new ResultFragment()).commit();
		}
		//カラーテーマをサーバから取得する
		ServerAPIColorTheme.getInstance(this, new Globals()).requestData();
	}
}
