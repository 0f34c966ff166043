/*
 * Holds one guest book entry: the visitor's name and text, the time it was written, and an admin's
 * name and reply. getGuestBook in the API manager calls createInstance once per response element,
 * and each call reads the GuestbookRecord object nested in that element.
 */
package com.arellomobile.uniton.data;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestBookItem
{
	private int mId;
	private String mUserName;
	private String mUserText;
	private Date mMessageDate;
	private String mAdminName;
	private String mAdminText;

	public static GuestBookItem createInstance(JSONObject jsonObject) throws JSONException
	{
		// Every key read below is required. A missing key makes getInt, getLong or getString throw
		// JSONException, which ends the whole getGuestBook call.
		JSONObject guestBookItemObject = jsonObject.getJSONObject("GuestbookRecord");
		GuestBookItem newInstance = new GuestBookItem();
		newInstance.setId(guestBookItemObject.getInt("id_gb"));
		newInstance.setUserName(guestBookItemObject.getString("name_user"));
		newInstance.setUserText(guestBookItemObject.getString("text_user"));
		Calendar calendar = Calendar.getInstance();
		// time_st_user is in seconds since the epoch and is scaled to milliseconds as a long, e.g.
		// 1300000000 becomes 1300000000000.
		calendar.setTimeInMillis(guestBookItemObject.getLong("time_st_user") * 1000L);
		newInstance.setMessageDate(calendar.getTime());
		newInstance.setAdminName(guestBookItemObject.getString("name_adm"));
		newInstance.setAdminText(guestBookItemObject.getString("text_adm"));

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

	public String getUserName()
	{
		return mUserName;
	}

	public void setUserName(String userName)
	{
		mUserName = userName;
	}

	public String getUserText()
	{
		return mUserText;
	}

	public void setUserText(String userText)
	{
		mUserText = userText;
	}

	public Date getMessageDate()
	{
		return mMessageDate;
	}

	public void setMessageDate(Date messageDate)
	{
		mMessageDate = messageDate;
	}

	public String getAdminName()
	{
		return mAdminName;
	}

	public void setAdminName(String adminName)
	{
		mAdminName = adminName;
	}

	public String getAdminText()
	{
		return mAdminText;
	}

	public void setAdminText(String adminText)
	{
		mAdminText = adminText;
	}

	@Override
	public String toString()
	{
		return "GuestBookItem [mId=" + mId + ", mUserName=" + mUserName + ", mUserText=" + mUserText + ", mMessageDate=" + mMessageDate + ", mAdminName=" + mAdminName + ", mAdminText=" + mAdminText + "]";
	}

}
