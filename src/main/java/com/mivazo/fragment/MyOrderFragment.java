/*
 * Shows the signed-in user's orders under four tabs, loading them page by page from the web
 * service and rendering each order as an OrderItem row. onBindData builds the overlay dialogs,
 * registers a broadcast receiver, builds the tab buttons and loads the first tab. onBindListener
 * wires pull-down (reload page 1) and pull-up (next page) and the delete and confirm dialogs. The
 * page counter current and the shared orderid field tie these parts together: every full reload
 * resets current to 1 before calling getData, and a row button stores its tag in orderid before
 * the dialog's OK handler sends it.
 */
package com.mivazo.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.system.SystemParams;
import com.mivazo.activity.PayActivity;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.dialog.NoticeDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;
import com.mivazo.item.OrderItem;
import com.mivazo.widget.PullToRefreshView;
import com.mivazo.widget.SyncHorizontalScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends BindFragment {
	/**
	 * Each title is also set as its radio button's tag and sent to the server as the order type,
	 * so this order fixes which type button ids 0 to 3 request.
	 */
	public static String[] tabTitle = { "全部", "待付款", "进行中", "已完成" };
	public static String ORDER_ID = "ORDER_ID";

	/**
	 * Action of the broadcast that makes this fragment reload page 1 of the checked tab;
	 * registered in onBindData and unregistered in onDestroy.
	 */
	public static final String BROAD = SystemParams.PACKAGE_NAME + ".activity.MyOrderFragment";

	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.back_im)
	private ImageView _iv_back;
	@XML(id = R.id.hsv_head)
	private SyncHorizontalScrollView _hsv_head;
	@XML(id = R.id.rg_nav_content)
	private RadioGroup _rg_nav_content;
	@XML(id = R.id.scroll_ly)
	private LinearLayout _ly_order_content;
	@XML(id = R.id.iv_nav_indicator)
	private ImageView _iv_nav_indicator;
	@XML(id = R.id.pull_v)
	private PullToRefreshView _pull_v;
	@XML(id = R.id.tv_netType)
	private TextView _tv_netType;
	@XML(id = R.id.nodata_xt)
	private ImageView _tv_nodata;

	/**
	 * 1-based page index sent to myOrder; pull-up advances it, every full reload resets it to 1,
	 * and a failed later page steps it back.
	 */
	private int current = 1;
	private int pagesize = 10;
	private int indicatorWidth;// 底部导航条的宽度
	/**
	 * Left pixel position the indicator last slid to, used as the start of the next slide.
	 */
	private int currentIndicatorLeft = 0;
	private JSONArray orderArray;

	private LayoutInflater mInflater;

	private NoticeDialog noticeDialog;// 提示框 暂时没有权限使用此功能
	private WaitDialog waitDialog;// 加载等待框
	private NomalDialog ensureDialog;// 询问对话框 是否收到该商品
	private NomalDialog delDialog;// 询问对话框 是否删除这个订单
	/**
	 * Tag of the row whose confirm or delete button was pressed last; read only when that dialog's
	 * OK button is handled.
	 */
	private String orderid = "";

	private WebService service;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.myorder_fragment, container);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onBindData, so onBindData must have run first;
		// Android throws IllegalArgumentException when unregistering a receiver that was never
		// registered.
		getActivity().unregisterReceiver(receiver1);
		super.onDestroy();
	}
	@Override
	public void onBindData() {
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		noticeDialog = new NoticeDialog(getActivity());
		noticeDialog.setTitle("温馨提示");
		waitDialog = new WaitDialog(getActivity());
		waitDialog.setLayoutParams(lParams);
		delDialog = new NomalDialog(getActivity());
		delDialog.setTitle("温馨提示");
		delDialog.setContent("是否真的要删除所选中的订单？");
		ensureDialog = new NomalDialog(getActivity());
		ensureDialog.setTitle("温馨提示");
		ensureDialog.setContent("是否确认已收到商品？");
		
		ensureDialog.addTo(_ly_main);
		delDialog.addTo(_ly_main);
		noticeDialog.addTo(_ly_main);
		waitDialog.addTo(_ly_main);
		service=new WebService(getActivity());
		//注册广播
		IntentFilter filter=new IntentFilter(BROAD);
		getActivity().registerReceiver(receiver1, filter);
		
		initView();
		// A network type of -1 shows the offline notice and hides the list, and no request is sent
		// here.
		if (PbUtil.getNetworkType(getActivity()) == -1) {
			_tv_netType.setVisibility(View.VISIBLE);
			_pull_v.setVisibility(View.GONE);
		} else {
			getData(tabTitle[0]);
		}
		//切换订单类型
		_rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids equal their index in the group (see initNavigationHSV), so checkedId
				// doubles as a child index; an id with no child ends the handler.
				if (_rg_nav_content.getChildAt(checkedId) == null)
					return;
				// Slides the indicator from its last left to the checked button's left over 100
				// ms; fillAfter keeps it drawn at the end point, since the animation does not move
				// the view itself.
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) _rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				_iv_nav_indicator.startAnimation(animation);
				currentIndicatorLeft = ((RadioButton) _rg_nav_content.getChildAt(checkedId)).getLeft();
				// Scrolls so the checked button starts where the third button starts, giving a
				// negative x for the first two tabs. Example: on a 1080 px screen each button is
				// 270 wide, so tab 3 at left 810 scrolls to 810 - 540 = 270.
				_hsv_head.smoothScrollTo((checkedId > 1 ? ((RadioButton) _rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) _rg_nav_content.getChildAt(2)).getLeft(), 0);

				// Clears the rows and restarts at page 1 for the new tab; the load starts 200 ms
				// later, after the 100 ms slide has ended.
				_ly_order_content.removeAllViews();
				current = 1;
				final String orderType=_rg_nav_content.getChildAt(checkedId).getTag().toString();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getData(orderType);
					}
				}, 200);

			}
		});
	}
	
	/**
	 * Records the request time, shows the wait dialog and requests page current of the given type;
	 * the callback replaces the rows when current is 1 and appends them otherwise.
	 */
	private void getData(String type) {//获取数据
		// Stores the current time under key TIME in the private preferences file TIME_SJ before
		// each request; commit writes synchronously.
		SharedPreferences pref = getActivity().getSharedPreferences("TIME_SJ", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putString("TIME", PbUtil.nowString());
		prefEdit.commit();
		waitDialog.show();
		service.myOrder(HeiCarApplication.user.getString("user_id"), type, pagesize, current, new OnWebCallback() {
			
			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(getActivity(), "服务器出现问提");
				// Undoes the step taken by pull-up, so the next pull-up asks for the same page
				// again; page 1 stays 1.
				if (current > 1) {
					current--;
				}
				// Ends both the header and footer refresh states, whichever gesture started the
				// load.
				_pull_v.setVisibility(View.GONE);
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
			}
			
			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				_pull_v.setVisibility(View.VISIBLE);
				_tv_nodata.setVisibility(View.GONE);
				waitDialog.hide();
				// A state of "1" means success, and order_list then holds this page's orders.
				if (obj.getString("state").equals("1")) {
					orderArray = obj.getJSONArray("order_list");
					// Only page 1 clears old rows; later pages are appended below them.
					if (current == 1) {
						_ly_order_content.removeAllViews();
						if (orderArray.length() == 0) {
							_tv_nodata.setVisibility(View.VISIBLE);
						}
					}
					for (int i = 0; i < orderArray.length(); i++) {
						JSONObject orderObject = orderArray.getJSONObject(i);
						// A missing key makes getString or getDouble throw JSONException out of
						// onCallback, leaving any rows already added for this page.
						OrderItem orderItem = new OrderItem(getActivity(), null);
						orderItem.setLineTop(15);// 内容顶部距标题15
						orderItem.setType(orderObject.getString("orderType"));
						orderItem.setOrderNum(orderObject.getString("orderNumber"));
						orderItem.setImage(orderObject.getString("orderImage"));
						orderItem.setNameAndColor(orderObject.getString("orderName"), orderObject.getString("orderColor"));
						orderItem.setBrand(orderObject.getString("orderBrand"));
						orderItem.setTuijieIamge("0");
						orderItem.setCarModle(orderObject.getString("orderVersion"));
						orderItem.setYearPrice(orderObject.getDouble("orderYearPrice"));
						orderItem.setMarketPrice(orderObject.getDouble("orderMarketPrice"));
						orderItem.setPrice(orderObject.getDouble("orderRentPrice"));
						orderItem.setPayClickListener(payClickListener);
						orderItem.setBackClickListener(backClickListener);
						orderItem.setConfirmClickListener(confirmClickListener);
						orderItem.setDeleteClickListener(deleteClickListener);
						orderItem.setLostClickListener(lostClickListener);
						orderItem.setMainTag(orderObject.getString("orderNumber"));
						_ly_order_content.addView(orderItem);
					}
				} else {
					// On failure, page 1 empties the list, while a later page keeps its rows and
					// steps current back.
					if (current == 1) {
						_ly_order_content.removeAllViews();
					} else {
						current--;
					}
					PbUtil.showMsg(getActivity(), obj.getString("msg"));
				}
				// After either outcome, an empty list shows the no-data image and hides the pull
				// view.
				if (_ly_order_content.getChildCount() == 0) {
					_tv_nodata.setVisibility(View.VISIBLE);
					_pull_v.setVisibility(View.GONE);
				}
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
			}
		});
	}


	private void initView() {
	
		// Four tabs fill the screen width, so each button and the indicator are a quarter of it
		// wide.
		indicatorWidth = SystemParams.SCREEN_WIDTH / 4;
		ViewGroup.LayoutParams cursor_Params = _iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;

		_iv_nav_indicator.setLayoutParams(cursor_Params);

		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initNavigationHSV() {
		_rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id equals the index, which the check listener and the refresh handlers rely on
			// to find the checked button with getChildAt.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			// The tag is read back from the checked button as the order type for getData.
			rb.setTag(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			if (i == 0) {
				// No check listener is set yet when this runs, so the first load comes from the
				// explicit getData call in onBindData.
				rb.setChecked(true);
			}
			_rg_nav_content.addView(rb);
		}
	}

	@Override
	public void onBindListener() {
		_pull_v.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				current = 1;
				// getCheckedRadioButtonId works as a child index here because ids equal indexes.
				getData(_rg_nav_content.getChildAt(_rg_nav_content.getCheckedRadioButtonId()).getTag().toString());
			}
		});
		_pull_v.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page; getData steps current back if that page fails.
				current++;
				getData(_rg_nav_content.getChildAt(_rg_nav_content.getCheckedRadioButtonId()).getTag().toString());
			}
		});

		noticeDialog.setOkBtClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.hide();
				// Clears the Const.dialogIsShow flag that the back and lost listeners set to 1
				// when showing this notice.
				Const.dialogIsShow=0;
			}
		});
		delDialog.setOkBtClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.hide();
				waitDialog.show();
				// Sends the orderid saved by deleteClickListener; on success the list reloads from
				// page 1 of the checked tab.
				service.deleteOrder(HeiCarApplication.user.getString("user_id"), orderid, new OnWebCallback() {
					
					@Override
					public void onException() {
						waitDialog.hide();
						PbUtil.showMsg(getActivity(), "服务器出现问提");
					}
					
					@Override
					public void onCallback(JSONObject obj) throws JSONException {
						waitDialog.hide();
						if (obj.getString("state").equals("1")) {
							PbUtil.showMsg(getActivity(), "订单删除成功！");
							_ly_order_content.removeAllViews();
							current = 1;
							getData(_rg_nav_content.getChildAt(_rg_nav_content.getCheckedRadioButtonId()).getTag().toString());
						} else {
							PbUtil.showMsg(getActivity(), obj.getString("msg"));
						}
					}
				});
			}
		});
		delDialog.setNoBtClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.hide();
			}
		});
		

		ensureDialog.setOkBtClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ensureDialog.hide();
				waitDialog.show();
				// Sends the orderid saved by confirmClickListener; on success the list reloads
				// from page 1 with no message.
				service.ensureGetGood(HeiCarApplication.user.getString("user_id"), orderid,new OnWebCallback() {
					
					@Override
					public void onException() {
						waitDialog.hide();
						PbUtil.showMsg(getActivity(), "服务器出现问提");
					}
					
					@Override
					public void onCallback(JSONObject obj) throws JSONException {
						waitDialog.hide();
						if (obj.getString("state").equals("1")) {
							_ly_order_content.removeAllViews();
							current = 1;
							getData(_rg_nav_content.getChildAt(_rg_nav_content.getCheckedRadioButtonId()).getTag().toString());
						} else {
							PbUtil.showMsg(getActivity(), obj.getString("msg"));
						}
					}
				});
			}
		});
		ensureDialog.setNoBtClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ensureDialog.hide();
			}
		});
		
	}
	private View.OnClickListener payClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must split on commas into at least three parts: order number, amount and
			// version. Example: "A1,99.5,V2" sends ORDER_NUMBER A1, MONEY 99.5 and ORDER_VERSION
			// V2; Double.valueOf throws NumberFormatException if the second part is not a number.
			String[] arr=PbUtil.subString(v.getTag().toString(), ",");
			Intent payIntent=new Intent(getActivity(),PayActivity.class);
			payIntent.putExtra("MONEY", Double.valueOf(arr[1]));
			payIntent.putExtra("ORDER_NUMBER", arr[0]);
			payIntent.putExtra("ORDER_VERSION", arr[2]);
			getActivity().startActivity(payIntent);
		}
	};
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The flag stays 1 until the notice's OK button resets it to 0.
			Const.dialogIsShow=1;
			noticeDialog.setContent("此功能暂未开通，蓝鲸出行正在升级，敬请期待！如有申请退车需求，请与我们的工作人员取得联系！");
			noticeDialog.show();
		}
	};
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog.show();
			// Setting orderid after show is fine, since it is read only when OK is clicked.
			orderid=v.getTag().toString();
		}
	};
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			orderid=v.getTag().toString();
			delDialog.show();
		}
	};
	private View.OnClickListener lostClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			noticeDialog.setContent("此功能暂未开通，蓝鲸出行正在升级，敬请期待！如有申请丢车需求，请与我们的工作人员取得联系！");
			noticeDialog.show();
			Const.dialogIsShow=1;
		}
	};
	
	/**
	 * Reloads page 1 of the checked tab whenever a BROAD broadcast arrives; the old rows are
	 * cleared only when that reload's callback runs.
	 */
	BroadcastReceiver receiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			current = 1;
			getData(_rg_nav_content.getChildAt(_rg_nav_content.getCheckedRadioButtonId()).getTag().toString());
		}
	};
}
