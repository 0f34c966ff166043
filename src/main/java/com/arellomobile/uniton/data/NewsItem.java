/*
 * Holds one news entry: id, date, caption, text and priority. getNews calls createInstance for
 * each response element, passing the feed type that names the nested object to read.
 */
package com.arellomobile.uniton.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem
{
	private int mId;
	private Date mDate;
	private String mCaption;
	private String mText;
	private int mPriority;

	public static NewsItem createInstance(JSONObject jsonObject, NewsType newsType) throws JSONException, ParseException
	{
		// The wrapper key depends on the feed: "News" for RADIO and "CityNews" for CITY.
		JSONObject newsItemObject = jsonObject.getJSONObject(newsType.getJsonObjectName());
		NewsItem newInstance = new NewsItem();
		newInstance.setId(newsItemObject.getInt("id"));
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		// "2011-03-15" parses to midnight of that day in the default time zone, and any other
		// shape throws ParseException out of getNews.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		newInstance.setDate(dateFormat.parse(newsItemObject.getString("date")));
		newInstance.setCaption(newsItemObject.getString("caption"));
		newInstance.setText(newsItemObject.getString("text"));
		newInstance.setPriority(newsItemObject.getInt("priority"));
		return newInstance;
	}

	public int getId()
	{
		return mId;
	}

	public void setId(int id)
	{
		mId = id;
	}

	public Date getDate()
	{
		return mDate;
	}

	public void setDate(Date date)
	{
		mDate = date;
	}

	public String getCaption()
	{
		return mCaption;
	}

	public void setCaption(String caption)
	{
		mCaption = caption;
	}

	public String getText()
	{
		return mText;
	}

	public void setText(String text)
	{
		mText = text;
	}

	public int getPriority()
	{
		return mPriority;
	}

	public void setPriority(int priority)
	{
		mPriority = priority;
	}

	@Override
	public String toString()
	{
		return "NewsItem [mId=" + mId + ", mDate=" + mDate + ", mCaption=" + mCaption + ", mText=" + mText + ", mPriority=" + mPriority + "]";
	}

}
