/*
 * Screen for editing the user's consignee (delivery) address, shown as a nine-row settings list
 * backed by one JSONArray whose rows are filled from the logged-in user and the stored address.
 * Taps on rows open either a text-edit screen (results return through onActivityResult) or an
 * in-layout dialog, and every edit writes the row's "desc" and rebinds the whole list. Save checks
 * that every row is non-empty, asks for confirmation, then sends rows 1 to 8 to the web service.
 * On success the same values are written to SQLite, the global address is reloaded from there, a
 * broadcast is sent and the screen closes.
 */
package com.mivazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.adapter.Data;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.adapter.SetAdapter;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.AreaDialog;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.dialog.SchoolDayDialog;
import com.mivazo.dialog.SexDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.heicar.WebService;
import com.mivazo.listener.ItemClickListener;
import com.mivazo.widget.XListViewWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址
 */
public class EditConsigneeAddressActivity extends BaseActivity {
	@XML(id = R.id.back_im)
	private ImageView _back_im;
	@XML(id = R.id.list_v)
	private XListViewWidget _list_v;
	@XML(id = R.id.tv_save)
	private TextView _tv_save;
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	/**
	 * Rows in fixed order, indexes 0 to 8: user name, name, sex, ID card, phone, area, school,
	 * department, grade. Every handler reads or writes by these indexes, so reordering rows in
	 * initData means updating all of them.
	 */
	private JSONArray array;
	private SexDialog sexDialog;
	private AreaDialog areaDialog;
	private WaitDialog waitDialog;
	private NomalDialog sureDialog;
	/**
	 * Snapshot of every row's desc taken on confirm; the web callback reads it again for the local
	 * save, so it must not change while the request is in flight.
	 */
	private List<String> values = new ArrayList<String>();
	private SchoolDayDialog schoolDayDialog;
	/**
	 * Last year picked in the year dialog, without the "年" suffix that the row text gets.
	 */
	private String school_day = "";
	private SQlite sQlite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		// The activity registers with ActivityControler before the base class inflates the layout.
		super.onCreate(savedInstanceState, R.layout.activity_consignee_address);
	}

	@Override
	public void onBindData() {
		sQlite = new SQlite(context(), "heicar_db");
		waitDialog = new WaitDialog(context());
		sexDialog = new SexDialog(context());
		areaDialog = new AreaDialog(EditConsigneeAddressActivity.this);
		sureDialog = new NomalDialog(context());
		sureDialog.setTitle("保存提示");
		sureDialog.setContent("您确定保存收货地址码？");
		schoolDayDialog = new SchoolDayDialog(context());

		// The dialogs are attached to the root layout rather than shown as separate windows, so
		// they must be added before any listener calls show().
		schoolDayDialog.addTo(_ly_main);
		waitDialog.addTo(_ly_main);
		sureDialog.addTo(_ly_main);
		sexDialog.addTo(_ly_main);
		areaDialog.addTo(_ly_main);
		try {
			// initData must run before the bind, or the adapter would get a null array.
			initData();
			Data.bind(EditConsigneeAddressActivity.this, "SetItem", _list_v,
					SetAdapter.class, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onBindData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example after backing out of the edit screen, leaves the rows
		// unchanged and also skips the super call.
		if (data != null) {
			// The request code is the array index of the row that launched the editor (list
			// position minus one), so case 1 writes the name and case 3 the ID card.
			switch (requestCode) {
			case 1:
				try {
					JSONObject object = array.getJSONObject(1);
					object.put("desc", data.getStringExtra("DATA"));
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					JSONObject object = array.getJSONObject(3);
					object.put("desc", data.getStringExtra("DATA"));
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					JSONObject object = array.getJSONObject(6);
					object.put("desc", data.getStringExtra("DATA"));
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					JSONObject object = array.getJSONObject(7);
					object.put("desc", data.getStringExtra("DATA"));
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				try {
					JSONObject object = array.getJSONObject(8);
					object.put("desc", data.getStringExtra("DATA"));
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rows whose "top" is 15 and show_top_line is true (user name and phone) begin a new visual
	 * group. setleftmargin 0 versus 50 sets the divider indent for the rows that follow. Every
	 * desc falls back to "" when no data exists, which the save check treats as unfilled.
	 */
	private void initData() throws JSONException {
		array = new JSONArray();
		JSONObject js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_01);
		js.put("name", "用户名");
		js.put("show_top_line", true);
		js.put("show_right", false);
		js.put("top", 15);
		js.put("setleftmargin", 0);
		// Row 0 is taken from the user record, not the saved address; it is never editable here,
		// yet the save check still requires it.
		if (!HeiCarApplication.user.isNull()) {
			js.put("desc", HeiCarApplication.user.getString("nick_name"));
		} else {
			js.put("desc", "");
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_02);
		js.put("name", "姓名");
		js.put("show_top_line", false);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("show_right", true);
			js.put("desc", HeiCarApplication.consignee_address.getString("name"));
		} else {
			js.put("desc", "");
			js.put("show_right", true);
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_03);
		js.put("name", "性别");
		js.put("show_top_line", false);
		js.put("show_right", true);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc", HeiCarApplication.consignee_address.getString("sex"));
		} else {
			js.put("desc", "");
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_04);
		js.put("name", "身份证号");
		js.put("show_top_line", false);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		// Once an address exists, the ID card row hides its arrow, and the click handler opens the
		// editor only while this desc is empty. The ID number therefore cannot be changed after it
		// is first saved.
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc",
					HeiCarApplication.consignee_address.getString("idCardNumber"));
			js.put("show_right", false);
		} else {
			js.put("show_right", true);
			js.put("desc", "");
		}
		
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_05);
		js.put("name", "手机号码");
		js.put("show_top_line", true);
		js.put("show_right", false);
		js.put("top", 15);
		js.put("setleftmargin", 0);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc",
					HeiCarApplication.consignee_address.getString("phoneNumber"));
		} else {
			js.put("desc", "");
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_06);
		js.put("name", "所在地区");
		js.put("show_top_line", false);
		js.put("show_right", true);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc", HeiCarApplication.consignee_address.getString("area"));
		} else {
			js.put("desc", "");
		}

		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_07);
		js.put("name", "学校/地址");
		js.put("show_top_line", false);
		js.put("show_right", true);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc", HeiCarApplication.consignee_address.getString("school"));
		} else {
			js.put("desc", "");
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_08);
		js.put("name", "系别/职业");
		js.put("show_top_line", false);
		js.put("show_right", true);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc",
					HeiCarApplication.consignee_address.getString("department"));
		} else {
			js.put("desc", "");
		}
		array.put(js);
		js = new JSONObject();
		js.put("headImage", R.drawable.icon_address_09);
		js.put("name", "入学年份");
		js.put("show_top_line", false);
		js.put("show_right", true);
		js.put("top", 0);
		js.put("setleftmargin", 50);
		if (!HeiCarApplication.consignee_address.isNull()) {
			js.put("desc", HeiCarApplication.consignee_address.getString("grade"));
		} else {
			js.put("desc", "");
		}

		array.put(js);
	}

	@Override
	public void onBindListener() {
		_list_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clicks are acted on only when the list widget reports isItemClick().
				if (_list_v.isItemClick()) {
					JSONObject object = null;
					try {
						// List positions are one-based relative to the array: position 2 maps to
						// index 1 (name).
						object = array.getJSONObject(position - 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (position) {
					case 2:
						try {
							Intent intent = new Intent(context(),
									EditNickNameActivity.class);
							intent.putExtra("TYPE", EditNickNameActivity.NAME);
							intent.putExtra("DATA", object.getString("desc"));
							// Passing position - 1 as the request code lets onActivityResult find
							// the same row without a lookup.
							startActivityForResult(intent, position - 1);
							overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						sexDialog.show();
						break;
					case 4:
						try {
							// The editor opens only when no ID number is stored yet.
							if ("".equals(object.getString("desc"))) {
								Intent intent = new Intent(context(),
										EditNickNameActivity.class);
								intent.putExtra("TYPE", EditNickNameActivity.ID_CARD);
								intent.putExtra("DATA", object.getString("desc"));
								startActivityForResult(intent, position - 1);
								overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 6:
						areaDialog.show();
						break;
					case 7:
						try {
							Intent intent = new Intent(context(), EditNickNameActivity.class);
							intent.putExtra("TYPE", EditNickNameActivity.SCHOOL);
							intent.putExtra("DATA", object.getString("desc"));
							startActivityForResult(intent, position - 1);
							overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 8:
						try {
							Intent intent = new Intent(context(),
									EditNickNameActivity.class);
							intent.putExtra("TYPE", EditNickNameActivity.DEPARTMENT);
							intent.putExtra("DATA", object.getString("desc"));
							startActivityForResult(intent, position - 1);
							overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 9:
						try {
							schoolDayDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		});

		sexDialog.setOkclick(new ItemClickListener() {
			@Override
			public void click(View v) {
				sexDialog.hide();
				try {
					// Index 2 is the sex row; the list is rebound so the new text appears.
					JSONObject object = array.getJSONObject(2);
					object.put("desc", sexDialog.getSex());
					Data.bind(context(), "SetItem", _list_v, SetAdapter.class,
							array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		areaDialog.setOkclick(new ItemClickListener() {
			@Override
			public void click(View v) {
				String consignee_address = areaDialog.getArea();
				areaDialog.hide();
				try {
					JSONObject object = array.getJSONObject(5);
					// A null or empty area from the dialog is stored as "", which makes save
					// reject the form.
					if (!"".equals(consignee_address)
							&& consignee_address != null) {
						object.put("desc", consignee_address);
					} else {
						object.put("desc", "");
					}
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		_back_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.alpha_out, R.anim.no_anim);
			}
		});

		_tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks all nine rows in order and stops at the first empty desc with a message,
				// so the confirm dialog appears only when every row has text. A row that throws
				// JSONException is skipped, not counted as empty.
				for (int i = 0; i < array.length(); i++) {
					try {
						if ("".equals(array.getJSONObject(i).getString("desc"))
								|| array.getJSONObject(i).getString("desc") == null) {
							PbUtil.showMsg(EditConsigneeAddressActivity.this, "请将信息填写完整！");
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				sureDialog.show();
			}
		});

		sureDialog.setOkBtClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sureDialog.hide();
				values.clear();
				// Rebuilds values from scratch so that index i holds row i's desc.
				for (int i = 0; i < array.length(); i++) {
					try {
						values.add(array.getJSONObject(i).getString("desc"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Index 0 (user name) is left out; indexes 1 to 8 map in order to name, sex, ID
				// card, phone, area, school, department, grade.
				saveConsigneeAddress(values.get(1), values.get(2), values.get(3),
						values.get(4), values.get(5), values.get(6),
						values.get(7), values.get(8));
			}
		});

		sureDialog.setNoBtClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sureDialog.hide();
			}
		});

		schoolDayDialog.setOkclick(new ItemClickListener() {
			@Override
			public void click(View v) {
				schoolDayDialog.hide();
				// The grade row stores the year with "年" appended, so a pick of 2015 shows and is
				// saved as "2015年".
				school_day = schoolDayDialog.getBirh();
				try {
					JSONObject object = array.getJSONObject(8);
					if (!"".equals(school_day) && school_day != null) {
						object.put("desc", school_day + "年");
					} else {
						object.put("desc", "");
					}
					Data.bind(EditConsigneeAddressActivity.this, "SetItem",
							_list_v, SetAdapter.class, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		super.onBindListener();
	}

	/**
	 * 保存用户收货地址
	 */
	protected void saveConsigneeAddress(String name, String sex,
			String idCardNumber, String phoneNumber, String area, String school,
			String department, String grade){
		// The wait dialog stays up until either callback hides it.
		waitDialog.show();
		// The request is keyed by the current user's user_id.
		new WebService(context()).changeAddress(HeiCarApplication.user
				.getString("user_id"), name, sex, idCardNumber, phoneNumber,
				area, school, department, grade, new OnWebCallback() {
			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(context(), "服务器出现问提");
				finish();
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// Only a state of "1" counts as success; any other value keeps the screen open and
				// shows the server's msg text.
				if (obj.getString("state").equals("1")) {
					// Reads values again rather than the method's parameters; both hold the same
					// strings because values is filled just before this call.
					sQlite.insertConsigneeAddress(values.get(1), values.get(2),
							values.get(3), values.get(4), values.get(5),
							values.get(6), values.get(7), values.get(8));
					// The global address is reloaded from the database right after the insert, so
					// later screens see what was stored.
					HeiCarApplication.consignee_address = sQlite.getConsigneeAddress();
					PbUtil.showMsg(context(), "修改成功！");
					// Notifies listeners registered for SubmitOrderActivity.BROAD that the address
					// has changed.
					sendBroadcast(new Intent(SubmitOrderActivity.BROAD));
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
				} else {
					PbUtil.showMsg(context(), obj.getString("msg"));
				}
			}
		});
	}
}
