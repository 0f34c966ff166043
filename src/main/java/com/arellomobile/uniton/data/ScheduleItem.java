/*
 * Holds one schedule entry, built by two factories for the two schedule endpoints. The
 * current-show factory fills only the picture URL and title from the Dj object. The full-schedule
 * factory fills the weekday, title, start and end times and the optional info text. Fields a
 * factory does not fill stay null or 0.
 */
package com.arellomobile.uniton.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.arellomobile.uniton.api.UnitonApiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem
{
	private static final String SCHEDULE_BASE_URL = UnitonApiManager.SERVER + "/iphone/files/photos/";
	private int mWeekDay;
	private String mTitle;
	private String mPicture;
	private String mText;
	private Date mTimeFrom;
	private Date mTimeTo;

	public static ScheduleItem createInstance(JSONObject jsonObject) throws JSONException, ParseException
	{
		ScheduleItem newInstance = new ScheduleItem();
		newInstance.setPicture(SCHEDULE_BASE_URL + jsonObject.getJSONObject("Dj").getString("IMAN"));
		newInstance.setTitle(jsonObject.getJSONObject("Dj").getString("COMMENT"));
		return newInstance;
	}

	public static ScheduleItem createInstance(JSONObject jsonObject, int weekDay) throws JSONException, ParseException
	{
		ScheduleItem newInstance = new ScheduleItem();
		newInstance.setWeekDay(weekDay);
		newInstance.setTitle(jsonObject.getString("content"));
		// Only the time of day is parsed, so "18:30:00" yields 18:30 on 1 January 1970 in the
		// default time zone. Compare these values by time of day, not by date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		newInstance.setTimeFrom(dateFormat.parse(jsonObject.getString("time_from")));
		newInstance.setTimeTo(dateFormat.parse(jsonObject.getString("time_to")));

		// info is optional, and without it the text stays null.
		if (jsonObject.has("info"))
		{
			newInstance.setText(jsonObject.getString("info"));
		}

		return newInstance;
	}

	public int getWeekDay()
	{
		return mWeekDay;
	}

	public void setWeekDay(int weekDay)
	{
		mWeekDay = weekDay;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getPicture()
	{
		return mPicture;
	}

	public void setPicture(String picture)
	{
		mPicture = picture;
	}

	public Date getTimeFrom()
	{
		return mTimeFrom;
	}

	public void setTimeFrom(Date timeFrom)
	{
		mTimeFrom = timeFrom;
	}

	public Date getTimeTo()
	{
		return mTimeTo;
	}

	public void setTimeTo(Date timeTo)
	{
		mTimeTo = timeTo;
	}

	public String getText()
	{
		return mText;
	}

	public void setText(String text)
	{
		mText = text;
	}

	@Override
	public String toString()
	{
		return "ScheduleItem [mWeekDay=" + mWeekDay + ", mTitle=" + mTitle + ", mPicture=" + mPicture + ", mTimeFrom=" + mTimeFrom + ", mTimeTo=" + mTimeTo + "]";
	}
}
