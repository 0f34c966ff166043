/*
 * Tests playback from the play buttons on home and tab host, through the started-service intent,
 * to RadioUnitonService and back through its broadcasts. Robolectric records started services
 * without running them. So runStartedService takes the recorded intent, checks that the manifest
 * maps it to the service, and drives a ServiceController through create and startCommand. The
 * broadcasts and toasts that the shadows record are then read back to check each screen's
 * response.
 */
package com.arellomobile.uniton;

import static com.arellomobile.uniton.TestSupport.idle;
import static com.arellomobile.uniton.TestSupport.latestDialogMessage;
import static com.arellomobile.uniton.TestSupport.string;
import static com.arellomobile.uniton.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.widget.TextView;

import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.radioservice.RadioUnitonService;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest
{
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception
	{
		TestSupport.setUpHost();
		// the host's media player plays only the sources it is told of
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RadioUnitonService.STREAM_URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Hands the intent the app started on to the service the manifest resolves it to, as Android does. */
	private ServiceController<RadioUnitonService> runStartedService(String expectedAction)
	{
		Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(expectedAction, intent.getAction());
		ResolveInfo resolved = mApp.getPackageManager().resolveService(intent, 0);
		assertEquals(RadioUnitonService.class.getName(), resolved.serviceInfo.name);
		// Flags 0 and start id 1; the controller creates the service first, so its noisy receiver
		// is registered.
		ServiceController<RadioUnitonService> service = Robolectric.buildService(RadioUnitonService.class, intent).create().startCommand(0, 1);
		// Idling runs the prepared callback, which starts the player and sends
		// RADIO_STARTED_PLAYING.
		idle();
		setServiceRunning();
		return service;
	}

	/** The host lists the service as running once it has started. */
	private void setServiceRunning()
	{
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(mApp, RadioUnitonService.class);
		ActivityManager activityManager = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the host's whole running list with just this service.
		shadowOf(activityManager).setServices(Collections.singletonList(info));
	}

	private boolean broadcast(String action)
	{
		// Searches every broadcast sent so far, not only the latest.
		return shadowOf(mApp).getBroadcastIntents().stream().anyMatch(intent -> action.equals(intent.getAction()));
	}

	@Test
	public void homePlayButtonStartsAndStopsTheStream()
	{
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView playButton = (TextView) home.findViewById(R.id.play_button);
		playButton.performClick();
		ServiceController<RadioUnitonService> service = runStartedService(RadioUnitonService.ACTION_PLAY);
		assertTrue(broadcast(RadioUnitonService.RADIO_STARTED_PLAYING));
		assertEquals(string(R.string.not_listen_upper_case), playButton.getText().toString());
		// The tape roll animates while playing and loses its animation on stop.
		assertNotNull(home.findViewById(R.id.tape_roll_left).getAnimation());

		playButton.performClick();
		Intent stop = shadowOf(mApp).getNextStartedService();
		assertEquals(RadioUnitonService.ACTION_STOP, stop.getAction());
		// STOP goes to the same instance by calling onStartCommand directly, with start id 2.
		service.get().onStartCommand(stop, 0, 2);
		idle();
		// isStoppedBySelf shows that stopPlayback reached stopSelf.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(string(R.string.listen_upper_case), playButton.getText().toString());
		assertNull(home.findViewById(R.id.tape_roll_left).getAnimation());
	}

	@Test
	public void withoutNetworkPlayGivesTheDialogOnHomeAndTheToastOnTheTabHost()
	{
		TestSupport.setNetworkConnected(false);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.play_button).performClick();
		assertEquals(string(R.string.internet_requires), latestDialogMessage());

		Activity tabHost = Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(1)).setup().get();
		tabHost.findViewById(R.id.playback_radio).performClick();
		assertEquals(string(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		// No service intent is recorded for either refusal, so the network check happens before
		// the service is started.
		assertNull(shadowOf(mApp).getNextStartedService());
	}

	@Test
	public void unpluggedHeadphonesStopPlaybackStartedFromTheTabHost()
	{
		Activity tabHost = Robolectric.buildActivity(TabHostActivity.class, TestSupport.tabHostIntent(1)).setup().get();
		tabHost.findViewById(R.id.playback_radio).performClick();
		ServiceController<RadioUnitonService> service = runStartedService(RadioUnitonService.ACTION_PLAY);
		assertEquals(string(R.string.radio_started), ShadowToast.getTextOfLatestToast());
		assertNotNull(tabHost.findViewById(R.id.tape_roll_left).getAnimation());

		// Sent through the application, the intent reaches the receiver the service registered in
		// onCreate; idling delivers it.
		mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(broadcast(RadioUnitonService.RADIO_STOPPED_PLAYING));
		assertEquals(string(R.string.radio_stopped), ShadowToast.getTextOfLatestToast());
		assertNull(tabHost.findViewById(R.id.tape_roll_left).getAnimation());
	}

	@Test
	public void songOnAirReachesTheHomeScreenWhilePlaying() throws Exception
	{
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView nowPlaying = (TextView) home.findViewById(R.id.now_playing);
		waitUntil(() -> !nowPlaying.getText().toString().equals(string(R.string.loading)));
		// Emptying the field lets the next wait see only text written after playback starts.
		nowPlaying.setText("");

		home.findViewById(R.id.play_button).performClick();
		runStartedService(RadioUnitonService.ACTION_PLAY);
		waitUntil(() -> nowPlaying.length() > 0);
		List<Intent> intents = shadowOf(mApp).getBroadcastIntents();
		// The first SONG_INFO_UPDATED is the one needed, since mSongInfo starts null and the first
		// name found is always sent.
		Intent songInfo = intents.stream().filter(intent -> RadioUnitonService.SONG_INFO_UPDATED.equals(intent.getAction())).findFirst().get();
		assertEquals(songInfo.getStringExtra("songInfo"), nowPlaying.getText().toString());
		// As in the home test, either of the first two songs on air is accepted.
		assertTrue(HomeActivityTest.songNames(UnitonApiManager.getInstance().getAir(2, 0)).contains(nowPlaying.getText().toString()));
	}
}
