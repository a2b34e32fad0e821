/*
 * Shows the account and settings screen. It reads the stored user from the local SQLite helper,
 * shows either the login/register panel or a greeting, and binds an eight-row settings list
 * through SetAdapter. getData rebuilds that view state. It runs in onBindData, in onStart,
 * whenever a broadcast with action BROAD arrives, and after logout. Item clicks are dispatched by
 * list position into activities, the version check, the call dialog or the logout dialog. The
 * is_login flag and the arr rows are shared between the refresh code and the click handlers.
 */
package com.mivazo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.BObject;
import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.adapter.Data;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.system.SystemParams;
import com.mivazo.activity.ChangePasswordActivity;
import com.mivazo.activity.EditConsigneeAddressActivity;
import com.mivazo.activity.FlashVersionActivity;
import com.mivazo.activity.LoginActivity;
import com.mivazo.activity.RegisterActivity;
import com.mivazo.activity.WebViewActivity;
import com.mivazo.adapter.SetAdapter;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.Bot2BtsDialog;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.heicar.WebService;
import com.mivazo.widget.XListViewWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BindFragment {

	@XML(id = R.id.btn_login)
	private Button _btn_login;

	@XML(id = R.id.btn_register)
	private Button _btn_register;

	@XML(id = R.id.ly_unlogin)
	private LinearLayout _ly_unlogin;

	@XML(id = R.id.ly_login)
	private LinearLayout _ly_login;
	
	@XML(id = R.id.tv_userName)
	private TextView _tv_userName;

	@XML(id = R.id.list_v)
	private XListViewWidget _list_v;

	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;

	private SQlite sQlite;


	private BObject user;

	private JSONArray arr;

	/**
	 * Broadcast action that makes this fragment re-read the user and rebuild the list; any sender
	 * using this action string triggers getData.
	 */
	public final static String BROAD = SystemParams.PACKAGE_NAME
			+ ".fragment.PersonalFragment";
	private BroadcastReceiver receiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	/**
	 * Starts true but is overwritten by every getData call before initData reads it, so the logout
	 * row's "show" flag always matches the current user.
	 */
	private boolean is_login =true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.personal_fragment, container);
	}

	@Override
	public void onBindData() {
		
		// getData depends on this helper and on the bound views, so onStart and the receiver
		// assume onBindData has already run.
		sQlite = new SQlite(getActivity(), "heicar_db");
		
		IntentFilter filter = new IntentFilter(BROAD);
		// Registered against the host activity and paired with the unregister in onDestroy.
		getActivity().registerReceiver(receiver1, filter);

		// Pull-to-load is enabled while pull-to-refresh is disabled; refreshing happens only
		// through getData.
		_list_v.setPullLoadEnable(true);
		_list_v.setPullRefreshEnable(false);
		
		waitDialog = new WaitDialog(getActivity());
		
		// The call dialog gets its number later, from the tapped row's "desc" in case 7, through
		// setBt1; only the cancel button is fixed here.
		d_tel = new Bot2BtsDialog(getActivity());
		d_tel.addTo(_ly_main);
		d_tel.setTextVisibility(View.VISIBLE);
		d_tel.setText("您确定要拨打此客服电话吗？");
		d_tel.setBt2(R.drawable.shape_register_bt_x, "取消");

		exitDialog = new NomalDialog(getActivity());
		exitDialog.setTitle("温馨提示");
		exitDialog.setContent("您确定要退出登录吗？");
		exitDialog.addTo(_ly_main);
		
		waitDialog.addTo(_ly_main);
		
		// First fill of the panels and list once the views and dialogs exist.
		getData();
	}
	
	@Override
	public void onDestroy() {
		if(receiver1 != null) {
			getActivity().unregisterReceiver(receiver1);
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		// Refreshes on every return to the screen, so a login made in LoginActivity is reflected
		// when this fragment comes back.
		getData();
		super.onStart();
	}

	/**
	 * Chooses which header panel is shown from the stored user, then rebuilds arr and rebinds it.
	 * is_login must be set before initData, because initData copies it into the last row.
	 */
	private void getData() {
		
		user = sQlite.getUser();
		
		if(user.isNull()){
			_ly_unlogin.setVisibility(View.VISIBLE);
			_ly_login.setVisibility(View.GONE);
			is_login = false;
		}else{
			_ly_unlogin.setVisibility(View.GONE);
			_ly_login.setVisibility(View.VISIBLE);
			is_login = true;
			_tv_userName.setText(user.getString("nick_name")+", 您好");
		}
		
		try {
			initData();
			// arr is replaced on each call, and the click listener reads whatever array was bound
			// last.
			Data.bind(getActivity(), "SetItem", _list_v, SetAdapter.class, arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private Bot2BtsDialog d_tel;
	private WaitDialog waitDialog;
	private NomalDialog exitDialog;
	
	/**
	 * Builds eight rows in display order; list position p maps to arr index p - 1. The first and
	 * third rows carry top 15, show_top_line true and margin 0; the others carry 0, false and 50.
	 */
	private void initData() throws JSONException {
		// A missing "PHONE" entry gives an empty desc, which the call row treats as "number not
		// available".
		SharedPreferences pref = getActivity().getSharedPreferences("PHONE", Context.MODE_PRIVATE);
		arr = new JSONArray();
		JSONObject js = new JSONObject();
		js.put("headImage", R.drawable.icon_set_01);
		js.put("name", "收货地址");
		js.put("show_top_line", true);
		js.put("show_right", true);
		js.put("top", 15);
		js.put("show", true);
		js.put("setleftmargin", 0);
		arr.put(js);

		JSONObject js1 = new JSONObject();
		js1.put("headImage", R.drawable.icon_set_02);
		js1.put("name", "修改密码");
		js1.put("show_top_line", false);
		js1.put("show_right", true);
		js1.put("top", 0);
		js1.put("show", true);
		js1.put("setleftmargin", 50);
		arr.put(js1);

		JSONObject js2 = new JSONObject();
		js2.put("headImage", R.drawable.icon_set_03);
		js2.put("name", "检查更新");
		js2.put("show_top_line", true);
		js2.put("show_right", true);
		js2.put("show", true);
		js2.put("top", 15);
		js2.put("setleftmargin", 0);
		arr.put(js2);

		JSONObject js3 = new JSONObject();
		js3.put("headImage", R.drawable.icon_set_04);
		js3.put("name", "技术支持");
		js3.put("show_top_line", false);
		js3.put("show_right", true);
		js3.put("show", true);
		js3.put("top", 0);
		js3.put("setleftmargin", 50);
		arr.put(js3);

		JSONObject js4 = new JSONObject();
		js4.put("headImage", R.drawable.icon_set_05);
		js4.put("name", "关于我们");
		js4.put("show_top_line", false);
		js4.put("show_right", true);
		js4.put("show", true);
		js4.put("top", 0);
		js4.put("setleftmargin", 50);
		arr.put(js4);
		
		JSONObject js5 = new JSONObject();
		js5.put("headImage", R.drawable.icon_set_06);
		js5.put("name", "退车/丢车说明");
		js5.put("show_top_line", false);
		js5.put("show_right", true);
		js5.put("top", 0);
		js5.put("show", true);
		js5.put("setleftmargin", 50);
		arr.put(js5);

		JSONObject js6 = new JSONObject();
		js6.put("headImage", R.drawable.icon_set_07);
		js6.put("name", "一键拨打");
		js6.put("show_top_line", false);
		js6.put("show_right", true);
		js6.put("show", true);
		js6.put("top", 0);
		// Only the call row sets set_font, and only it carries a desc value.
		js6.put("set_font", 2);
		js6.put("desc", pref.getString("PHONE", ""));
		js6.put("setleftmargin", 50);
		arr.put(js6);
	
		JSONObject js7 = new JSONObject();
		js7.put("headImage", R.drawable.icon_set_08);
		js7.put("name", "退出登录");
		js7.put("show_top_line", false);
		js7.put("show_right", true);
		// Hidden when no user is stored, so position 8 is only offered to a logged-in user.
		js7.put("show", is_login);
		js7.put("top", 0);
		js7.put("setleftmargin", 50);
		arr.put(js7);
	}

	@Override
	public void onBindListener() {
		_btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.alpha_in,
						R.anim.no_anim);
			}
		});

		_btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.alpha_in,
						R.anim.no_anim);
			}
		});
		
		_list_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Clicks are handled only when the list widget reports isItemClick as true;
				// otherwise the tap is ignored.
				if(_list_v.isItemClick()){
					JSONObject object = null;
					try {
						// list positions start after the header row
						object = arr.getJSONObject(position-1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Cases follow the row order from initData, for example tapping "检查更新", the
					// third row, gives position 3 and arr index 2.
					switch (position) {
					case 1:
						// The address and password rows need a user; without one the tap opens
						// LoginActivity and returns before the target screen.
						if(!is_login){
							Intent intent1 = new Intent(getActivity(), LoginActivity.class);
							getActivity().startActivity(intent1);
							getActivity().overridePendingTransition(R.anim.alpha_in,
									R.anim.no_anim);
							return;
						}
						Intent intent = new Intent(getActivity(), EditConsigneeAddressActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
						break;
					case 2:
						if(!is_login){
							Intent intent1 = new Intent(getActivity(), LoginActivity.class);
							getActivity().startActivity(intent1);
							getActivity().overridePendingTransition(R.anim.alpha_in,
									R.anim.no_anim);
							return;
						}
						Intent intent2 = new Intent(getActivity(), ChangePasswordActivity.class);
						startActivity(intent2);
						getActivity().overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
						break;
					case 3:
						// The wait dialog is hidden on both the error path and the success path of
						// the version request.
						waitDialog.show();
						new WebService(getActivity()).getVersionCode(SystemParams.VERSION, new OnWebCallback() {

							@Override
							public void onException() {
								waitDialog.hide();
								PbUtil.showMsg(getActivity(), Const.SERVICE_DOWN);
							}

							@Override
							public void onCallback(JSONObject obj) throws JSONException {
								waitDialog.hide();
								// Only state "2" opens FlashVersionActivity, passing the returned
								// url as DATA; any other state shows the up-to-date message.
								if (obj.getString("state").equals("2")) {
									Intent intent = new Intent(getActivity(), FlashVersionActivity.class);
									intent.putExtra("DATA", obj.getString("url"));
									startActivity(intent);
									getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
								} else {
									PbUtil.showMsg(getActivity(), "当前版本已是最新版本！");
								}
							}
						});
						break;
					case 4:
						// Rows 4 to 6 share WebViewActivity and differ only in TYPE (1, 2, 4) and
						// TITLE.
						Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
						intent3.putExtra("TYPE", 1);
						intent3.putExtra("TITLE", "技术支持");
						startActivity(intent3);
						getActivity().overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
						break;
					case 5:
						Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
						intent4.putExtra("TYPE", 2);
						intent4.putExtra("TITLE", "关于我们");
						startActivity(intent4);
						getActivity().overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
						break;
					case 6:
						Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
						intent5.putExtra("TYPE", 4);
						intent5.putExtra("TITLE", "退车说明");
						startActivity(intent5);
						getActivity().overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
						break;
					case 7:
						try {
							// An empty desc means no number was saved under "PHONE", so the dialog
							// is not shown.
							if("".equals(object.getString("desc"))){
								PbUtil.showMsg(getActivity(), "获取联系电话失败，请检查网络！");
								return;
							}
							// Puts the number on the dialog's confirm button before showing it.
							d_tel.setBt1(R.drawable.shape_dialog_bt_sel, object.getString("desc"));
							d_tel.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 8:
						exitDialog.show();
						break;
					default:
						break;
					}	
				}			
			}
		});
		
		d_tel.setBt1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately without the dialer screen, and Android requires
				// the CALL_PHONE permission for it.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + d_tel.getPhone())));
				d_tel.hide();
			}
		});
		
		d_tel.setBt2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d_tel.hide();
			}
		});
		
		exitDialog.setOkBtClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After loginOut clears the stored user, getData swaps back to the login panel,
				// sets is_login false and rebuilds the list with the logout row's show flag false.
				exitDialog.hide();
				sQlite.loginOut();
				getData();
			}
		});
		
		exitDialog.setNoBtClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.hide();
			}
		});

	}
}
