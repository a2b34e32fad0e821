/*
 * Hosts the app's four main pages in one FrameLayout and swaps fragments as the Home4Bt bottom bar
 * reports taps (flags 1–4: home, car, orders, personal). Every new fragment gets the shared wait
 * dialog. The static id records which tab to show and is also written by LoginActivity; onResume
 * rebuilds the fragment for that id. pageid remembers the page currently shown, so tapping the
 * same tab twice does not replace it. The back key opens an exit dialog, and confirming it sends
 * the user home and kills the process.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.BindFragmentActivity;
import com.zaltalia.frame.tag.XML;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.fragment.HomeFragment;
import com.mivazo.fragment.MyCarFragment;
import com.mivazo.fragment.MyOrderFragment;
import com.mivazo.fragment.PersonalFragment;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.widget.Home4Bt;

// 第一个页面，主页面
@SuppressLint({ "Recycle", "NewApi" })
public class MainActivity extends BindFragmentActivity {
	@XML(id = R.id.bot_ly)
	private FrameLayout ly_bot; // 底部的4个按钮
	@XML(id = R.id.fragment_ly)
	private FrameLayout ly_fragment; // 页面内容容器
	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	private Home4Bt bt_bot;
	private NomalDialog d_exit;
	// Obtained at field initialisation and reused for every transaction in this activity.
	private FragmentManager manager = getSupportFragmentManager();
	private WaitDialog d_wait;
	// Shared tab selector: 0 at process start, 1–4 for home, car, orders and personal. Both
	// MainActivity and LoginActivity write it; onResume reads it.
	public static int id = 0;
	// Page index, one less than the tab flag (0–3). onResume sets it to 5, a value no tab uses.
	private int pageid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.activity_main);
	}

	@Override
	public void onBindData() {
		d_wait = new WaitDialog(this);
		d_wait.addTo(ly_main);
		d_exit = new NomalDialog(this);
		d_exit.setTitle("温馨提示");
		d_exit.setContent("您真的要退出嘿+嘿租车吗？");
		d_exit.addTo(ly_main);
		// init must run first, because onResume and onBindListener dereference bt_bot.
		init();
		FragmentTransaction ft = manager.beginTransaction();
		BindFragment fragment = new HomeFragment();
		fragment.setWaitDialog(d_wait);
		// add, not replace: this first HomeFragment goes into the empty container; later switches
		// replace it.
		ft.add(R.id.fragment_ly, fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		// With pageid at 5 no tab's "already shown" check matches. For example, after resuming
		// with id 2 the next tap on tab 2 still replaces MyCarFragment.
		pageid = 5;
		FragmentTransaction ft = manager.beginTransaction();
		// With id 0 no case matches, so the fragment already in the container stays and the bottom
		// bar is not updated.
		switch (id) {
		case 1:
			BindFragment fragment = new HomeFragment();
			fragment.setWaitDialog(d_wait);
			ft.replace(R.id.fragment_ly, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			bt_bot.setClickSel(id); // 初始化动画效果。
			break;
		case 2:
			BindFragment fragment1 = new MyCarFragment();
			fragment1.setWaitDialog(d_wait);
			ft.replace(R.id.fragment_ly, fragment1);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			bt_bot.setClickSel(id); // 初始化动画效果。
			break;
		case 3:
			BindFragment fragment2 = new MyOrderFragment();
			fragment2.setWaitDialog(d_wait);
			ft.replace(R.id.fragment_ly, fragment2);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			bt_bot.setClickSel(id); // 初始化动画效果。
			break;
		case 4:
			BindFragment fragment3 = new PersonalFragment();
			fragment3.setWaitDialog(d_wait);
			ft.replace(R.id.fragment_ly, fragment3);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			bt_bot.setClickSel(id); // 初始化动画效果。
			break;
		}
		super.onResume();
	}

	// A back press with repeat count 0 is consumed to show the exit dialog. A repeated back falls
	// through to super; the home key launches the launcher and kills the process.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("ggggggggggggggggggggggggg", keyCode + "");
		// 按返回键弹出退出确认对话框
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 判断是否是单击按下
													// 以及判断是否有重复事件发生

			d_exit.show();
			return true; // 屏蔽调该事件的后续处理，达到绝对屏蔽back事件的目的。
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {

			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// 杀进程
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		bt_bot = new Home4Bt(ly_bot, this);

	}

	public void onBindListener() {
		// 对话框监听
		d_exit.setOkBtClick(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Confirming exit opens the home screen, then ends this process
						// immediately.
						pageid = 0;
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						// 杀进程
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		d_exit.setNoBtClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d_exit.hide();
			}
		});
		bt_bot.setonclick(new Home4Bt.HomeBtOper() { // 监听底部按钮的监听

					@Override
					public void oper(int flag) {
						// Each branch runs its transaction only if that page is not already shown,
						// then records both pageid and id.
						if (flag == 1) {
							if (pageid != 0) {
								pageid = 0;
								MainActivity.id = 1;
								FragmentTransaction ft = manager
										.beginTransaction();
								BindFragment fragment = new HomeFragment();
								fragment.setWaitDialog(d_wait);
								ft.replace(R.id.fragment_ly, fragment);
								ft.setTransition(FragmentTransaction.TRANSIT_NONE);
								ft.addToBackStack(null);
								ft.commit();
							}
						} else if (flag == 2) {
							if (pageid != 1) {
								pageid = 1;
								MainActivity.id = 2;
								FragmentTransaction ft = manager
										.beginTransaction();
								BindFragment fragment = new MyCarFragment();
								fragment.setWaitDialog(d_wait);
								ft.replace(R.id.fragment_ly, fragment);
								ft.addToBackStack(null);
								ft.commit();
							}
						} else if (flag == 3) {

							// The order tab needs a logged-in user. Otherwise LoginActivity opens
							// with FROM_ACTIVITY 1, and pageid and id stay as they were until
							// LoginActivity sets id to 1.
							if (HeiCarApplication.user.isNull()) {
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra(LoginActivity.FROM_ACTIVITY, 1);
								startActivity(intent);
								overridePendingTransition(R.anim.alpha_in,
										R.anim.no_anim);
							} else {
								if (pageid != 2) {
									pageid = 2;
									MainActivity.id = 3;
									FragmentTransaction ft = manager
											.beginTransaction();
									BindFragment fragment = new MyOrderFragment();
									fragment.setWaitDialog(d_wait);
									ft.replace(R.id.fragment_ly, fragment);
									ft.addToBackStack(null);
									ft.commit();
								}
							}

						} else {
							// Any flag other than 1–3, including 4, lands here and shows
							// PersonalFragment.
							if (pageid != 3) {
								pageid = 3;
								MainActivity.id = 4;
								FragmentTransaction ft = manager
										.beginTransaction();

								BindFragment fragment = new PersonalFragment();
								fragment.setWaitDialog(d_wait);
								ft.replace(R.id.fragment_ly, fragment);
								ft.addToBackStack(null);
								ft.commit();
							}
						}
					}
				});
	}

}
