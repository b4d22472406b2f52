/*
 * Represents one day cell with a week label, a day text, a status and an index. The second and
 * third constructors can swap the week label for a today, tomorrow or day-after label.
 */
package com.ixveria.smkf_tech.beans;

import com.ixveria.smkf_tech.utils.DateTimeUtil;

public  class Day {

	public String week;
	public String day;
	public long time;
	private  int Status = 0;
	public  int index;
	public  Day(String week,String day){
		this.week = week;
		this.day = day;
	}
	public  Day(String week,String day,int index){
		// Index 0, 1 and 2 replace the given week with the today, tomorrow and day-after labels.
		// Any other index, including a negative one, keeps week as passed.
		switch (index){
			case 0:
				this.week = "今天";
				break;
			case 1:
				this.week = "明天";
				break;
			case 2:
				this.week = "后天";
				break;
			default:
				this.week = week;
				break;
		}
		this.day = day;
		this.index = index;
	}
	public  Day(long time,String day){
		// The weekday label is computed first and survives only when time is at least two days
		// ahead of now.
		this.week = DateTimeUtil.getWeek(DateTimeUtil.format2String2(time, "yyyy-MM-dd"));
		long timenow = System.currentTimeMillis() ;
		// Any past time gives the today label. For a time 30 hours ahead, dif is 108,000,000,
		// which is at least 86,400,000 and under 172,800,000, so the label is the day-after one.
		long dif = time - timenow;
		// time and dif are in milliseconds
		if(dif < 0){
			this.week = "今天";
		}else if(dif < 24 * 60 * 60 * 1000L){
			this.week = "明天";
		}else if(dif < 2 * 24 * 60 * 60 * 1000L){
			this.week = "后天";
		}
		this.day = day;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}
}
