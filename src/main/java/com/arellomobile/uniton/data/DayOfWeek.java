/*
 * Seven weekdays, Monday first, each giving its display name from the app's string resources
 * through the supplied Context.
 */
package com.arellomobile.uniton.data;

import android.content.Context;

import com.arellomobile.uniton.R;

public enum DayOfWeek
{
	MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY,
	SUNDAY;

	/**
	 * Each of the seven constants has a case here, so none of them reaches the final null return.
	 */
	public String getName(Context context)
	{
		switch (this)
		{
			case MONDAY:
				return context.getString(R.string.monday);
			case TUESDAY:
				return context.getString(R.string.tuesday);
			case WEDNESDAY:
				return context.getString(R.string.wednesday);
			case THURSDAY:
				return context.getString(R.string.thursday);
			case FRIDAY:
				return context.getString(R.string.friday);
			case SATURDAY:
				return context.getString(R.string.saturday);
			case SUNDAY:
				return context.getString(R.string.sunday);
		}

		return null;
	}
}
