/*
 * Robolectric tests of the tab host and its four pages. They cover tab and swipe selection, state
 * restore, the schedule with its day switcher and flipping info panel, the top list, news of both
 * types, and the guest book with its send form. open builds the activity on one tab, finds that
 * page in the pager and waits until its data_container has rows. mController keeps the controller
 * so tests can drive the lifecycle later. Expected content is fetched again through mApi, and
 * runAnimations finishes flips before visibility is read.
 */
package com.arellomobile.uniton;

import static com.arellomobile.uniton.TestSupport.latestDialogMessage;
import static com.arellomobile.uniton.TestSupport.page;
import static com.arellomobile.uniton.TestSupport.runAnimations;
import static com.arellomobile.uniton.TestSupport.string;
import static com.arellomobile.uniton.TestSupport.text;
import static com.arellomobile.uniton.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.DayOfWeek;
import com.arellomobile.uniton.data.GuestBookItem;
import com.arellomobile.uniton.data.NewsItem;
import com.arellomobile.uniton.data.NewsType;
import com.arellomobile.uniton.data.ScheduleItem;
import com.arellomobile.uniton.data.Song;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest
{
	private final UnitonApiManager mApi = UnitonApiManager.getInstance();
	private ActivityController<TabHostActivity> mController;

	@Before
	public void setUp() throws Exception
	{
		TestSupport.setUpHost();
	}

	/** Opens the tab host on a tab and waits for that page's data rows. */
	private View open(int tabId) throws InterruptedException
	{
		// The tab id is one-based and the pager index zero-based, so page tabId - 1 belongs to the
		// tab.
		mController = Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(tabId)).setup();
		View page = page((ViewPager) mController.get().findViewById(R.id.tab_pager), tabId - 1);
		// Pages load on AsyncTask threads, so the first rows mark the end of the load.
		waitUntil(() -> rows(page).getChildCount() > 0);
		return page;
	}

	private static ViewGroup rows(View page)
	{
		return (ViewGroup) page.findViewById(R.id.data_container);
	}

	@Test
	public void tabsAndSwipesSwitchPagesAndSelectedTabAndMainButtonGoesHome()
	{
		TabHostActivity tabHost = Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(TabHostActivity.TAB_TOP)).setup().get();
		ViewPager pager = (ViewPager) tabHost.findViewById(R.id.tab_pager);
		// TAB_TOP opens on pager item 1 with its tab selected.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabHost.findViewById(R.id.top_tab).isSelected());

		tabHost.findViewById(R.id.news_tab).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabHost.findViewById(R.id.news_tab).isSelected());
		assertFalse(tabHost.findViewById(R.id.top_tab).isSelected());

		// a swipe ends with the pager selecting the next page itself (the host draws no scrolling)
		pager.setCurrentItem(3);
		// Selecting the page in code must move the highlight from news to guest book, just as a
		// tab click does.
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tabHost.findViewById(R.id.guest_book_tab).isSelected());
		assertFalse(tabHost.findViewById(R.id.news_tab).isSelected());

		tabHost.findViewById(R.id.main_button).performClick();
		assertTrue(tabHost.isFinishing());
	}

	@Test
	public void opensOnTheScheduleWithNoTabGivenAndClosesBeforeItsRestoredPagesResume()
	{
		// An intent with no tab extra opens on item 0, the schedule.
		TabHostActivity tabHost = Robolectric.buildActivity(TabHostActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class)).setup().get();
		assertEquals(0, ((ViewPager) tabHost.findViewById(R.id.tab_pager)).getCurrentItem());
		assertTrue(tabHost.findViewById(R.id.broadcast_tab).isSelected());

		Bundle state = new Bundle();
		// One instance saves its state after a full run; a second is created from that state,
		// started and stopped without ever resuming, and the test passes if nothing throws.
		Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(TabHostActivity.TAB_TOP)).setup().pause().stop().saveInstanceState(state).destroy();
		Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(TabHostActivity.TAB_TOP)).create(state).start().stop().destroy();
	}

	@Test
	public void scheduleShowsTheDayWithTheProgrammeOnAirAndFlipsItsInfoPanel() throws Exception
	{
		View page = open(TabHostActivity.TAB_BROADCAST_NETWORK);
		// Calendar numbers Sunday 1 to Saturday 7; adding 5 modulo 7 maps Monday (2) to 0 and
		// Sunday (1) to 6, matching DayOfWeek's order from Monday.
		DayOfWeek today = DayOfWeek.values()[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7];
		List<ScheduleItem> todays = daySchedule(today);
		assertTrue(dayNames(page).contains(today.getName(mController.get())));
		assertEquals(todays.size(), rows(page).getChildCount());
		// Zero-padded HH:mm strings compare like times, so compareTo works: "09:30" sorts before
		// "10:00".
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		int highlighted = 0;
		for (int i = 0; i < todays.size(); i++)
		{
			View row = rows(page).getChildAt(i);
			assertEquals(todays.get(i).getTitle(), text(row, R.id.title));
			// Each period reads start, a spaced em dash, then end.
			String[] period = text(row, R.id.time_period).split(" \u2014 ");
			// An end of 00:00 means midnight: now 23:15 with 22:00 — 00:00 counts as on air,
			// though "23:15" is not below "00:00".
			boolean onAir = period[0].compareTo(now) <= 0 && (now.compareTo(period[1]) < 0 || period[1].equals("00:00"));
			// A row has a background exactly when it is on air; its title labels a failure.
			assertEquals(text(row, R.id.title), onAir, row.getBackground() != null);
			highlighted += onAir ? 1 : 0;
		}
		// Exactly one programme must be on air now, which holds only when today's schedule covers
		// the current time.
		assertEquals(1, highlighted);

		page.findViewById(R.id.next_day).performClick();
		DayOfWeek tomorrow = DayOfWeek.values()[(today.ordinal() + 1) % 7];
		assertTrue(dayNames(page).contains(tomorrow.getName(mController.get())));
		assertEquals(daySchedule(tomorrow).size(), rows(page).getChildCount());
		// Other days get no highlight, so even tomorrow's first row has no background.
		assertNull(rows(page).getChildAt(0).getBackground());
		// back past Monday to yesterday, then on past Sunday to today
		for (int i = 0; i < 9; i++)
			page.findViewById(R.id.previous_day).performClick();
		// From tomorrow, nine steps back land on today minus 8, which is yesterday modulo 7,
		// wrapping back past Monday.
		assertTrue(dayNames(page).contains(DayOfWeek.values()[(today.ordinal() + 6) % 7].getName(mController.get())));
		for (int i = 0; i < 8; i++)
			page.findViewById(R.id.next_day).performClick();
		// Eight steps forward from yesterday give today plus 7, wrapping past Sunday to today.
		assertTrue(dayNames(page).contains(today.getName(mController.get())));

		page.findViewById(R.id.additional_info).performClick();
		// Finishing the flip runs its midpoint, where the front is hidden and the back shown.
		runAnimations();
		assertEquals(View.VISIBLE, page.findViewById(R.id.additional_panel_back).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.additional_panel_front).getVisibility());
		// The back shows the text of the day's first programme.
		assertEquals(todays.get(0).getText(), text(page, R.id.day_description));
		page.findViewById(R.id.additional_panel_close).performClick();
		runAnimations();
		assertEquals(View.VISIBLE, page.findViewById(R.id.additional_panel_front).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.additional_panel_back).getVisibility());

		// the panel keeps its minimum height, and wraps its content where it is not given an exact height
		ViewGroup panel = (ViewGroup) page.findViewById(R.id.additional_panel_container);
		// Both an AT_MOST bound of 2000 px and UNSPECIFIED leave the height up to the panel.
		for (int heightSpec : new int[] {View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED})
		{
			panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), heightSpec);
			// The expected height is the larger of the first child's height and the minimum, e.g.
			// a 150 px child with a 300 px minimum measures 300.
			assertEquals(Math.max(panel.getChildAt(0).getMeasuredHeight(), panel.getMinimumHeight()), panel.getMeasuredHeight());
		}
	}

	@Test
	public void scheduleWithoutConnectionShowsThePanelAndTryAgainReloads() throws Exception
	{
		View page = open(TabHostActivity.TAB_BROADCAST_NETWORK);
		// Going offline after the first load checks that try-again reruns the network test rather
		// than keeping the rows already shown.
		TestSupport.setNetworkConnected(false);
		page.findViewById(R.id.try_again).performClick();
		waitUntil(() -> page.findViewById(R.id.part_no_connection).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.part_data).getVisibility());

		TestSupport.setNetworkConnected(true);
		page.findViewById(R.id.try_again).performClick();
		waitUntil(() -> page.findViewById(R.id.part_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.part_no_connection).getVisibility());
	}

	private List<ScheduleItem> daySchedule(DayOfWeek day) throws Exception
	{
		// getWeekDay is compared with the DayOfWeek ordinal, so Monday's items have week day 0.
		return mApi.getSchedule().stream().filter(item -> item.getWeekDay() == day.ordinal()).collect(Collectors.toList());
	}

	/** The names on the day switcher's two sides (the host's switcher does not keep which side is current). */
	private static List<String> dayNames(View page)
	{
		// The cast checks that the view is a TextSwitcher; only its two children are read.
		ViewGroup switcher = (TextSwitcher) page.findViewById(R.id.day_of_week);
		return Arrays.asList(((TextView) switcher.getChildAt(0)).getText().toString(), ((TextView) switcher.getChildAt(1)).getText().toString());
	}

	@Test
	public void topShowsTwentySongsWithTheirPositions() throws Exception
	{
		View page = open(TabHostActivity.TAB_TOP);
		List<Song> top = mApi.getTop();
		// The host serves exactly twenty songs, and each gets one row.
		assertEquals(20, top.size());
		assertEquals(20, rows(page).getChildCount());
		for (int i = 0; i < top.size(); i++)
		{
			assertEquals(String.valueOf(i + 1), text(rows(page).getChildAt(i), R.id.position));
			assertEquals(top.get(i).getSongName(), text(rows(page).getChildAt(i), R.id.title));
			// Odd indexes, meaning the second, fourth and so on, carry the grey background.
			assertEquals(i % 2 != 0, rows(page).getChildAt(i).getBackground() != null);
		}
	}

	@Test
	public void newsShowsRadioOrCityNewsWithAbsoluteLinksAndPictures() throws Throwable
	{
		View page = open(TabHostActivity.TAB_NEWS);
		List<NewsItem> news = mApi.getNews(20, 0, NewsType.RADIO);
		// Radio news is the default type, and the page shows the same captions as the first twenty
		// radio items, in order.
		assertEquals(captions(news), captions(page));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(news.get(0).getDate()), text(rows(page).getChildAt(0), R.id.date));
		List<String> links = spans(page, URLSpan.class).stream().map(URLSpan::getURL).collect(Collectors.toList());
		// Across all rows the link targets must be these two full URLs, in this order.
		assertEquals(Arrays.asList("http://www.news-portal.example/afisha/park", "http://www.news-portal.example/contest"), links);
		// Pictures arrive after the text, so the wait is for an image span holding a loaded bitmap
		// 120 px wide.
		waitUntil(() -> spans(page, ImageSpan.class).stream().anyMatch(span -> span.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) span.getDrawable()).getBitmap() != null && ((BitmapDrawable) span.getDrawable()).getBitmap().getWidth() == 120));

		((Spinner) page.findViewById(R.id.additional_info)).setSelection(NewsType.CITY.ordinal());
		List<String> cityCaptions = captions(mApi.getNews(20, 0, NewsType.CITY));
		// Choosing another type in the spinner reloads, so the wait ends when the captions match
		// the city list.
		waitUntil(() -> cityCaptions.equals(captions(page)));

		// a type that fails to load gets the try-again panel, not the list of the other type
		TestSupport.whileServerIsDown(() -> {
			((Spinner) page.findViewById(R.id.additional_info)).setSelection(NewsType.RADIO.ordinal());
			waitUntil(() -> page.findViewById(R.id.part_no_connection).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.part_data).getVisibility());
		});
	}

	private static List<String> captions(List<NewsItem> news)
	{
		return news.stream().map(NewsItem::getCaption).collect(Collectors.toList());
	}

	/**
	 * Reads the caption of every displayed row, to compare with the server's list.
	 */
	private static List<String> captions(View page)
	{
		ViewGroup rows = rows(page);
		List<String> captions = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			captions.add(text(rows.getChildAt(i), R.id.caption));
		return captions;
	}

	/**
	 * Collects spans of one type from every row's text; the cast needs each row's text to be
	 * Spanned.
	 */
	private static <T> List<T> spans(View page, Class<T> type)
	{
		List<T> spans = new ArrayList<T>();
		for (int i = 0; i < rows(page).getChildCount(); i++)
		{
			Spanned text = (Spanned) ((TextView) rows(page).getChildAt(i).findViewById(R.id.text)).getText();
			spans.addAll(Arrays.asList(text.getSpans(0, text.length(), type)));
		}
		return spans;
	}

	@Test
	public void guestBookListsPostsAndSendsANewOneWithBothFields() throws Exception
	{
		View page = open(TabHostActivity.TAB_GUEST_BOOK);
		List<GuestBookItem> posts = mApi.getGuestBook(20, 0);
		assertEquals(posts.size(), rows(page).getChildCount());
		for (int i = 0; i < posts.size(); i++)
		{
			View row = rows(page).getChildAt(i);
			// User names may carry HTML and are shown as plain text.
			assertEquals(Jsoup.parse(posts.get(i).getUserName()).text(), text(row, R.id.name_user));
			// The admin answer is hidden exactly when the admin text is empty.
			assertEquals(posts.get(i).getAdminText().isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.admin_answer).getVisibility());
		}

		page.findViewById(R.id.write_message).performClick();
		// Finishing the flip shows the message form on the back side.
		runAnimations();
		assertEquals(View.VISIBLE, page.findViewById(R.id.additional_panel_back).getVisibility());
		EditText author = (EditText) page.findViewById(R.id.message_author);
		EditText message = (EditText) page.findViewById(R.id.message_text);
		author.setText("Тестовый слушатель");
		page.findViewById(R.id.send).performClick();
		// With one field empty the send is refused, and only the empty field gets an animation.
		assertEquals(string(R.string.fill_all_fields), latestDialogMessage());
		assertNotNull(message.getAnimation());
		assertNull(author.getAnimation());

		message.setText("Привет из теста");
		page.findViewById(R.id.send).performClick();
		waitUntil(() -> string(R.string.message_sended).equals(latestDialogMessage()));
		// A sent message empties both fields, and the panel flips back to the front.
		assertEquals("", author.getText().toString());
		assertEquals("", message.getText().toString());
		runAnimations();
		assertEquals(View.VISIBLE, page.findViewById(R.id.additional_panel_front).getVisibility());

		// Pausing and resuming reloads the list, which now starts with the new post and no admin
		// answer.
		mController.pause().resume();
		waitUntil(() -> rows(page).getChildCount() == posts.size() + 1);
		assertEquals("Тестовый слушатель", text(rows(page).getChildAt(0), R.id.name_user));
		assertEquals(View.GONE, rows(page).getChildAt(0).findViewById(R.id.admin_answer).getVisibility());
	}

	@Test
	public void guestBookKeepsAMessageThatFailedToSendAndASendEndingAfterTheScreenClosedHarmsNothing() throws Throwable
	{
		View page = open(TabHostActivity.TAB_GUEST_BOOK);
		EditText author = (EditText) page.findViewById(R.id.message_author);
		EditText message = (EditText) page.findViewById(R.id.message_text);
		page.findViewById(R.id.write_message).performClick();
		runAnimations();
		author.setText("Тестовый слушатель");
		message.setText("Привет из теста");
		TestSupport.whileServerIsDown(() -> {
			page.findViewById(R.id.send).performClick();
			waitUntil(() -> page.findViewById(R.id.part_no_connection).getVisibility() == View.VISIBLE);
		});
		// A failed send shows the no-connection part instead of a dialog and keeps both fields as
		// typed.
		assertNull(latestDialogMessage());
		assertEquals("Тестовый слушатель", author.getText().toString());
		assertEquals("Привет из теста", message.getText().toString());

		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// The held executor lets the send's background step run only when runAll is called, just
		// before the screen is destroyed.
		page.findViewById(R.id.send).performClick();
		tasks.runAll();
		mController.pause().stop().destroy();
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Idling delivers the send's result after the activity is gone; the test passes if that
		// throws nothing.
		TestSupport.idle();
	}
}
