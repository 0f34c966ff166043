/*
 * Shows a timed schedule one day at a time. onResume starts a GetSchedule fetch, which swaps a
 * progress view for the content, then shows either the no-connection panel or the selected day.
 * The selected day lives in mScheduleDayOfWeek: it is seeded from saved state or today's date,
 * changed by wrapping previous/next buttons and saved in onSaveInstanceState. setDaySchedule
 * filters the cached mSchedule by weekday, rebuilds the rows and highlights a row whose hours
 * cover the current hour on the current day. A separate panel flips between a front and a back
 * face with a 3D animation.
 */
package com.arellomobile.uniton.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.arellomobile.uniton.R;
import com.arellomobile.uniton.animation.Flip3dAnimation;
import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.DayOfWeek;
import com.arellomobile.uniton.data.ScheduleItem;
import com.arellomobile.uniton.widget.TypefacedTextView;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * All view fields are bound in onViewCreated, and the task and click handlers assume that has
 * already run.
 */
public class BroadcastNetworkFragment
	extends Fragment
{
	private View mProgress;
	private View mContent;
	private View mNoConnection;
	private View mDataPart;
	private LinearLayout mDataContainer;
	private TextView mDayDescription;
	private TextSwitcher mDayOfWeekName;
	/**
	 * The full fetched list, written by the task's background thread and read on the UI thread. It
	 * is null until the first successful fetch, and a failed fetch does not clear it.
	 */
	private List<ScheduleItem> mSchedule;
	/**
	 * The most recent fetch task. updateData replaces it on each call and onDestroy cancels it.
	 */
	private AsyncTask<Void, Void, Void> mGetScheduleTask;
	/**
	 * Set in onViewCreated from saved state or today. Its ordinal is compared against
	 * ScheduleItem.getWeekDay to pick the day's items.
	 */
	private DayOfWeek mScheduleDayOfWeek;
	private View mPreviousDayButton;
	private View mNextDayButton;
	private View mTryAgainButton;

	private TypefacedTextView mAdditionalInfoButton;
	private View mAdditionalPanelClose;
	private ViewGroup mAdditionalPanelContainer;
	private View mAdditionalPanelFront;
	private View mAdditionalPanelBack;

	/**
	 * Bundle key under which onSaveInstanceState stores the selected day and onViewCreated reads
	 * it back.
	 */
	private static final String SCHEDULE_DAY_OF_WEEK = "SCHEDULE_DAY_OF_WEEK";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_broadcast_network, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mProgress = view.findViewById(R.id.progress);
		mContent = view.findViewById(R.id.content);
		mNoConnection = view.findViewById(R.id.part_no_connection);
		// Stays hidden until a fetch reports a failure in onPostExecute.
		mNoConnection.setVisibility(View.GONE);
		mTryAgainButton = view.findViewById(R.id.try_again);
		mTryAgainButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				updateData();
			}
		});
		mDataPart = view.findViewById(R.id.part_data);

		mAdditionalPanelContainer = (ViewGroup) view.findViewById(R.id.additional_panel_container);
		mAdditionalPanelFront     = view.findViewById(R.id.additional_panel_front);
		mAdditionalPanelBack      = view.findViewById(R.id.additional_panel_back);

		// Keeps the container's drawing cache during animations, which the flip animations run on.
		mAdditionalPanelContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mAdditionalInfoButton = (TypefacedTextView) view.findViewById(R.id.additional_info);
		mAdditionalInfoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				animateToInfoView();
			}
		});

		mAdditionalPanelClose = view.findViewById(R.id.additional_panel_close);
		mAdditionalPanelClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				animateFromInfoView();
			}
		});

		mDayOfWeekName = (TextSwitcher) view.findViewById(R.id.day_of_week);

		// A TextSwitcher alternates between two child views on setText. Both get the same style so
		// switching only animates and never changes the look.
		final TextView t1 = new TextView(getActivity());
		initDayTextViewStyle(t1);
		final TextView t2 = new TextView(getActivity());
		initDayTextViewStyle(t2);

		mDayOfWeekName.addView(t1);
		mDayOfWeekName.addView(t2);

		// Restoring falls back to today when the bundle has no value or a value of another type.
		// The instanceof test alone already rejects null.
		if (savedInstanceState != null)
		{
			final Serializable serializedDayOfWeek = savedInstanceState.getSerializable(SCHEDULE_DAY_OF_WEEK);
			if (serializedDayOfWeek != null && serializedDayOfWeek instanceof DayOfWeek)
			{
				mScheduleDayOfWeek = (DayOfWeek) serializedDayOfWeek;
			}
			else
			{
				setCurrentDayOfWeek();
			}
		}
		else
		{
			setCurrentDayOfWeek();
		}

		mPreviousDayButton = view.findViewById(R.id.previous_day);
		mPreviousDayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Steps back one day, wrapping from ordinal 0 to the last value, values().length -
				// 1.
				int ordinal = mScheduleDayOfWeek.ordinal();
				if (ordinal == 0)
				{
					ordinal = DayOfWeek.values().length - 1;
				}
				else
				{
					ordinal--;
				}
				mScheduleDayOfWeek = DayOfWeek.values()[ordinal];
				// The slide direction is set before setDaySchedule because setText there plays
				// whichever in/out animations are current.
				mDayOfWeekName.setInAnimation(getActivity(), android.R.anim.slide_in_left);
				mDayOfWeekName.setOutAnimation(getActivity(), android.R.anim.slide_out_right);
				setDaySchedule();
			}
		});

		mNextDayButton = view.findViewById(R.id.next_day);
		mNextDayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Steps forward one day, wrapping from the last ordinal back to 0. The slide runs
				// the opposite way to the previous-day button.
				int ordinal = mScheduleDayOfWeek.ordinal();
				if (ordinal == DayOfWeek.values().length - 1)
				{
					ordinal = 0;
				}
				else
				{
					ordinal++;
				}
				mScheduleDayOfWeek = DayOfWeek.values()[ordinal];
				mDayOfWeekName.setInAnimation(getActivity(), R.anim.slide_in_right);
				mDayOfWeekName.setOutAnimation(getActivity(), R.anim.slide_out_left);
				setDaySchedule();
			}
		});

		mDataContainer = (LinearLayout) view.findViewById(R.id.data_container);
		mDayDescription = (TextView) view.findViewById(R.id.day_description);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refetches every time the fragment resumes, so returning to the screen refreshes the data
		// and shows the progress view again.
		updateData();
	}

	private void animateToInfoView()
	{
		// The flip pivots on the container's center. Width and height are 0 until the container
		// has been laid out.
		final int cx = mAdditionalPanelContainer.getWidth() / 2;
		final int cy = mAdditionalPanelContainer.getHeight() / 2;

		final Animation animation = new Flip3dAnimation(mAdditionalPanelFront, mAdditionalPanelBack, cx, cy, true);
		mAdditionalPanelContainer.startAnimation(animation);
	}

	private void animateFromInfoView()
	{
		// Hides the soft keyboard tied to the back face's window before flipping back to the
		// front.
		final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null)
		{
			inputMethodManager.hideSoftInputFromWindow(mAdditionalPanelBack.getWindowToken(), 0);
		}

		final int cx = mAdditionalPanelContainer.getWidth() / 2;
		final int cy = mAdditionalPanelContainer.getHeight() / 2;

		final Animation animation = new Flip3dAnimation(mAdditionalPanelFront, mAdditionalPanelBack, cx, cy, false);
		mAdditionalPanelContainer.startAnimation(animation);
	}

	/**
	 * Progress and content are shown one at a time: each of these two methods makes one visible
	 * and the other gone.
	 */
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
	
	@Override
	public void onDestroy()
	{
		// Cancelling means onPostExecute is not run for this task, so its results never reach
		// views of a destroyed fragment. A fragment that never resumed has no task.
		if (mGetScheduleTask != null)
		{
			mGetScheduleTask.cancel(true);
		}
		super.onDestroy();
	}

	private boolean hasNetworkConnection()
	{
		// Counts as connected if any connected network has type name WIFI or MOBILE, compared
		// case-insensitively. All other types are ignored.
		boolean hasConnectedWifi   = false;
		boolean hasConnectedMobile = false;

		final ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo[] netInfo  = cm.getAllNetworkInfo();
		for (final NetworkInfo ni : netInfo)
		{
			if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected())
			{
				hasConnectedWifi = true;
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected())
			{
				hasConnectedMobile = true;
			}
		}
		return hasConnectedWifi || hasConnectedMobile;
	}

	private class GetSchedule
		extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set on the background thread and read in onPostExecute. It is true when there is no
		 * network or when the fetch throws any of the three caught exceptions.
		 */
		boolean absentConnection = false;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(final Void... params)
		{
			if (hasNetworkConnection())
			{
				try
				{
					mSchedule = UnitonApiManager.getInstance().getSchedule();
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
				catch (ParseException e)
				{
					e.printStackTrace();
					absentConnection = true;
				}
			}
			else
			{
				absentConnection = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result)
		{
			super.onPostExecute(result);
			// If the fetch returned null without throwing, neither branch runs and both panels
			// keep their earlier visibility.
			hideProgress();
			// A fetch that threw gets the no-connection panel with its try-again button, like a
			// missing connection.
			if (absentConnection)
			{
				mNoConnection.setVisibility(View.VISIBLE);
				mDataPart.setVisibility(View.GONE);
			}
			else if (mSchedule != null)
			{
				mNoConnection.setVisibility(View.GONE);
				mDataPart.setVisibility(View.VISIBLE);
				setDaySchedule();
			}
		}
	}

	private void initDayTextViewStyle(final TextView view)
	{
		// Loads the font from assets each time, once per day-name view.
		view.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
						 "fonts/Bender Bold.otf"));
		view.setTextSize(16);
		view.setTextColor(getResources().getColor(R.color.gray));
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		view.setLayoutParams(params);
	}

	private void setCurrentDayOfWeek()
	{
		final Calendar cal = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). Each value maps to the enum
		// constant of the same name, and the final else falls back to MONDAY.
		final int today = cal.get(Calendar.DAY_OF_WEEK);
		if (today == Calendar.MONDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.MONDAY;
		}
		else if (today == Calendar.TUESDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.TUESDAY;
		}
		else if (today == Calendar.WEDNESDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.WEDNESDAY;
		}
		else if (today == Calendar.THURSDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.THURSDAY;
		}
		else if (today == Calendar.FRIDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.FRIDAY;
		}
		else if (today == Calendar.SATURDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.SATURDAY;
		}
		else if (today == Calendar.SUNDAY)
		{
			mScheduleDayOfWeek = DayOfWeek.SUNDAY;
		}
		else
		{
			mScheduleDayOfWeek = DayOfWeek.MONDAY;
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Lets a recreated fragment keep the day the user picked instead of resetting to today.
		outState.putSerializable(SCHEDULE_DAY_OF_WEEK, mScheduleDayOfWeek);
	}

	private void updateData()
	{
		// Cancelling the earlier task keeps its onPostExecute from running, so only the newest
		// task updates the views.
		if (mGetScheduleTask != null)
		{
			mGetScheduleTask.cancel(true);
		}
		mGetScheduleTask = new GetSchedule();
		mGetScheduleTask.execute((Void) null);
	}

	private void setDaySchedule()
	{
		final FragmentActivity context = getActivity();
		// Does nothing while the fragment is detached or before any schedule has arrived.
		if (context != null && mSchedule != null)
		{
			final List<ScheduleItem> daySchedule = new ArrayList<ScheduleItem>();
			for (final ScheduleItem scheduleItem : mSchedule)
			{
				// For example, with a selected ordinal of 0 only items whose getWeekDay returns 0
				// are kept, in their original list order.
				if (scheduleItem.getWeekDay() == mScheduleDayOfWeek.ordinal())
				{
					daySchedule.add(scheduleItem);
				}
			}

			final TextView currentTextView = (TextView) mDayOfWeekName.getCurrentView();
			// Sets the name only when it differs, so a refetch of the same day does not replay the
			// slide animation.
			if (!currentTextView.getText().equals(mScheduleDayOfWeek.getName(context)))
			{
				mDayOfWeekName.setText(mScheduleDayOfWeek.getName(context));
			}

			if (daySchedule.size() > 0)
			{
				// The description comes from the day's first item. A day with no items has none.
				mDayDescription.setText(daySchedule.get(0).getText());
			}
			else
			{
				mDayDescription.setText("");
			}

			// Row views are inflated from the activity's inflater into mDataContainer without
			// attaching, then added below.
			final LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			// Old rows are removed first, so a rebuild replaces the day's rows instead of
			// appending to them.
			mDataContainer.removeAllViews();

			for (int i = 0; i < daySchedule.size(); i++)
			{
				final LinearLayout layout =
					(LinearLayout) inflater.inflate(R.layout.fragment_broadcast_network_item, mDataContainer, false);

				final TypefacedTextView timePeriod = (TypefacedTextView) layout.findViewById(R.id.time_period);
				final TypefacedTextView title = (TypefacedTextView) layout.findViewById(R.id.title);

				final String timeFrom = format.format(daySchedule.get(i).getTimeFrom());
				final String timeTo = format.format(daySchedule.get(i).getTimeTo());

				// For example, 09:00 to 10:30 shows as "09:00 — 10:30", using the em dash escape
				// and 24-hour "HH:mm".
				timePeriod.setText(timeFrom + " \u2014 " + timeTo);
				title.setText(daySchedule.get(i).getTitle());

				// The highlight compares whole hours only. An item from 09:30 to 10:15 gives
				// fromHour 9 and toHour 10, so at 09:10 it is already highlighted, and at 10:05 it
				// no longer is.
				final Calendar calendar = Calendar.getInstance();
				final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

				calendar.setTime(daySchedule.get(i).getTimeFrom());
				final int fromHour = calendar.get(Calendar.HOUR_OF_DAY);

				calendar.setTime(daySchedule.get(i).getTimeTo());
				int toHour = calendar.get(Calendar.HOUR_OF_DAY);
				// An end time at midnight has hour 0, so it is treated as 24. An item from 23:00
				// to 00:00 then covers hour 23, because 23 >= 23 and 23 < 24.
				if (toHour == 0)
				{
					toHour = 24;
				}

				// DayOfWeek ordinals start at Monday, Calendar days start at Sunday
				int selectedDayInCalendarFormat;

				// Converts the DayOfWeek ordinal to a Calendar constant. SUNDAY maps to
				// Calendar.SUNDAY (1). Any other ordinal n maps to n + 2, so ordinal 0 becomes 2,
				// which is Calendar.MONDAY.
				if (mScheduleDayOfWeek == DayOfWeek.SUNDAY)
				{
					selectedDayInCalendarFormat = Calendar.SUNDAY;
				}
				else
				{
					selectedDayInCalendarFormat = mScheduleDayOfWeek.ordinal() + 2;
				}

				// For example, WEDNESDAY has ordinal 2 and maps to 4, Calendar.WEDNESDAY. A row is
				// highlighted only when that equals today's day and the current hour lies in
				// [fromHour, toHour).
				if (currentHour >= fromHour && currentHour < toHour &&
					Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == selectedDayInCalendarFormat)
				{
					// Rows are freshly inflated on every rebuild, so a row that no longer matches
					// loses its highlight when the day is rebuilt.
					layout.setBackgroundResource(R.color.light_silver);
				}

				mDataContainer.addView(layout);
			}
		}
	}
}
