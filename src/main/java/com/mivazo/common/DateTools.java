/*
 * Static calendar helpers that work on plain year, month and day integers and on java.util Date
 * and Calendar values: a leap-year test, the weekday of a date, the next day and next month, the
 * whole-day difference between two dates, and the date of a chosen weekday in the current
 * Monday-based week. getWeekDay and getNextDay both rely on isLeapYear, and the methods share no
 * state.
 */
package com.mivazo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTools {

	/**
	 * 判断年份是否为闰年
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		// Century years are leap only when divisible by 400, and other years when divisible by 4:
		// 1900 gives false, 2000 true and 2024 true.
		boolean flag = false;
		if (year % 100 == 0)
			flag = (year % 400 == 0);
		else
			flag = (year % 4 == 0);
		return flag;
	}
	
	/**
	 * Because 365 is 1 mod 7, each earlier year shifts the weekday by one and each earlier leap
	 * day by one more, so the result counts 0 as Sunday; for 2024-01-01 it is (2023+505-20+5+1)%7
	 * = 1, a Monday.
	 */
	public static int getWeekDay(int year,int month,int day){
        int[] m=new int[]{0,31,59,90,120,151,181,212,243,273,304,334};//存储非闰年的每月前的天数
        int[] lm=new int[]{0,31,60,91,121,152,182,213,244,274,305,335};//存储闰年的每月前的天数
        int tmp;
        // tmp becomes the day of the year; month must be 1 to 12, or the table lookup throws
        // ArrayIndexOutOfBoundsException.
        if(DateTools.isLeapYear(year)){//闰年
                tmp=lm[month-1]+day;
        }else{//非闰年
                tmp=m[month-1]+day;
        }
        //返回代表星期几的一个数：0、1、2、3、4、5、6 ，其中0代表星期日，1代表星期一，依此类推。
        return (year-1+(year-1)/4-(year-1)/100+(year-1)/400+tmp)%7;
	} 
	
	/**
	 * 获取给定日期的下一天，以整型数组返回
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static int[] getNextDay(int year,int month,int day) {
		// Returns {year, month, day} for a valid input date, rolling over only at month ends:
		// 2023-12-31 gives 2024-01-01, 2023-02-28 gives 2023-03-01 and 2024-02-28 gives
		// 2024-02-29.
		int[] arr = new int[3];
		if(day == 31 && month == 12){
			arr[0] = year + 1;
			arr[1] = 1;
			arr[2] = 1;
		}else if(day == 31 && (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10)){
			arr[0] = year;
			arr[1] = month + 1;
			arr[2] = 1;
		}else if(day == 30 && (month == 4 || month == 6 || month == 9 || month == 11)){
			arr[0] = year;
			arr[1] = month + 1;
			arr[2] = 1;
		}else if(month == 2){
			if(DateTools.isLeapYear(year)){
				arr[0] = year;
				if(day == 29){
					arr[1] = 3;
					arr[2] = 1;
				}else{
					arr[1] = 2;
					arr[2] = day + 1;
				}
			}else{
				arr[0] = year;
				if(day == 28){
					arr[1] = 3;
					arr[2] = 1;
				}else{
					arr[1] = 2;
					arr[2] = day + 1;
				}
			}
		}else{
			arr[0] = year;
			arr[1] = month;
			arr[2] = day + 1;
		}
		return arr;
	}
	
	/**
	 * 获取给定日期的下一月，以整型数组返回
	 * @param arr
	 * @return
	 */
	public static int[] getNextMonth(int[] arr) {
		// Reads only arr[0] as the year and arr[1] as the month and returns {year, month};
		// December rolls over to January of the next year.
		int result[] = new int[2];
		if(arr[1] == 12){
			result[0] = arr[0] + 1;
			result[1] = 1;
		}else{
			result[0] = arr[0];
			result[1] = arr[1] + 1;
		}
		return result;
	}
	
	/**
	 * 比较日期
	 * @param firstDate
	 * @param secodeDate
	 * @return 相差天数
	 * @throws ParseException
	 */
	public static int compareDateByDay(Date firstDate,Date secodeDate) throws ParseException{

        int days=0;
     
        // Each date is rebuilt from its year, month and day (getYear counts from 1900, getMonth
        // from 0) and parsed back at midnight, so the time of day drops out.
        SimpleDateFormat myFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date date1=myFormat.parse(firstDate.getYear()+1900+"-"+(firstDate.getMonth()+1)+"-"+firstDate.getDate());
        Date date2=myFormat.parse(secodeDate.getYear()+1900+"-"+(secodeDate.getMonth()+1)+"-"+secodeDate.getDate());
        // The midnight difference is divided by one day in milliseconds and truncated; it is
        // positive when the second date is later, so 1 March 15:00 and 3 March 09:00 give 2.
        days =(int) ((date2.getTime()-date1.getTime())/(24*60*60*1000));
        return days;
  }
	
	/**
	 * 获取该周某天的日期（周一为一周的第一天）
	 * @param dayofweek 1：星期一 2：星期二 3：星期三 4：星期四 5：星期五 6：星期六 7：星期日 0：上周日
	 * @return Calendar
	 */
	public static Calendar  GetDateByWeekDay(int dayofweek){  
		Calendar c = Calendar.getInstance();  
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is read in the GMT+8 zone set
		// above.
		int now_dayofweek=c.get(Calendar.DAY_OF_WEEK);  
		if(now_dayofweek==1) //星期天  
		{  
			// Moving Sunday to 8 makes the week run from Monday to Sunday.
			now_dayofweek=7+1;//星期天视为一周的最后一天
		}  
		// The offset is dayofweek + 1 - today: on a Wednesday (4), dayofweek 1 gives -2, which is
		// Monday, and 0 gives the Sunday before that Monday; the time of day stays as now.
		c.add(Calendar.DATE,dayofweek+1-now_dayofweek);
		
		return c;//目标日期  
		}  
}
