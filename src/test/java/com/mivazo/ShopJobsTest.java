package com.mivazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.mivazo.activity.GoodDetailActivity;
import com.mivazo.activity.LoginActivity;
import com.mivazo.activity.MainActivity;
import com.mivazo.activity.PayActivity;
import com.mivazo.activity.SubmitOrderActivity;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.dialog.NoticeDialog;
import com.mivazo.fragment.HomeFragment;
import com.mivazo.fragment.MyOrderFragment;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The goods, an order and its payment. */
public class ShopJobsTest extends AppTestBase {

	@Test
	public void homeListsBannersAndGoodsAndPagesByPulling() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		LinearLayout goods = main.findViewById(R.id.ly_new_content);
		await(() -> goods.getChildCount() == 10);
		assertEquals("小牛电动车 N1s", text(goods.getChildAt(0), R.id.car_name));
		assertEquals("￥299.00", text(goods.getChildAt(0), R.id.tv_car_price));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.ad_scroll_v)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.page_ctrl_v)).getChildCount());
		assertEquals("400-880-1234", app.getSharedPreferences("PHONE", 0).getString("PHONE", ""));

		HomeFragment home = (HomeFragment) shown(main);
		home.imageSource.get(0).performClick();
		assertEquals("1", next(main).getStringExtra(HomeFragment.GOOD_ID));
		goods.getChildAt(1).findViewById(R.id.ly_main).performClick();
		Intent detail = next(main);
		assertEquals(GoodDetailActivity.class.getName(), started(detail));
		assertEquals("2", detail.getStringExtra(HomeFragment.GOOD_ID));

		idleFor(100);
		((ScrollView) main.findViewById(R.id.my_scrollview)).scrollTo(0, 100000);
		pull(main.findViewById(R.id.pull_v), -400);
		await(() -> goods.getChildCount() == 12);
		((ScrollView) main.findViewById(R.id.my_scrollview)).scrollTo(0, 0);
		pull(main.findViewById(R.id.pull_v), 400);
		await(() -> goods.getChildCount() == 10);
		tab(main, 1).performClick();
		shown(main);
		assertTrue(((ExecutorService) ReflectionHelpers.getField(home, "scheduled")).isShutdown());
	}

	/** The stand-in is held, so the answer comes after the home tab was left. */
	@Test
	public void homeAnswerAfterTheTabIsLeftStartsNoBanner() throws Exception {
		MainActivity main;
		LinearLayout goods;
		synchronized (server) {
			main = start(MainActivity.class, null);
			goods = main.findViewById(R.id.ly_new_content);
			tab(main, 3).performClick();
			shown(main);
		}
		await(() -> goods.getChildCount() == 10);
	}

	@Test
	public void detailShowsTheGoodAndRentsItInTheChosenColour() throws Exception {
		Intent intent = new Intent(app, GoodDetailActivity.class).putExtra(HomeFragment.GOOD_ID, "1");
		ActivityController<GoodDetailActivity> controller = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup();
		GoodDetailActivity detail = controller.get();
		await(() -> "小牛电动车 N1s".equals(text(detail.getWindow().getDecorView(), R.id.tv_carName)));
		View screen = detail.getWindow().getDecorView();
		assertEquals("型号类型：N1s 青春版", text(screen, R.id.tv_car_modle));
		assertEquals("￥299.00", text(screen, R.id.tv_car_price));
		assertEquals("￥3999.00", text(screen, R.id.tv_market_price));
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ly_unit)).getChildCount());
		WebView page = detail.findViewById(R.id.wv_good_detail);
		await(() -> "http://rental.example/service/good_desc/1.html".equals(shadowOf(page).getLastLoadedUrl()));

		click(detail, R.id.btn_buy);
		assertEquals(LoginActivity.class.getName(), started(next(detail)));
		loggedIn("rider5");
		ViewGroup colours = detail.findViewById(R.id.ly_color_content);
		assertEquals("红色", ((Button) colours.getChildAt(2)).getText().toString());
		colours.getChildAt(1).performClick();
		click(detail, R.id.btn_buy);
		Intent rent = next(detail);
		assertEquals(SubmitOrderActivity.class.getName(), started(rent));
		assertEquals("1", rent.getStringExtra(HomeFragment.GOOD_ID));
		assertEquals("黑色", rent.getStringExtra(GoodDetailActivity.GOOD_COLOR));
		assertEquals("型号类型：N1s 青春版", rent.getStringExtra(GoodDetailActivity.ORDER_VERSION));
		controller.destroy();
		assertTrue(((ExecutorService) ReflectionHelpers.getField(detail, "scheduled")).isShutdown());
	}

	@Test
	public void detailAnswerAfterTheScreenIsLeftStartsNoBanner() throws Exception {
		Intent intent = new Intent(app, GoodDetailActivity.class).putExtra(HomeFragment.GOOD_ID, "2");
		GoodDetailActivity detail;
		synchronized (server) {
			detail = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().pause().stop().destroy().get();
		}
		await(() -> "雅迪电动车 DE3".equals(text(detail.getWindow().getDecorView(), R.id.tv_carName)));
	}

	@Test
	public void myCarsListsTheRentalCars() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		tab(main, 1).performClick();
		shown(main);
		LinearLayout cars = main.findViewById(R.id.ly_car_content);
		await(() -> cars.getChildCount() == 10);
		cars.getChildAt(2).findViewById(R.id.ly_main).performClick();
		assertEquals("3", next(main).getStringExtra(HomeFragment.GOOD_ID));

		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		idleFor(100);
		((ScrollView) cars.getParent()).scrollTo(0, 100000);
		pull(main.findViewById(R.id.pull_v), -400);
		awaitToast("服务器出现问提");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		pull(main.findViewById(R.id.pull_v), -400);
		await(() -> cars.getChildCount() == 12);
	}

	@Test
	public void submitOrderNeedsTheAddressAndOpensPayment() throws Exception {
		loggedIn("rider7");
		SQlite sql = new SQlite(app, "heicar_db");
		Intent intent = new Intent(app, SubmitOrderActivity.class).putExtra(HomeFragment.GOOD_ID, "2")
				.putExtra("GOOD_COLOR", "蓝色").putExtra("ORDER_VERSION", "型号类型：DE3 标准版");
		SubmitOrderActivity submit = start(SubmitOrderActivity.class, intent);
		View screen = submit.getWindow().getDecorView();
		await(() -> "雅迪电动车 DE...(蓝色)".equals(text(screen, R.id.car_name)));
		assertEquals(View.VISIBLE, submit.findViewById(R.id.iv_address).getVisibility());
		click(submit, R.id.btn_submit);
		assertEquals("请先填写收货地址！", toast());

		sql.insertConsigneeAddress("张三", "男", "11010519491231002X", "13800000000", "北京市 | 北京市 | 东城区", "理工大学",
				"计算机系", "2015年");
		HeiCarApplication.consignee_address = sql.getConsigneeAddress();
		submit.sendBroadcast(new Intent(SubmitOrderActivity.BROAD));
		await(() -> "张三(男)".equals(text(screen, R.id.tv_userName)));
		assertEquals("北京市 | 北京市 | 东城区|理工大学|计算机系2015年", text(screen, R.id.tv_confignee_address));

		click(submit, R.id.ly_choose_time);
		click(submit, R.id.tv_time2);
		assertEquals("三个月", text(screen, R.id.tv_time));
		click(submit, R.id.btn_submit);
		Intent pay = awaitNext(submit);
		assertEquals(PayActivity.class.getName(), started(pay));
		assertEquals(259.0, pay.getDoubleExtra(SubmitOrderActivity.MONEY, 0), 0.001);
		assertEquals("订单提交成功！", toast());
		String userId = HeiCarApplication.user.getString("user_id");
		assertEquals(pay.getStringExtra(SubmitOrderActivity.ORDER_NUMBER), post("myorder",
				"userId=" + userId + "&orderType=待付款&good_count=10&current=1").getJSONArray("order_list")
				.getJSONObject(0).getString("orderNumber"));
	}

	@Test
	public void payByAlipayStaysUnpaidAndCashOnDeliverySettles() throws Exception {
		String userId = loggedIn("rider8");
		String order = post("submit_order", "userId=" + userId + "&goodId=3&goodColor=灰色&timeLimit=一个月")
				.getString("orderNumber");
		Intent intent = new Intent(app, PayActivity.class).putExtra("ORDER_NUMBER", order).putExtra("MONEY", 279.0)
				.putExtra("ORDER_VERSION", "型号类型：S30 长续航");
		PayActivity pay = start(PayActivity.class, intent);
		assertEquals("￥279.00", text(pay.getWindow().getDecorView(), R.id.tv_money));
		click(pay, R.id.btn_pay);
		assertEquals("请选择支付方式！", toast());

		click(pay, R.id.ly_zhifubao);
		click(pay, R.id.btn_pay);
		awaitToast("支付失败");
		click(pay, R.id.ly_huodaofukuan);
		click(pay, R.id.btn_pay);
		awaitToast("支付成功！");
		assertTrue(pay.isFinishing());
		assertTrue(broadcastSent(MyOrderFragment.BROAD));
		assertEquals(order, post("myorder", "userId=" + userId + "&orderType=进行中&good_count=10&current=1")
				.getJSONArray("order_list").getJSONObject(0).getString("orderNumber"));
	}

	private boolean broadcastSent(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction()))
				return true;
		}
		return false;
	}

	@Test
	public void myOrdersFiltersPaysConfirmsAndDeletes() throws Exception {
		String userId = loggedIn("rider9");
		String waiting = post("submit_order", "userId=" + userId + "&goodId=1&goodColor=白色&timeLimit=一个月")
				.getString("orderNumber");
		String running = post("submit_order", "userId=" + userId + "&goodId=2&goodColor=蓝色&timeLimit=半年")
				.getString("orderNumber");
		post("Alipayment", "userId=" + userId + "&orderNumber=" + running + "&money=259.00&paymentType=2&orderVersion=x");
		MainActivity main = start(MainActivity.class, null);
		tab(main, 2).performClick();
		MyOrderFragment orders = (MyOrderFragment) shown(main);
		LinearLayout list = main.findViewById(R.id.scroll_ly);
		await(() -> list.getChildCount() == 2);
		for (int i = 0; i < 9; i++)
			post("submit_order", "userId=" + userId + "&goodId=4&goodColor=粉色&timeLimit=一年");
		main.sendBroadcast(new Intent(MyOrderFragment.BROAD));
		await(() -> list.getChildCount() == 10);
		idleFor(100);
		((ScrollView) list.getParent()).scrollTo(0, 100000);
		pull(main.findViewById(R.id.pull_v), -400);
		await(() -> list.getChildCount() == 11);
		main.sendBroadcast(new Intent(MyOrderFragment.BROAD));
		await(() -> list.getChildCount() == 10);
		Set<String> numbers = new HashSet<>();
		for (int i = 0; i < 10; i++)
			assertTrue(numbers.add(text(list.getChildAt(i), R.id.tv_orderNum)));

		RadioGroup tabs = main.findViewById(R.id.rg_nav_content);
		tabs.getChildAt(1).performClick();
		idleFor(300);
		await(() -> list.getChildCount() == 10);
		View first = list.getChildAt(9);
		assertEquals(waiting, text(first, R.id.tv_orderNum));
		first.findViewById(R.id.btn_pay_order).performClick();
		Intent pay = next(main);
		assertEquals(waiting, pay.getStringExtra("ORDER_NUMBER"));
		assertEquals(299.0, pay.getDoubleExtra("MONEY", 0), 0.001);
		first.findViewById(R.id.btn_delete_order).performClick();
		dialogOk(orders, "delDialog");
		awaitToast("订单删除成功！");
		await(() -> list.getChildCount() == 9);

		tabs.getChildAt(2).performClick();
		idleFor(300);
		await(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_orderNum).equals(running));
		list.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
		dialogOk(orders, "ensureDialog");
		await(() -> list.getChildCount() == 0 && main.findViewById(R.id.nodata_xt).getVisibility() == View.VISIBLE);
		tabs.getChildAt(3).performClick();
		idleFor(300);
		await(() -> list.getChildCount() == 1);
		assertEquals("已完成", text(list.getChildAt(0), R.id.tv_order_type));
		list.getChildAt(0).findViewById(R.id.btn_back2).performClick();
		NoticeDialog notice = ReflectionHelpers.getField(orders, "noticeDialog");
		assertTrue(notice.isShown());
	}

	private static void dialogOk(MyOrderFragment orders, String name) {
		NomalDialog dialog = ReflectionHelpers.getField(orders, name);
		assertTrue(dialog.isShown());
		((View) ReflectionHelpers.getField(dialog, "bt_ok")).performClick();
	}
}
