/*
 * Holds app-wide constants and a few mutable static fields that other classes read and write
 * directly. It also has init, which creates the image folder; HeiCarApplication.onCreate calls it
 * at startup.
 */
package com.mivazo.heicar;

import android.os.Environment;

import java.io.File;

/**
 * 静态常量类
 * @ClassName: Const
 * @description 静态常量类
 *
 */
public class Const {
	
	public final static int SUCESS = 1;
	public final static String SERVICE_DOWN = "服务器出现问提";
	public final static String NO_NET = "当前没有可用的网络，请检查！";
	
	/**
	 * 阿里支付返回的标识
	 * */
	public final static int SDK_PAY_FLAG = 1;
	public final static int SDK_CHECK_FLAG = 2;
	
	/* 渠道 */
	public final static String CHANEL_CODE ="XM";
	
	/* 路径 */
	public final static String PATH_IMG = Environment.getExternalStorageDirectory()+"/heicar/image/"; 
	public static String TMPFILE = null;
	/**
	 * 服务器参数对应的值
	 * */
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	
	/**
	 * Mutable and shared across the whole process; nothing here resets it.
	 */
	public static int dialogIsShow = 0;
	
	
	public static final String BROAD_TYPE = "BROAD_TYPE";
	public static final String BROAD_DATA = "BROAD_DATA";
	// 图片引用Url
	public static final String IMAGE_URL = "http://rental.example/";
	
	public static String PHONE = "PHONE";
	public static String CODE = "CODE";
	
	public static boolean isprocess = false;

	public static boolean hasPayDestory = false;

	
	
	/**
	 * mkdirs also creates missing parent folders. Its boolean result is ignored, so an existing or
	 * uncreatable folder passes silently.
	 */
	public static void init (){
		new File(Const.PATH_IMG).mkdirs();
	}
}
