/*
 * Wraps one song title, read from the SONG field of the Song object nested in each element of the
 * top and on-air lists.
 */
package com.arellomobile.uniton.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Song
{
	private String mSongName;

	public static Song createInstance(JSONObject jsonObject) throws JSONException
	{
		JSONObject songObject = jsonObject.getJSONObject("Song");
		Song newInstance = new Song();
		newInstance.setSongName(songObject.getString("SONG"));
		return newInstance;
	}

	public String getSongName()
	{
		return mSongName;
	}

	public void setSongName(String songName)
	{
		mSongName = songName;
	}

	@Override
	public String toString()
	{
		return "Song [mSongName=" + mSongName + "]";
	}

}
