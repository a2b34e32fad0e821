/*
 * Keeps the signed-in user's profile and consignee address in two local tables, each holding at
 * most one row. It also reads city and area lists. Every statement is built by string
 * concatenation, with string values passed through escape first.
 */
package com.mivazo.heicar;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zaltalia.frame.BObject;
import com.zaltalia.frame.sqlite.DBColumn;
import com.zaltalia.frame.sqlite.DBHandler;

import org.json.JSONArray;
import org.json.JSONException;

public class SQlite extends DBHandler{

	public SQlite(Context context, String dbname) {
		super(context, dbname);
	}

	// 转义 SQL 字符串字面量中的单引号
	private static String escape(String value){
		// Doubles each single quote, so O'Neil becomes O''Neil inside the quoted literal. A null
		// value stays null, and concatenation then writes the text null into the SQL.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Every column is varchar, so values such as the balance are stored and returned as text.
	 */
	@Override
	protected void onCreateDB() {
		//	我的资料
		this.createTable("my_info", DBColumn.newInstance("user_id", "varchar"),
				DBColumn.newInstance("password", "varchar"),
				DBColumn.newInstance("nick_name", "varchar"),
				DBColumn.newInstance("phone_number", "varchar"),
				DBColumn.newInstance("e_mail", "varchar"),
				DBColumn.newInstance("home_address", "varchar"),
				DBColumn.newInstance("photoUrl", "varchar"),
				DBColumn.newInstance("get_address", "varchar"),
				DBColumn.newInstance("banlance", "varchar"));
		

		// 收车地址
		this.createTable("consignee_address", DBColumn.newInstance("name", "varchar"),
				DBColumn.newInstance("sex", "varchar"),
				DBColumn.newInstance("idCardNumber", "varchar"),
				DBColumn.newInstance("phoneNumber", "varchar"),
				DBColumn.newInstance("area", "varchar") ,
				DBColumn.newInstance("school", "varchar")  ,
				DBColumn.newInstance("department", "varchar") ,
				DBColumn.newInstance("grade", "varchar") );
	}
	

	// 登录成功后保存个人信息
		public void insertMyInfo(String user_id,String password,String nick_name){
			String sql ="insert into my_info (user_id,password,nick_name) values " +
					"('"+escape(user_id)+"','"+escape(password)+"','"+escape(nick_name)+"')";
			Cursor cursor=select("select * from my_info",context);
			// The table is cleared before the insert so that it never holds more than one row. The
			// update methods below have no where clause and rely on this.
			if(cursor.getCount()>0){
				exec("delete from my_info", context);
			}
			// The cursor is closed whether or not rows were found, and before the insert runs.
			cursor.close();
			exec(sql, context);
			close();
		}

		
		// 登录后保存收购地址
		public void insertConsigneeAddress(String name ,String sex ,String idCardNumber,String phoneNumber ,
				String area ,String school ,String department ,
				String grade){
			String sql ="insert into consignee_address" +
					"(name,sex,idCardNumber,phoneNumber,area,school,department,grade) "
					+ "values " +
					"('"+escape(name)+"','"+escape(sex)+"','"+escape(idCardNumber)+"','"+escape(phoneNumber)+"','"+escape(area)+"','"+escape(school)+"','"+escape(department)+"','"+escape(grade)+"')";
			Cursor cursor=select("select * from consignee_address",context);
			if(cursor.getCount()>0){
				exec("delete from consignee_address", context);
			}
			cursor.close();
			exec(sql, context);
			close();
		}
		
		// 返回城市列表的集合
		public JSONArray getCityList() throws JSONException{
			JSONArray array =selectArray("select * from city_name ",context);
			close();
			return array;
		}

		// 获取区域列表集合
		public JSONArray getAreaLise(String province_id) throws JSONException{
			// province_id is compared as a quoted string, so a value like 12 is matched as '12'.
			JSONArray array =selectArray("select * from area_name where province_id='"+escape(province_id)+"'",context);
			close();
			return array;
		}
		
		
		
		//保存头像地址
		public void upDataHeadImg(String imaePath){
			exec("update my_info set photoUrl = '" +  escape(imaePath) + "'", context);
			close();
		}
		
		public void dropTable(String tableName){
			exec("drop table " + tableName ,context);
			close();
			Log.e("tttttttttttttt", "SHANC");
		}
		
		// 保存我的资料
		public void saveInformationToDatabase(String nickName , String  number  ,String  e_mail , String address){
			exec("update my_info set nick_name = '" +  escape(nickName) + "',phone_number = '" +  escape(number)
					+ "',e_mail = '" +escape(e_mail) + "',home_address=" +"'"+escape(address) + "'  ", context);
			close();
		}
		
		// 更改密码
		public void upPWD(String password){
			exec("update my_info set password = '" +  escape(password) + "'", context);
			close();
		}
		
		// 获取当前用户登录数据
		public BObject getUser (){
			BObject bObject = selectBean("select * from my_info", context);
			close();
			return bObject;
		}
		
		// 获取当前用户收购地址 
		public BObject getConsigneeAddress(){
			BObject bObject = selectBean("select * from consignee_address", context);
			close();
			return bObject;
		}
		
		//更新收货人地址
		public void upGetAddress(String address){
			// Unlike most methods here, this one and updataBalance do not call close afterwards.
			exec("update my_info set get_address = '" +  escape(address) + "'", context);
		}
		
		// 注销当前用户登录数据
		public void loginOut(){
			exec("delete  from my_info", context);
			exec("delete  from consignee_address", context);
			// Re-reading after the deletes sets the shared globals to what selectBean returns for
			// an empty table, so the old user is not kept in memory.
			HeiCarApplication.user = getUser();
			HeiCarApplication.consignee_address = getConsigneeAddress();
			close();
		}
		
		//更新余额
				public void updataBalance(String banlance){
					exec("update my_info set banlance = '" +  escape(banlance) + "'", context);
				}
}
