/*
 * Runs the radio player as a started service driven by ACTION_PLAY and ACTION_STOP intents.
 * startPlayback prepares the stream asynchronously, and onPrepared starts it, announces it and
 * posts mSongInfoUpdater, which then re-posts itself on mHandler. Every stop path goes through
 * releasePlayer, which removes that loop and frees the player. A non-null mMediaPlayer means
 * preparing or playing, and it also gates song broadcasts. The noisy-audio receiver stays
 * registered from onCreate to onDestroy.
 */
package com.arellomobile.uniton.radioservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.Song;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Plays the station's live stream. PLAY starts the player; STOP, a player error or unplugged
 * headphones release it, broadcast RADIO_STOPPED_PLAYING and stop the service. While playing, the
 * song on air is asked for now and every SONG_INFO_PERIOD, and broadcast when it changes.
 */
public class RadioUnitonService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
	public static final String ACTION_PLAY = "com.arellomobile.uniton.action.PLAY";
	public static final String ACTION_STOP = "com.arellomobile.uniton.action.STOP";
	public static final String RADIO_STARTED_PLAYING = "com.arellomobile.uniton.RADIO_STARTED_PLAYING";
	public static final String RADIO_STOPPED_PLAYING = "com.arellomobile.uniton.RADIO_STOPPED_PLAYING";
	public static final String SONG_INFO_UPDATED = "com.arellomobile.uniton.SONG_INFO_UPDATED";

	public static final String STREAM_URL = UnitonApiManager.SERVER + "/stream";
	private static final long SONG_INFO_PERIOD = 30000;

	private MediaPlayer mMediaPlayer;
	/**
	 * Last song name broadcast; it starts null, so the first name found is always sent.
	 */
	private String mSongInfo;
	private final Handler mHandler = new Handler();

	private final Runnable mSongInfoUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			// Each tick starts one lookup and schedules the next, so ticks run every 30000 ms
			// until releasePlayer removes the callback.
			new GetSongInfo().execute();
			mHandler.postDelayed(this, SONG_INFO_PERIOD);
		}
	};

	private final BroadcastReceiver mNoisyReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			stopPlayback();
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (ACTION_PLAY.equals(intent.getAction()))
		{
			// A second PLAY while the player exists changes nothing.
			if (mMediaPlayer == null)
			{
				startPlayback();
			}
		}
		else if (ACTION_STOP.equals(intent.getAction()))
		{
			stopPlayback();
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// start intents are pending.
		return START_NOT_STICKY;
	}

	private void startPlayback()
	{
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try
		{
			mMediaPlayer.setDataSource(STREAM_URL);
			mMediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A stream that cannot be set up stops the whole service, not just the player.
			stopPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mp.start();
		sendBroadcast(new Intent(RADIO_STARTED_PLAYING));
		mHandler.post(mSongInfoUpdater);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		stopPlayback();
		// Returning true marks the error handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		return true;
	}

	private void stopPlayback()
	{
		releasePlayer();
		sendBroadcast(new Intent(RADIO_STOPPED_PLAYING));
		// stopSelf leads to onDestroy, which calls releasePlayer again; the null check and
		// removeCallbacks make that second call do nothing.
		stopSelf();
	}

	private void releasePlayer()
	{
		// A lookup already in flight still finishes, but its result is dropped because
		// mMediaPlayer is then null.
		mHandler.removeCallbacks(mSongInfoUpdater);
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		unregisterReceiver(mNoisyReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private class GetSongInfo extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				List<Song> air = UnitonApiManager.getInstance().getAir(1, 0);
				if (air != null && !air.isEmpty())
				{
					return air.get(0).getSongName();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Null on any failure or on an empty list; onPostExecute ignores it.
			return null;
		}

		@Override
		protected void onPostExecute(String songName)
		{
			super.onPostExecute(songName);
			// Sent only while still playing, and only when the song differs from the last one sent.
			if (mMediaPlayer != null && songName != null && !songName.equals(mSongInfo))
			{
				mSongInfo = songName;
				Intent intent = new Intent(SONG_INFO_UPDATED);
				intent.putExtra("songInfo", songName);
				sendBroadcast(intent);
			}
		}
	}
}
