/*
 * Shows a list of news items of the type picked in a spinner, loaded in the background, and
 * renders each item's HTML text with tappable links and inline pictures. Choosing a different
 * type, tapping try again or resuming calls updateData, which records the type, cancels the
 * running GetNews and starts a new one. Its result fills mNews, which setData turns into inflated
 * rows. While a row's HTML is parsed, each img source starts a GetPictureTask that downloads and
 * scales the picture into the shared pictures map and then parses the same HTML again so the
 * cached picture appears. onDestroy cancels the load and recycles the cached bitmaps.
 */
package com.arellomobile.uniton.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.arellomobile.uniton.R;
import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.NewsItem;
import com.arellomobile.uniton.data.NewsType;
import com.arellomobile.uniton.widget.TypefacedTextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;

public class NewsFragment extends Fragment
{
	private View mProgress;
	private View mContent;
	private Spinner mOtherNewsButton;

	private View mNoConnection;
	private View mTryAgainButton;
	private View mDataPart;
	private LinearLayout mDataContainer;

	private AsyncTask<Void, Void, Void> mGetNewsTask;

	/**
	 * The last type requested; the spinner listener compares against it to skip a reload of the
	 * same type.
	 */
	private NewsType mLastSelected;

	List<NewsItem> mNews = null;

	/**
	 * Picture cache keyed by the img source. A value may be null when a request returned no
	 * picture. Bitmaps are recycled in onDestroy. The picture tasks write it from their threads,
	 * so it is synchronized, and iterated only while holding its lock.
	 */
	private Map<String, BitmapDrawable> pictures = Collections.synchronizedMap(new HashMap<String, BitmapDrawable>());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mProgress = view.findViewById(R.id.progress);
		mContent = view.findViewById(R.id.content);

		mOtherNewsButton = (Spinner) view.findViewById(R.id.additional_info);

		final ArrayAdapter<NewsType> spinnerAdapter = new ArrayAdapter<NewsType>(getActivity(), R.layout.spinner_view_item,
				NewsType.values());
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mOtherNewsButton.setAdapter(spinnerAdapter);
		mOtherNewsButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Avoids a second load when the callback reports the type already requested, for
				// example by onResume.
				if (null == mLastSelected || !mLastSelected.equals(NewsType.values()[position]))
					updateData(NewsType.values()[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		mOtherNewsButton.setSelection(0);

		mNoConnection = view.findViewById(R.id.part_no_connection);
		mNoConnection.setVisibility(View.GONE);
		mTryAgainButton = view.findViewById(R.id.try_again);
		mTryAgainButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Try again reloads the type currently shown in the spinner.
				updateData((NewsType) mOtherNewsButton.getSelectedItem());
			}
		});
		mDataPart = view.findViewById(R.id.part_data);

		mDataContainer = (LinearLayout) view.findViewById(R.id.data_container);
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateData((NewsType) mOtherNewsButton.getSelectedItem());
	}

	private void updateData(NewsType newsType)
	{
		// Recorded before the task starts, so it reflects the request even if the load fails.
		mLastSelected = newsType;

		if (mGetNewsTask != null)
			mGetNewsTask.cancel(true);

		mGetNewsTask = new GetNews(newsType);
		mGetNewsTask.execute((Void) null);
	}

	private void showProgress()
	{
		mProgress.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
	}

	private void hideProgress()
	{
		mContent.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	private void setData()
	{
		FragmentActivity context = getActivity();

		if (mNews != null)
		{
			if (context != null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Clears the old rows so a reload or a type change replaces the list.
				mDataContainer.removeAllViews();

				String caption;
				Date date;
				LinearLayout newsItem;

				TypefacedTextView tvCaption;
				TypefacedTextView tvDate;
				TypefacedTextView tvText;

				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String strDate;

				for (int i = 0; i < mNews.size(); i++)
				{
					newsItem = (LinearLayout) inflater.inflate(R.layout.fragment_news_item, mDataContainer, false);
					tvCaption = (TypefacedTextView) newsItem.findViewById(R.id.caption);
					tvDate = (TypefacedTextView) newsItem.findViewById(R.id.date);
					tvText = (TypefacedTextView) newsItem.findViewById(R.id.text);

					caption = Jsoup.parse(mNews.get(i).getCaption()).text();
					tvCaption.setText(caption);
					date = mNews.get(i).getDate();
					strDate = sdf.format(date);
					tvDate.setText(strDate);

					// LinkMovementMethod makes the links in the rendered HTML tappable.
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
					String newsText = mNews.get(i).getText();
					// prefix relative links with the site address; (?i: makes the match case-insensitive
					String whatToReplace = "(?i:<a href=\")";
					String replaceTo = "<a href=\"";
					String addUrl = "http://www.news-portal.example";
					
					// Piece 0 is the text before the first anchor, and each later piece starts
					// with an href value. For example, 'x<A HREF="/a">y' splits into 'x' and
					// '/a">y'; the second piece starts with "/", so the site address is put in
					// front of it.
					String[] result = newsText.split(whatToReplace);
					for (int j = 1; j < result.length; j += 1)
					{
						if(result[j].startsWith("/"))
							result[j] = addUrl + result[j];
					}
					// Rejoining puts the anchor opening back in lower case, so 'x<A HREF="/a">y'
					// comes out as 'x<a href="' followed by the site address, then '/a">y'.
					newsText = StringUtil.join(Arrays.asList(result),replaceTo);
					
					// Final copies for the anonymous ImageGetter; GetPictureTask parses this same
					// text again later.
					final String strCopy = newsText;
					final TypefacedTextView text = tvText;
					tvText.setText(Html.fromHtml(newsText, new Html.ImageGetter()
					{
						@Override
						public Drawable getDrawable(final String source)
						{							
							// Every parse of the text starts a download for each img source, even
							// one already cached; a source not yet in the map gives null, and the
							// picture shows up when the task renders the text again.
							new GetPictureTask(source, text, strCopy).execute((Void) null);
							return pictures.get(source);
						}
					}, null));

					// setting grey background on each odd item in list
					if (i % 2 != 0)
						newsItem.setBackgroundResource(R.color.light_silver);

					mDataContainer.addView(newsItem);
				}
			}
		}
	}

	private class GetNews extends AsyncTask<Void, Void, Void>
	{
		private NewsType mKey;
		boolean mAbsentConnection = false;

		public GetNews(NewsType key)
		{
			mKey = key;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (hasNetworkConnection())
			{
				try
				{
					// Asks for 20 items of the chosen type from offset 0; a ParseException counts
					// as a failure, just like a JSON or IO error.
					mNews = UnitonApiManager.getInstance().getNews(20, 0, mKey);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					mAbsentConnection = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					mAbsentConnection = true;
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					mAbsentConnection = true;
				}
			}
			else
				mAbsentConnection = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideProgress();
			if (mAbsentConnection)
			{
				mNoConnection.setVisibility(View.VISIBLE);
				mDataPart.setVisibility(View.GONE);
			}
			else if (mNews != null)
			{
				mNoConnection.setVisibility(View.GONE);
				mDataPart.setVisibility(View.VISIBLE);
				setData();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (mGetNewsTask != null)
			mGetNewsTask.cancel(true);
		// A synchronized map must be locked by hand while it is iterated, because the picture
		// tasks may still write to it.
		synchronized (pictures)
		{
			for (String url : pictures.keySet())
			{
				BitmapDrawable picture = pictures.get(url);
				// Null values left by requests that returned no picture are skipped.
				if (picture != null && picture.getBitmap() != null)
					picture.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	private boolean hasNetworkConnection()
	{
		boolean hasConnectedWifi = false;
		boolean hasConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo)
		{
			// Network types are matched by name, ignoring case; the result is true if any WIFI or
			// MOBILE entry is connected.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					hasConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					hasConnectedMobile = true;
		}
		return hasConnectedWifi || hasConnectedMobile;
	}

	private class GetPictureTask extends AsyncTask<Void, Void, Void>
	{
		private String picturePath;
		private TypefacedTextView holder;
		private String text;

		private GetPictureTask(String picture, TypefacedTextView holder, String text)
		{
			super();
			this.picturePath = picture;
			this.holder = holder;
			this.text = text;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// The request may return null or a drawable without a bitmap, and both are stored
				// as they are.
				BitmapDrawable currentPicture = UnitonApiManager.getInstance().sendPictureRequest(picturePath);
				if (currentPicture != null && currentPicture.getBitmap() != null)
				{
					// The holder's width is read on the worker thread. A bitmap 800 wide and 600
					// high in a view 400 wide gets bounds 400 by 300, since 600*400/800 is
					// computed in integers with the multiplication first; narrower bitmaps keep
					// their own size.
					int width = holder.getWidth();
					if (currentPicture.getBitmap().getWidth() > width)
						currentPicture.setBounds(0, 0, width, currentPicture.getBitmap().getHeight() * width
								/ currentPicture.getBitmap().getWidth());
					else
						currentPicture.setBounds(0, 0, currentPicture.getBitmap().getWidth(), currentPicture.getBitmap()
								.getHeight());
				}
				// The entry is stored even when it is null; an IOException leaves no entry, so a
				// later parse asks again.
				pictures.put(picturePath, currentPicture);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Each finished picture renders the whole text again. This ImageGetter reads only the
			// cache and starts no new tasks, so rendering does not loop.
			holder.setText(Html.fromHtml(text, new Html.ImageGetter()
			{
				@Override
				public Drawable getDrawable(final String source)
				{
					return pictures.get(source);
				}
			}, null));
		}
	}
}
