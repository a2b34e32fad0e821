/*
 * Lists goods from the myCar request, pagesize per page. Pull-down reloads from page 1 and pull-up
 * appends the next page. onBindData adds the wait overlay, creates one WebService for all requests
 * and calls getData when a network is present. The callback fills _ly_car_content with GoodItem
 * views, and tapping one opens GoodDetailActivity. current is the only paging state: it is raised
 * before a pull-up request and lowered when a later page fails.
 */
package com.mivazo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.activity.GoodDetailActivity;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;
import com.mivazo.item.GoodItem;
import com.mivazo.widget.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarFragment extends BindFragment {

	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.ly_car_content)
	private LinearLayout _ly_car_content;
	@XML(id = R.id.pull_v)
	private PullToRefreshView _pull_v;

	private WaitDialog waitDialog;
	private JSONArray good_array;
	private WebService service;

	private int current = 1;
	private int pagesize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.mycar_fragment, container);
	}

	@Override
	public void onBindData() {
		waitDialog = new WaitDialog(getActivity());
		waitDialog.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		waitDialog.addTo(_ly_main);
		service = new WebService(getActivity());
		// -1 means no network here: nothing loads and the pull view is hidden.
		if (PbUtil.getNetworkType(getActivity()) == -1) {
			PbUtil.showMsg(getActivity(), "当前没有网络，请检查！");
			_pull_v.setVisibility(View.GONE);
		} else {
			getData();
		}
	}

	private void getData() {
		waitDialog.show();
		service.myCar(pagesize, current, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(getActivity(), "服务器出现问提");
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
				// A failed first page clears and hides the list. Later pages keep the items
				// already shown, and the next pull asks for the failed page again.
				if (current == 1) {
					_ly_car_content.removeAllViews();
					_pull_v.setVisibility(View.GONE);
				} else {
					current--;
				}
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// Only state "1" is success. Any other state takes back a later page and shows the
				// server's msg.
				if (obj.getString("state").equals("1")) {
					good_array = obj.getJSONArray("good_list");
					// The first page replaces the list, and later pages append to it.
					if (current == 1) {
						_ly_car_content.removeAllViews();
					}
					// A missing key throws JSONException out of onCallback. The goods added so far
					// stay, and the indicator reset below is skipped.
					for (int i = 0; i < good_array.length(); i++) {
						JSONObject goodObject = good_array.getJSONObject(i);
						GoodItem goodItem = new GoodItem(getActivity(), null);
						goodItem.setName(goodObject.getString("goodName"));
						goodItem.setImage(goodObject.getString("goodImage"));
						goodItem.setBrand(goodObject.getString("goodBrand"));
						goodItem.setCarModle(goodObject
								.getString("goodVersion"));
						goodItem.setYearPrice(goodObject
								.getDouble("goodYearPrice"));
						goodItem.setMarketPrice(goodObject
								.getDouble("goodMarketPrice"));
						goodItem.setPrice(goodObject.getDouble("goodRentPrice"));
						goodItem.setTuijieIamge(goodObject
								.getString("recommondFlag"));
						goodItem.setMainTag(goodObject.getString("goodId"));
						goodItem.setMainClick(mainClickListener);
						_ly_car_content.addView(goodItem);
					}
				} else {
					// A rejected page 3 sets current back to 2, so the next pull-up asks for page
					// 3 again. Page 1 is never lowered.
					if (current > 1) {
						current--;
					}
					PbUtil.showMsg(getActivity(), obj.getString("msg"));
					if (_ly_car_content.getChildCount() == 0) {
						_pull_v.setVisibility(View.GONE);
					}
				}

				// Whenever the list ends up empty, in either branch, the pull view is hidden.
				if (_ly_car_content.getChildCount() == 0) {
					_pull_v.setVisibility(View.GONE);
				}
				// Both indicators are ended because one callback serves pull-down and pull-up.
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * Puts the id from the clicked view's tag under HomeFragment.GOOD_ID, the same extra key the
	 * home list uses.
	 */
	private View.OnClickListener mainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String goodid = v.getTag().toString();
			Intent intent = new Intent(MyCarFragment.this.getActivity(),
					GoodDetailActivity.class);
			intent.putExtra(HomeFragment.GOOD_ID, goodid);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
		}
	};

	@Override
	public void onBindListener() {
		_pull_v
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Goes back to page 1. The old items stay until the answer arrives and the
						// callback clears them.
						current = 1;
						getData();
					}
				});

		_pull_v
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page is 1-based. It is incremented before the request and taken
						// back if the request fails.
						current++;
						getData();
					}
				});
	}
}
