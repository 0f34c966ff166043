/*
 * Robolectric tests of the home screen against the test host TestSupport prepares before each
 * test. They cover the tab buttons that open TabHostActivity, the analytics consent dialog, the
 * news, DJ and song fields with their error fallbacks, and voting. Loads run on AsyncTask threads,
 * so checks wait with waitUntil. Expected values are fetched again through UnitonApiManager, so
 * they follow whatever data the host serves.
 */
package com.arellomobile.uniton;

import static com.arellomobile.uniton.TestSupport.latestDialogMessage;
import static com.arellomobile.uniton.TestSupport.string;
import static com.arellomobile.uniton.TestSupport.text;
import static com.arellomobile.uniton.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.NewsType;
import com.arellomobile.uniton.data.Song;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		TestSupport.setUpHost();
	}

	private HomeActivity launch()
	{
		// setup() takes the activity through create, start and resume, so its loads have already
		// begun when this returns.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static boolean loaded(HomeActivity home)
	{
		// True once all three fields have left the loading text, whether they now hold data or the
		// loading error.
		return !text(home.getWindow().getDecorView(), R.id.now_playing).equals(string(R.string.loading))
				&& !text(home.getWindow().getDecorView(), R.id.dj_name).equals(string(R.string.loading))
				&& !text(home.getWindow().getDecorView(), R.id.news_text).equals(string(R.string.loading));
	}

	@Test
	public void eachHomeTabOpensTheTabHostOnItsTab() throws Exception
	{
		HomeActivity home = launch();
		// The home news button and the tab host's news tab have different ids; both arrays keep
		// the same order.
		int[] tabs = {R.id.broadcast_tab, R.id.top_tab, R.id.news, R.id.guest_book_tab};
		int[] tabHostTabs = {R.id.broadcast_tab, R.id.top_tab, R.id.news_tab, R.id.guest_book_tab};
		for (int i = 0; i < tabs.length; i++)
		{
			home.findViewById(tabs[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(TabHostActivity.class.getName(), intent.getComponent().getClassName());
			// The extra is one-based and the pager index zero-based: i = 2 sends 3 and expects
			// page 2.
			assertEquals(i + 1, intent.getIntExtra(TabHostActivity.ACTIVE_TAB_ID, 0));

			TabHostActivity tabHost = Robolectric.buildActivity(TabHostActivity.class, intent).setup().get();
			assertEquals(i, ((ViewPager) tabHost.findViewById(R.id.tab_pager)).getCurrentItem());
			assertTrue(tabHost.findViewById(tabHostTabs[i]).isSelected());
		}
	}

	@Test
	public void firstLaunchAsksForAnalyticsOnceAndTracksOnlyWhenAllowed() throws Exception
	{
		HomeActivity home = answerAnalyticsRequest(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.getSharedPreferences(ApplicationController.SETTINGS, 0).getBoolean(ApplicationController.ANALYTICS_PERMISSION, false));
		home.findViewById(R.id.top_tab).performClick();
		assertTrue(tracked("/tabTop20ByHome"));

		// Resetting makes the null check see only a dialog from this second launch.
		ShadowAlertDialog.reset();
		launch();
		assertNull("asked again", ShadowAlertDialog.getLatestAlertDialog());

		// Cleared preferences make the next launch a first launch again, and the cleared log drops
		// the earlier page view.
		home.getSharedPreferences(ApplicationController.SETTINGS, 0).edit().clear().commit();
		ShadowLog.clear();
		home = answerAnalyticsRequest(DialogInterface.BUTTON_NEGATIVE);
		// A default of true means this passes only if false was stored explicitly.
		assertFalse(home.getSharedPreferences(ApplicationController.SETTINGS, 0).getBoolean(ApplicationController.ANALYTICS_PERMISSION, true));
		home.findViewById(R.id.top_tab).performClick();
		assertFalse(tracked("/tabTop20ByHome"));
	}

	private HomeActivity answerAnalyticsRequest(int button)
	{
		HomeActivity home = launch();
		assertEquals(string(R.string.analytics_request), latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
		return home;
	}

	private static boolean tracked(String page)
	{
		// Tracking is observed through log lines under the tag GoogleAnalyticsTracker whose
		// message is "trackPageView " followed by the page.
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(log -> log.msg.equals("trackPageView " + page));
	}

	@Test
	public void homeShowsFirstNewsAsPlainTextTheDjAndTheSongOnAir() throws Exception
	{
		HomeActivity home = launch();
		ImageView djPicture = (ImageView) home.findViewById(R.id.dj_picture);
		TextView newsText = (TextView) home.findViewById(R.id.news_text);
		// The picture loads apart from the texts, so the wait also needs its progress view gone.
		waitUntil(() -> loaded(home) && home.findViewById(R.id.dj_picture_progress).getVisibility() == View.GONE);
		assertNotNull("the DJ's picture", ((BitmapDrawable) djPicture.getDrawable()).getBitmap());

		UnitonApiManager api = UnitonApiManager.getInstance();
		// The home screen shows the first radio news with its HTML removed, as Jsoup's text()
		// does.
		assertEquals(Jsoup.parse(api.getNews(1, 0, NewsType.RADIO).get(0).getText()).text(), newsText.getText().toString());
		assertEquals(api.getCurrentSchedule().getTitle(), text(home.getWindow().getDecorView(), R.id.dj_name));
		// Either of the first two songs on air is accepted, so a song change between the app's
		// request and this one does not fail the test.
		assertTrue(songNames(api.getAir(2, 0)).contains(text(home.getWindow().getDecorView(), R.id.now_playing)));
		assertEquals(4, newsText.getMaxLines());
		assertEquals(TextUtils.TruncateAt.END, newsText.getEllipsize());
	}

	@Test
	public void homeShowsLoadingErrorsAndStubPictureAndRefusesVotesWhenTheServerIsDown() throws Throwable
	{
		TestSupport.whileServerIsDown(() -> {
			HomeActivity home = launch();
			waitUntil(() -> loaded(home));
			for (int id : new int[] {R.id.news_text, R.id.dj_name, R.id.now_playing})
				assertEquals(string(R.string.loading_error), text(home.getWindow().getDecorView(), id));
			assertEquals(R.drawable.dj_picture_stub,
					shadowOf(((ImageView) home.findViewById(R.id.dj_picture)).getDrawable()).getCreatedFromResId());

			home.findViewById(R.id.like_button).performClick();
			assertEquals(string(R.string.check_connection_or_try_later), latestDialogMessage());
		});
	}

	@Test
	public void voteIsRefusedWhileLoadingFailsWithoutNetworkOrServerThenIsThankedOnceASong() throws Throwable
	{
		// Held tasks never run, so the screen is still loading when the vote is pressed.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		HomeActivity home = launch();
		home.findViewById(R.id.like_button).performClick();
		assertEquals(string(R.string.wait_until_loaded), latestDialogMessage());

		// The real executor is restored before the held loads run, so tasks started later run
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		tasks.runAll();
		waitUntil(() -> loaded(home));
		// Each refusal is checked in turn: no network, then the server down, then a vote that
		// succeeds.
		TestSupport.setNetworkConnected(false);
		home.findViewById(R.id.like_button).performClick();
		waitUntil(() -> string(R.string.internet_requires).equals(latestDialogMessage()));
		TestSupport.setNetworkConnected(true);
		TestSupport.whileServerIsDown(() -> {
			home.findViewById(R.id.like_button).performClick();
			waitUntil(() -> string(R.string.check_connection_or_try_later).equals(latestDialogMessage()));
		});
		home.findViewById(R.id.like_button).performClick();
		waitUntil(() -> string(R.string.your_vote_accepted).equals(latestDialogMessage()));
		// Dislike stays enabled after a vote; the second vote is refused by the dialog instead.
		assertTrue(home.findViewById(R.id.dislike_button).isEnabled());
		home.findViewById(R.id.dislike_button).performClick();
		assertEquals(string(R.string.you_already_voted), latestDialogMessage());
	}

	/**
	 * Also used by PlaybackTest.
	 */
	static List<String> songNames(List<Song> songs)
	{
		return songs.stream().map(Song::getSongName).collect(Collectors.toList());
	}
}
