/*
 * Client for the radio station's JSON API over HTTP. Each fetch method wraps its parameters in a
 * {"request": ...} object and posts it through sendJSONRequest to SERVER_API_URL plus an endpoint
 * path. It then checks the body's status_code field for 200 and maps the "response" array or
 * object through the data classes' createInstance factories. Pictures go through
 * sendPictureRequest, which resolves relative names against PICTURE_BASE_URL, then pictureRequest,
 * which downloads and decodes them. One instance is shared through a lazily loaded holder, and
 * each request builds its own HttpClient, so calls share nothing but the constant URLs.
 */
package com.arellomobile.uniton.api;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.arellomobile.uniton.data.GuestBookItem;
import com.arellomobile.uniton.data.NewsItem;
import com.arellomobile.uniton.data.NewsType;
import com.arellomobile.uniton.data.ScheduleItem;
import com.arellomobile.uniton.data.Song;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UnitonApiManager
{
	/**
	 * Public because NewsType.getUri returns these two paths to choose the news endpoint.
	 */
	public static final String CITY_NEWS = "/citynews/getCityNews";
	public static final String NEWS = "/news/getNews";

	private static final String VOTE_CURRENT = "/air/voteCurrent";
	private static final String GET_AIR = "/air/getAir";

	private static final String GUESTBOOK_GET = "/guestbook/get";
	private static final String GUESTBOOK_POST = "/guestbook/post";

	private static final String TOP = "/songs/getTop";

	private static final String SCHEDULE_CURRENT = "/schedule/getCurrent";

	private final String SCHEDULE = "/schedule/getAll";


	/** Scheme, host and port of the station's server: the system property uniton.server. */
	public static final String SERVER = System.getProperty("uniton.server", "http://radio.example");

	/**
	 * Every endpoint path is appended to this base, e.g. SERVER + "/iphone/json" +
	 * "/news/getNews".
	 */
	private final String SERVER_API_URL = SERVER + "/iphone/json";
	/**
	 * The trailing slash lets a relative name be appended directly: "a.jpg" becomes SERVER +
	 * "/a.jpg".
	 */
	public final String PICTURE_BASE_URL = SERVER + "/";


	/**
	 * The JVM initializes this nested class only on the first getInstance call, and class
	 * initialization runs once, so concurrent first calls still see a single instance.
	 */
	private static class UnitonApiManagerHolder
	{
		private final static UnitonApiManager INSTANCE = new UnitonApiManager();
	}

	private UnitonApiManager()
	{
	}

	public static UnitonApiManager getInstance()
	{
		return UnitonApiManagerHolder.INSTANCE;
	}

	/**
	 * Sends the request as a UTF-8 body, turns any HTTP status other than 200 into an IOException,
	 * and parses the whole body as one JSON object. Callers then make a second check on the
	 * status_code field inside that object.
	 */
	public static JSONObject sendJSONRequest(String url, JSONObject requestJSONObject) throws IOException, JSONException
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);

		StringEntity sEntity = new StringEntity(requestJSONObject.toString(), "UTF-8");
		sEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		postRequest.setEntity(sEntity);

		HttpResponse response = httpClient.execute(postRequest);

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if (statusCode != HttpStatus.SC_OK)
		{
			throw new IOException("Status Code = " + statusCode);
		}

		HttpEntity httpEntity = response.getEntity();
		InputStream content = httpEntity.getContent();
		// With no charset given, InputStreamReader decodes the body in the platform default
		// charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));

		StringBuilder builder = new StringBuilder();
		String line;

		// readLine drops line terminators, so the lines are joined with no separator; JSON escapes
		// newlines inside strings, so only whitespace between tokens is lost.
		while ((line = reader.readLine()) != null)
		{
			builder.append(line);
		}

		return new JSONObject(new JSONTokener(builder.toString()));
	}

	/**
	 * Expects a full URL. An HTTP failure throws IOException, but a decoding failure returns an
	 * empty drawable instead of throwing.
	 */
	public BitmapDrawable pictureRequest(String pictureName) throws IOException
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(pictureName);

		HttpResponse response = httpClient.execute(getRequest);

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if (statusCode != HttpStatus.SC_OK)
		{
			throw new IOException("Status Code = " + statusCode);
		}

		HttpEntity httpEntity = response.getEntity();
		InputStream content = httpEntity.getContent();
		BufferedInputStream bis = new BufferedInputStream(content);
		BitmapDrawable bitmapDrawable;

		try
		{
			bitmapDrawable = new BitmapDrawable(bis);
		}
		catch (Throwable e)
		{
			// decoding failed (e.g. out of memory): fall back to an empty drawable
			Log.w(UnitonApiManager.class.toString(), e.getMessage(), e);
			// Only asks the VM to collect garbage, so memory held by the failed decode can be
			// reclaimed sooner.
			System.gc();
			bitmapDrawable = new BitmapDrawable();
		}

		return bitmapDrawable;
	}

	public BitmapDrawable sendPictureRequest(String pictureName) throws IOException
	{
		return pictureRequest(pictureName.startsWith("http://") ? pictureName : PICTURE_BASE_URL + pictureName);
	}

	/**
	 * Returns null when status_code is not 200, and an empty list when the response array is
	 * empty.
	 */
	public List<ScheduleItem> getSchedule() throws JSONException, IOException, ParseException
	{
		String url = SERVER_API_URL + SCHEDULE;
		List<ScheduleItem> result = null;

		JSONObject requestJSONObject = new JSONObject();
		// This endpoint is sent an empty array as its request, while the other parameterless calls
		// send an empty object.
		requestJSONObject.put("request", new JSONArray());

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONArray scheduleItemsJSONArray = responseJSONObject.getJSONArray("response");

			result = new ArrayList<ScheduleItem>();
			// The response is an array of arrays. The outer index becomes the weekDay of every
			// item in that inner array, so every entry in response[2] gets weekDay 2.
			for (int i = 0; i < scheduleItemsJSONArray.length(); i++)
			{
				JSONArray scheduleItemArray = scheduleItemsJSONArray.getJSONArray(i);

				for (int j = 0; j < scheduleItemArray.length(); j++)
				{
					ScheduleItem item = ScheduleItem.createInstance(scheduleItemArray.getJSONObject(j), i);
					result.add(item);
				}
			}
		}

		return result;
	}

	/**
	 * The response is a single object, mapped by the one-argument factory that reads only the Dj
	 * picture and comment. Returns null when status_code is not 200.
	 */
	public ScheduleItem getCurrentSchedule() throws JSONException, IOException, ParseException
	{
		String url = SERVER_API_URL + SCHEDULE_CURRENT;
		ScheduleItem result = null;

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", new JSONObject());

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONObject scheduleItemObject = responseJSONObject.getJSONObject("response");
			result = ScheduleItem.createInstance(scheduleItemObject);
		}

		return result;
	}

	/**
	 * Returns null when status_code is not 200; otherwise returns one Song per response element,
	 * in server order.
	 */
	public List<Song> getTop() throws JSONException, IOException
	{
		String url = SERVER_API_URL + TOP;
		List<Song> result = null;

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", new JSONObject());

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONArray songsJSONArray = responseJSONObject.getJSONArray("response");

			result = new ArrayList<Song>();
			for (int i = 0; i < songsJSONArray.length(); i++)
			{
				JSONObject songObject = songsJSONArray.getJSONObject(i);
				Song item = Song.createInstance(songObject);
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * newsType picks both the endpoint path and the wrapper key that NewsItem reads, and limit and
	 * offset are passed to the server for paging.
	 */
	public List<NewsItem> getNews(int limit, int offset, NewsType newsType) throws JSONException, IOException, ParseException
	{
		List<NewsItem> result = null;

		JSONObject requestDataObject = new JSONObject();
		requestDataObject.put("limit", limit);
		requestDataObject.put("offset", offset);

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", requestDataObject);

		JSONObject responseJSONObject = sendJSONRequest(SERVER_API_URL + newsType.getUri(), requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONArray newsJSONArray = responseJSONObject.getJSONArray("response");

			result = new ArrayList<NewsItem>();
			for (int i = 0; i < newsJSONArray.length(); i++)
			{
				JSONObject newsItemObject = newsJSONArray.getJSONObject(i);
				NewsItem item = NewsItem.createInstance(newsItemObject, newsType);
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Pages with limit and offset like getNews, and returns null when status_code is not 200.
	 */
	public List<GuestBookItem> getGuestBook(int limit, int offset) throws JSONException, IOException
	{
		String url = SERVER_API_URL + GUESTBOOK_GET;
		List<GuestBookItem> result = null;

		JSONObject requestDataObject = new JSONObject();
		requestDataObject.put("limit", limit);
		requestDataObject.put("offset", offset);

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", requestDataObject);

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONArray guestBookRecordsJSONArray = responseJSONObject.getJSONArray("response");

			result = new ArrayList<GuestBookItem>();
			for (int i = 0; i < guestBookRecordsJSONArray.length(); i++)
			{
				JSONObject guestBookItemObject = guestBookRecordsJSONArray.getJSONObject(i);
				GuestBookItem item = GuestBookItem.createInstance(guestBookItemObject);
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Returns nothing on success and throws IOException when status_code is not 200.
	 */
	public void postGuestBookMessage(String message, String userName) throws JSONException, IOException
	{
		String url = SERVER_API_URL + GUESTBOOK_POST;

		JSONObject requestDataObject = new JSONObject();
		requestDataObject.put("text_user", message);
		requestDataObject.put("name_user", userName);

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", requestDataObject);

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") != 200)
		{
			throw new IOException("Response code = 200");
		}
	}

	/**
	 * Same request and parsing shape as getTop, but paged with limit and offset.
	 */
	public List<Song> getAir(int limit, int offset) throws JSONException, IOException
	{
		String url = SERVER_API_URL + GET_AIR;
		List<Song> result = null;

		JSONObject requestDataObject = new JSONObject();
		requestDataObject.put("limit", limit);
		requestDataObject.put("offset", offset);

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", requestDataObject);

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") == 200)
		{
			JSONArray songsJSONArray = responseJSONObject.getJSONArray("response");

			result = new ArrayList<Song>();
			for (int i = 0; i < songsJSONArray.length(); i++)
			{
				JSONObject songObject = songsJSONArray.getJSONObject(i);
				Song item = Song.createInstance(songObject);
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * The vote value is sent unchanged, and any status_code other than 200 throws IOException.
	 */
	public void voteCurrent(int vote) throws JSONException, IOException
	{
		String url = SERVER_API_URL + VOTE_CURRENT;

		JSONObject requestDataObject = new JSONObject();
		requestDataObject.put("vote", vote);

		JSONObject requestJSONObject = new JSONObject();
		requestJSONObject.put("request", requestDataObject);

		JSONObject responseJSONObject = sendJSONRequest(url, requestJSONObject);
		if (responseJSONObject.getInt("status_code") != 200)
		{
			throw new IOException("Response code = 200");
		}
	}
}
