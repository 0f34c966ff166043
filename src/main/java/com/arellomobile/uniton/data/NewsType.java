/*
 * Two news feeds, each giving a display label, the endpoint path used by getNews and the JSON
 * wrapper key read by NewsItem.
 */
package com.arellomobile.uniton.data;

import com.arellomobile.uniton.api.UnitonApiManager;

public enum NewsType
{
	RADIO,
	CITY;

	@Override
	public String toString()
	{
		return this.equals(CITY) ? "Новости города"
				: this.equals(RADIO) ? "Новости радио" : "";
	}

	public String getUri()
	{
		return this.equals(CITY) ? UnitonApiManager.CITY_NEWS
				: this.equals(RADIO) ? UnitonApiManager.NEWS : "";
	}

	public String getJsonObjectName()
	{
		return this.equals(CITY) ? "CityNews"
				: this.equals(RADIO) ? "News" : "";
	}

}
