/*
 * Loads the top list in the background and renders it as numbered rows. onResume and the try-again
 * button both call updateData, which cancels any running GetTop and starts a new one. GetTop shows
 * the progress view and fetches into mTop off the main thread. Back on the main thread it shows
 * either the no-connection part or the data part, and setData rebuilds the rows. The views looked
 * up in onViewCreated must exist before onResume, since the task touches them.
 */
package com.arellomobile.uniton.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.arellomobile.uniton.R;
import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.Song;
import com.arellomobile.uniton.widget.TypefacedTextView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Shows the Top 20 song list, numbered from 1. The list is reloaded on every resume and on the
 * try-again button.
 */
public class TopFragment extends Fragment
{
	private View mProgress;
	private View mContent;

	private View mNoConnection;
	private View mTryAgainButton;
	private View mDataPart;
	private LinearLayout mDataContainer;

	private AsyncTask<Void, Void, Void> mGetTopTask;

	/**
	 * Written by GetTop's background step and read on the main thread; only a successful fetch
	 * assigns it, so a failed reload keeps the previous list.
	 */
	List<Song> mTop = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_top, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mProgress = view.findViewById(R.id.progress);
		mContent = view.findViewById(R.id.content);

		mNoConnection = view.findViewById(R.id.part_no_connection);
		mNoConnection.setVisibility(View.GONE);
		mTryAgainButton = view.findViewById(R.id.try_again);
		mTryAgainButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				updateData();
			}
		});
		mDataPart = view.findViewById(R.id.part_data);

		mDataContainer = (LinearLayout) view.findViewById(R.id.data_container);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateData();
	}

	private void updateData()
	{
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest task
		// updates the views, though a cancelled one's background step may still assign mTop.
		if (mGetTopTask != null)
			mGetTopTask.cancel(true);

		mGetTopTask = new GetTop();
		mGetTopTask.execute((Void) null);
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

		// getActivity is null once the fragment is detached, and then the rows are left as they
		// are.
		if (mTop != null && context != null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Clearing first makes a reload replace the rows instead of appending a second copy.
			mDataContainer.removeAllViews();

			for (int i = 0; i < mTop.size(); i++)
			{
				LinearLayout topRow = (LinearLayout) inflater.inflate(R.layout.fragment_top_item, mDataContainer, false);
				((TypefacedTextView) topRow.findViewById(R.id.position)).setText(String.valueOf(i + 1));
				((TypefacedTextView) topRow.findViewById(R.id.title)).setText(mTop.get(i).getSongName());

				// setting grey background on each odd item in list
				if (i % 2 != 0)
					topRow.setBackgroundResource(R.color.light_silver);

				mDataContainer.addView(topRow);
			}
		}
	}

	private class GetTop extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set when there is no network and also on JSON or IO failures, so any failed fetch shows
		 * the no-connection part.
		 */
		boolean absentConnection = false;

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
					mTop = UnitonApiManager.getInstance().getTop();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					absentConnection = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					absentConnection = true;
				}
			}
			else
				absentConnection = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideProgress();
			// If the fetch succeeded but returned null, neither branch runs and both parts keep
			// their previous visibility.
			if (absentConnection)
			{
				mNoConnection.setVisibility(View.VISIBLE);
				mDataPart.setVisibility(View.GONE);
			}
			else if (mTop != null)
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
		if (mGetTopTask != null)
			mGetTopTask.cancel(true);

		super.onDestroy();
	}

	/**
	 * True only when a network typed WIFI or MOBILE reports connected; any other type counts as no
	 * connection.
	 */
	private boolean hasNetworkConnection()
	{
		boolean hasConnectedWifi = false;
		boolean hasConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo)
		{
			if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected())
				hasConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected())
				hasConnectedMobile = true;
		}
		return hasConnectedWifi || hasConnectedMobile;
	}
}
