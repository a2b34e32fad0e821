/*
 * Draws a row of page dots for the group of up to 100 pages that holds the current page. The
 * current page gets the round image and the rest get rount_t at lower alpha. setCount and setRes
 * must be called before generatePageControl, which rebuilds all children on each call.
 */
package com.mivazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 显示分页的控制控件 分页控件规则 以每100页为单位 最多即1至100页 100至200页 200至300页 以此类推
 * 
 * 
 */
public class PageCtrlWidget extends LinearLayout {
	private int count; // 总页数
	private Context context;

	private int round;
	private int rount_t;

	public PageCtrlWidget(Context context) {
		super(context);
		init(context);
	}

	public PageCtrlWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private int width = 0;// 圆圈宽度
	private int space = 0;// 圆圈间隔

	public void setWidth(int w, int space) {
		width = w;
		this.space = space;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRes(int rount, int round_t) {

		this.round = rount;
		this.rount_t = round_t;
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * 生成分页圆点
	 * 
	 */
	public void generatePageControl(int currentIndex) {

		// Children are cleared first. The group offset below works out as: index 99 gives page 100
		// and offset 0, index 100 gives page 101 and offset 100, and index -1 gives -100, clamped
		// to 0.
		this.removeAllViews();
		// 每组100页
		int pageNum = 100;
		// 当前页的页号
		int pageNo = currentIndex + 1;
		// 总页数
		int pageSum = count;
		// 页码编号(在100页范围内)
		int currentNum = pageNo % pageNum == 0 ? (pageNo / pageNum - 1) * pageNum : (pageNo / pageNum) * pageNum;

		// 页号为0的时候
		if (currentNum < 0) {
			currentNum = 0;
		}
		// 先画那100页以前的省略号
		if (pageNo > pageNum) {
			// An extra view before the dots marks that earlier groups exist.
			ImageView imageView = new ImageView(context);
			this.addView(imageView); // 往容器PageControl里追加视图
		}
		// 开始画当前所有小圆圈
		int w;
		// A zero width or space falls back to 12 px.
		if (width == 0) {
			w = 12;
		} else {
			w = width;
		}
		int s;
		if (space == 0) {
			s = 12;
		} else {
			s = space;
		}

		// With count 5 and index 2, the loop stops after 5 dots and the third dot uses round;
		// count 0 draws no dots.
		for (int i = 0; i < 100; i++) {
			// 超过总页数跳出循环
			if (currentNum + i + 1 > pageSum) {
				break;
			}
			ImageView imageView = new ImageView(context);
			// 小圆圈参数 宽高均为w
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			// 除了第一个点 其他的点前面都要留间隔
			if (i != 0) {
				// Each gap is the space plus 15 px, 27 px by default.
				params.leftMargin = s + 15;
			}
			params.gravity = Gravity.CENTER_VERTICAL;

			imageView.setLayoutParams(params);
			// 当前页小圆圈的图片不同
			if (currentNum + i + 1 == pageNo) {
				imageView.setImageResource(round);
			} else {
				imageView.setImageResource(rount_t);
				// setAlpha(int) takes 0–255, so 90 dims the other dots.
				imageView.setAlpha(90);
			}
			this.addView(imageView); // 往容器PageControl里追加视图
		}

		// 再画那100页以后的省略号
		if (pageSum > currentNum + pageNum) {

			ImageView imageView = new ImageView(context);
			this.addView(imageView); // 往容器PageControl里追加视图
		}
	}

}
