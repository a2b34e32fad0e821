/*
 * Runs once per process and fills global static state. It creates the image folder and loads the
 * saved user and consignee address from the local database. It parses every adapter XML under the
 * assets folder into a map from name to ADP, loads three typefaces, and shows a toast when
 * NetState reports that the network is lost. Other code reaches this state through the static
 * fields, getInstance and getADP.
 */
package com.mivazo.heicar;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.mivazo.common.PbUtil;
import com.zaltalia.frame.BObject;
import com.zaltalia.frame.adapter.ADP;
import com.zaltalia.frame.adapter.AdapterHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 所有常量，和全局方法
 * */
public class HeiCarApplication extends Application{

	/**
	 * 网络连接的常量类型
	 * */
	public static final String NET_TYPE = "NET_TYPE";
	/**
	 * 网络不通的提示常量
	 * */
	public static String CONNECTION_FALUT = "网络出现异常";
	/**重要的静态资源*/
	public static Context applicationContext = null;
	public static BObject user = null;
	public static BObject consignee_address = null;
	
	/**activity展示集合*/
	private List<Activity> mList = new LinkedList<Activity>();  
	
	private static HeiCarApplication instance;
	private final String adapter_path = "frame-adapter";
	private Map<String, ADP> adps;
	private SAXParserFactory factory;
	private SAXParser parser;
	
	public static Typeface moneyTypeface,englishTypeface,chinseTypeface;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Const.init();
		SQlite sql = new SQlite(HeiCarApplication.this,"heicar_db");
		// Both reads run before applicationContext and instance are set below, so those two fields
		// are still null during them.
		user = sql.getUser();
		consignee_address = sql.getConsigneeAddress();
		// 解析 assets 中的适配器 xml 文件
		initADP();
		applicationContext = this;
		instance = this;
		initTypeface(getAssets());
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The extra is true only when NetState found no network, so the message shows on
				// loss and never on reconnect.
				if (intent.getBooleanExtra("type", false))
					PbUtil.showMsg(context, Const.NO_NET);
			}
		}, new IntentFilter(NET_TYPE));
	}
	
	public void initTypeface(AssetManager mgr){
		moneyTypeface = Typeface.createFromAsset(mgr, "font/nyala.ttf");
		englishTypeface = Typeface.createFromAsset(mgr, "font/sanfranciscodisplay-regular-webfont.ttf");
		chinseTypeface= Typeface.createFromAsset(mgr, "font/NotoSansHans-Regular.otf");
	}
	public static HeiCarApplication getInstance(){
		return instance ;
	}
	
	public ADP getADP(String name){
		return adps.get(name);
	}
	
	private boolean exits(String path){
		boolean flag = false;
		try {
			// An IOException and an empty folder both give false. In either case initADP skips
			// parsing and leaves adps unassigned.
			flag = getAssets().list(path).length>0;
		} catch (IOException e) {
		}	
		return flag;
	}
	
	private void initADP(){
		initSAX();
		if(exits(adapter_path)){
			Map<String, ADP> adps = new Hashtable<String, ADP>();
			// One handler is reused for every file; after each parse, getADP is read from it
			// before the next file is parsed.
			AdapterHandler handler = new AdapterHandler();
			try{
				String [] xmls = getAssets().list(adapter_path);
				for(String name:xmls){
					try (InputStream in = getAssets().open(adapter_path+"/"+name)) {
						parser.parse(in, handler);
					}
					// The key is the file name minus its last four characters, so car_list.xml is
					// stored under car_list.
					adps.put(name.substring(0, name.length()-4),handler.getADP());
				}	
			}catch(Exception e){
				// An error ends the loop, but entries already added are kept, because the partial
				// map is still assigned below.
				e.printStackTrace();
			}
			this.adps = adps;
		}
	}
	
	private void initSAX(){
		factory = SAXParserFactory.newInstance();
		try {
			// If building the parser fails, the error is only printed and parser stays null.
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}		
	}
}
