/*
 * Runs the home screen of the radio app. It wires tab shortcuts that open TabHostActivity, a
 * play/stop toggle that sends action intents to the radio service, like/dislike voting, and panels
 * for the latest news, the current DJ and the current song. On each resume it registers a
 * broadcast receiver for service state and song updates, and it starts AsyncTasks that fetch data
 * through UnitonApiManager off the UI thread and fill views on it. The text in mAir also serves as
 * state: voting compares it with the loading and error strings and with mAirPreviousVoted.
 * Analytics page views are sent only when consent is set in ApplicationController.
 */
package com.arellomobile.uniton;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.NewsItem;
import com.arellomobile.uniton.data.NewsType;
import com.arellomobile.uniton.data.ScheduleItem;
import com.arellomobile.uniton.data.Song;
import com.arellomobile.uniton.radioservice.RadioUnitonService;
import com.arellomobile.uniton.widget.EllipsizedTextView;
import com.arellomobile.uniton.widget.TypefacedTextView;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.jsoup.Jsoup;

public class HomeActivity extends Activity {
	// Dialogs
	private final int DIALOG_NO_CONNECTION_ID = 0;
	/**
	 * Along with DIALOG_NO_CONNECTION_ID, these ids key showDialog to the cases in onCreateDialog.
	 * Each must be distinct, because the framework creates and caches one dialog per id.
	 */
	private final int DIALOG_VOTE_ACCEPTED_ID = 1;
	private final int DIALOG_ALREADY_VOTED_ID = 2;
	private final int DIALOG_LOADING_ID = 3;
	private final int DIALOG_ERROR_ID = 4;
	private final int DIALOG_ANALYTICS_PERMISSION_REQUEST_ID = 5;

	private View mTopTab;
	private View mNews;
	private View mBroadcastTab;
	private View mGuestBookTab;
	private EllipsizedTextView mNewsText;
	private View mTapeRollLeft;
	private View mTapeRollRight;
	private Animation mTapeRollAnimation;
	private TypefacedTextView mPlaybackButton;
	private ImageView mLogoImage;
	private TypefacedTextView mLikeButton;
	private TypefacedTextView mDislikeButton;
	private TypefacedTextView mAir;
	private TypefacedTextView mDjName;
	private ImageView mDjPicture;
	private View mDjPictureProgress;
	/**
	 * Created once in onCreate, registered in onResume and unregistered in onPause, so the same
	 * object is used for every register/unregister pair.
	 */
	private RadioUnitonServiceIntentReceiver mRadioUnitonReceiver = null;
	/**
	 * The song text shown when the last vote was sent. It is cleared when that vote fails, so the
	 * same song can be voted on again.
	 */
	private String mAirPreviousVoted;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		mRadioUnitonReceiver = new RadioUnitonServiceIntentReceiver();
		mLogoImage = (ImageView) findViewById(R.id.logo);

		mBroadcastTab = findViewById(R.id.broadcast_tab);
		mBroadcastTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is passed as the activeTabId extra. On this screen 1 is broadcast, 2
				// top, 3 news and 4 guest book.
				startTabHostActivity(1);

				// The page view is tracked and dispatched right away, but only when the user has
				// allowed analytics.
				if (ApplicationController.getInstance().isAnalyticsPermitted()) {
					ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabBroadcastNetworkByHome");
					ApplicationController.getInstance().getAnalyticsTracker().dispatch();
				}
			}
		});

		mTopTab = findViewById(R.id.top_tab);
		mTopTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTabHostActivity(2);

				if (ApplicationController.getInstance().isAnalyticsPermitted()) {
					ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabTop20ByHome");
					ApplicationController.getInstance().getAnalyticsTracker().dispatch();
				}
			}
		});

		mGuestBookTab = findViewById(R.id.guest_book_tab);
		mGuestBookTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTabHostActivity(4);

				if (ApplicationController.getInstance().isAnalyticsPermitted()) {
					ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabGuestBookByHome");
					ApplicationController.getInstance().getAnalyticsTracker().dispatch();
				}
			}
		});

		mNewsText = (EllipsizedTextView) findViewById(R.id.news_text);
		Typeface benderRegular = Typeface.createFromAsset(getAssets(),
				"fonts/Bender Regular.ttf");
		mNewsText.setTypeface(benderRegular);
		// Limits the news preview to four lines.
		mNewsText.setMaxLines(4);
		
		mNews = findViewById(R.id.news);
		mNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTabHostActivity(3);

				if (ApplicationController.getInstance().isAnalyticsPermitted()) {
					ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabNewsByHome");
					ApplicationController.getInstance().getAnalyticsTracker().dispatch();
				}
			}
		});

		mTapeRollLeft = findViewById(R.id.tape_roll_left);
		mTapeRollRight = findViewById(R.id.tape_roll_right);
		mTapeRollAnimation = AnimationUtils.loadAnimation(this, R.anim.tape_roll_home_rotation);

		mPlaybackButton = (TypefacedTextView) findViewById(R.id.play_button);
		mPlaybackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decides between play and stop by asking the system whether the service runs, not
				// by the button label. Playing needs a connection; stopping does not.
				if (!isRadioServiceRunning()) {
					// if there are no network's connection
					if (!hasNetworkConnection()) {
						showDialog(DIALOG_NO_CONNECTION_ID);
					} else {
						// setPackage limits the intent to this app's package, so only this app's
						// service receives the action.
						startService(new Intent("com.arellomobile.uniton.action.PLAY").setPackage(getPackageName()));
					}
				} else {
					startService(new Intent("com.arellomobile.uniton.action.STOP").setPackage(getPackageName()));
				}
			}
		});
		
		mAir = (TypefacedTextView) findViewById(R.id.now_playing);
		mDjName = (TypefacedTextView) findViewById(R.id.dj_name);
		mDjPicture = (ImageView) findViewById(R.id.dj_picture);
		mDjPictureProgress = findViewById(R.id.dj_picture_progress);
		mLikeButton = (TypefacedTextView) findViewById(R.id.like_button);
		mLikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 means like and -1 means dislike. voteCurrentSong rejects any other value.
				voteCurrentSong(1);
			}
		});
		mDislikeButton = (TypefacedTextView) findViewById(R.id.dislike_button);
		mDislikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voteCurrentSong(-1);
			}
		});

		// Ask the user for analytics collection permission at first start-up.
		if (ApplicationController.getInstance().isFirstLaunch(this)) {
        	// isFirstLaunch has already loaded any stored consent into memory at this point. Both
        	// buttons of this dialog save the answer, so after one choice the dialog is not shown
        	// again.
        	showDialog(DIALOG_ANALYTICS_PERMISSION_REQUEST_ID);
        }
		
		// The session starts whatever the consent state. Individual page views are gated by
		// isAnalyticsPermitted at each call site.
		ApplicationController.getInstance().startGoogleAnalyticsSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When activity is resumed, create Intent filters.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.arellomobile.uniton.RADIO_STARTED_PLAYING");
		intentFilter.addAction("com.arellomobile.uniton.RADIO_STOPPED_PLAYING");
		intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		intentFilter.addAction("com.arellomobile.uniton.SONG_INFO_UPDATED");

		// Broadcasts arrive only between here and onPause. Events sent while the activity is
		// hidden are missed.
		registerReceiver(mRadioUnitonReceiver, intentFilter);
		
		Animation scaleSmile = AnimationUtils.loadAnimation(this, R.anim.scale_smile);
		mLogoImage.startAnimation(scaleSmile);

		// Resyncs the button and tape animation with the real service state, since start or stop
		// broadcasts sent while paused were not received.
		setPlaybackState(isRadioServiceRunning());
		// The three panels reload on every resume. Each task shows the loading text first and
		// replaces it with a result or an error text.
		new GetFirstNewsItem().execute();
		new GetDjName().execute();
		new GetCurrentSong().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registerReceiver in onResume, which runs before every onPause.
		unregisterReceiver(mRadioUnitonReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics session begun in onCreate, reaching the tracker field directly
		// through package access.
		ApplicationController.getInstance().mAnalyticsTracker.stopSession();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A new builder is made per call, but onCreateDialog runs once per id; after that,
		// showDialog reuses the cached dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_NO_CONNECTION_ID:
			builder.setTitle(R.string.unable_connect)
					.setMessage(R.string.internet_requires).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;

		case DIALOG_VOTE_ACCEPTED_ID:
			builder.setTitle(R.string.thank_you)
					.setMessage(R.string.your_vote_accepted).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;

		case DIALOG_ALREADY_VOTED_ID:
			builder.setTitle(R.string.radio_uniton)
					.setMessage(R.string.you_already_voted)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;

		case DIALOG_LOADING_ID:
			builder.setTitle(R.string.radio_uniton)
					.setMessage(R.string.wait_until_loaded)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;

		case DIALOG_ERROR_ID:
			builder.setTitle(R.string.loading_error)
					.setMessage(
							R.string.check_connection_or_try_later)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;
			
		// Not cancelable, so the user must pick a button. Either button stores the choice, so
		// isFirstLaunch returns false from then on.
		case DIALOG_ANALYTICS_PERMISSION_REQUEST_ID:
			builder.setTitle(R.string.radio_uniton)
					.setMessage(R.string.analytics_request)
					.setCancelable(false)
					.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							ApplicationController.getInstance().setAnalyticsPermitted(true);
							ApplicationController.getInstance().saveSettings(HomeActivity.this);
									
							dialog.cancel();
						}
					})
					.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApplicationController.getInstance().setAnalyticsPermitted(false);
							ApplicationController.getInstance().saveSettings(HomeActivity.this);
									
							dialog.cancel();
						}
					});
			break;
		}

		return builder.create();
	}
	
	/**
	 * Checks run in order. If mAir still shows the loading text, a wait dialog appears. If it
	 * shows the error text, an error dialog appears. If it equals the last voted text, an
	 * already-voted dialog appears. Otherwise the vote is sent. For example, after voting on song
	 * "A", a second tap on either button shows already-voted. Once a SONG_INFO_UPDATED broadcast
	 * sets mAir to "B", voting is allowed again.
	 */
	private void voteCurrentSong(int value) throws IllegalArgumentException {
		if (value != 1 && value != -1) {
			throw new IllegalArgumentException("Value 1 (like) or -1 (dislike) is accepted only.");
		}

		if (mAir.getText().toString().equals(getString(R.string.loading))) {
			showDialog(DIALOG_LOADING_ID);
		} else if (mAir.getText().toString().equals(getString(R.string.loading_error))) {
			showDialog(DIALOG_ERROR_ID);
		} else {
			// check for a repeated vote on the same song
			if (mAirPreviousVoted != null && mAirPreviousVoted.equals(mAir.getText().toString())) {
				showDialog(DIALOG_ALREADY_VOTED_ID);
			} else {
				new VoteCurrentSongTask().execute(value);
				// Recorded when the vote starts rather than when it succeeds, so a quick second
				// tap is already blocked. VoteCurrentSongTask resets it if the vote does not go
				// through.
				mAirPreviousVoted = mAir.getText().toString();
			}
		}
	}

	private void startTabHostActivity(int activeTabId) {
		Intent intent = new Intent(this, TabHostActivity.class);
		intent.putExtra("activeTabId", activeTabId);
		startActivity(intent);
	}

	/**
	 * Both tape rolls share one Animation object, so they start and stop together. Stopping uses
	 * clearAnimation on each view.
	 */
	private void setPlaybackState(boolean isPlaying) {
		if (isPlaying) {
			mPlaybackButton.setText(getResources().getString(
					R.string.not_listen_upper_case));

			mTapeRollLeft.startAnimation(mTapeRollAnimation);
			mTapeRollRight.startAnimation(mTapeRollAnimation);
		} else {
			mPlaybackButton.setText(getResources().getString(
					R.string.listen_upper_case));

			mTapeRollLeft.clearAnimation();
			mTapeRollRight.clearAnimation();
		}
	}

	/**
	 * Check if Radio Uniton service is running.
	 * @return true if service is running otherwise false.
	 */
	private boolean isRadioServiceRunning() {
		boolean result = false;
		ActivityManager aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String targetServiceName = RadioUnitonService.class.getName();
		// Integer.MAX_VALUE asks for every running service. A match is by the service's fully
		// qualified class name.
		for (ActivityManager.RunningServiceInfo service : aManager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (targetServiceName.equals(service.service.getClassName())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Check whether network connection is available.
	 * @return true if network is available otherwise false.
	 */
	private boolean hasNetworkConnection() {
        boolean hasConnectedWifi = false;
        boolean hasConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only network types named WIFI or MOBILE count. A connection of any other type leaves
        // both flags false.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    hasConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    hasConnectedMobile = true;
        }
        return hasConnectedWifi || hasConnectedMobile;
    }
	
	/**
	 * Sends one vote in the background. The like and dislike buttons stay disabled from
	 * onPreExecute until onPostExecute, so only one vote request is in flight at a time. The flags
	 * are set on the worker thread and read in onPostExecute on the UI thread.
	 */
	private class VoteCurrentSongTask extends AsyncTask<Integer, Void, Void> {
		boolean absentConnection = false;
		boolean voteFailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mLikeButton.setEnabled(false);
			mDislikeButton.setEnabled(false);
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			// Connectivity is checked again here because it may have changed since the tap.
			if (hasNetworkConnection()) {
				try {
					UnitonApiManager.getInstance().voteCurrent(params[0]);
				} catch (JSONException e) {
					e.printStackTrace();
					voteFailed = true;
				} catch (IOException e) {
					e.printStackTrace();
					voteFailed = true;
				}
			} else {
				absentConnection = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A vote that was not recorded does not count, so the same song can be voted on again.
			if (absentConnection || voteFailed) {
				mAirPreviousVoted = null;
			}

			// A missing connection takes precedence over an API failure when choosing which dialog
			// to show.
			if (absentConnection) {
				showDialog(DIALOG_NO_CONNECTION_ID);
			} else if (voteFailed) {
				showDialog(DIALOG_ERROR_ID);
			} else {
				showDialog(DIALOG_VOTE_ACCEPTED_ID);
			}
			
			mLikeButton.setEnabled(true);
			mDislikeButton.setEnabled(true);
		}
	}

	/**
	 * Loads the song on air. A JSONException or IOException leaves mAirResult null, which
	 * onPostExecute turns into the error text that voteCurrentSong recognizes.
	 */
	private class GetCurrentSong extends AsyncTask<Void, Void, Void> {
		private List<Song> mAirResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Setting the loading text here makes voteCurrentSong show the wait dialog until the
			// request finishes.
			mAir.setText(getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mAirResult = UnitonApiManager.getInstance().getAir(1, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mAirResult == null) {
				mAir.setText(getString(R.string.loading_error));
			} else {
				// Only the first returned song is displayed.
				mAir.setText(mAirResult.get(0).getSongName());
			}
		}
	}
	
	/**
	 * Started by GetDjName once a schedule item has loaded, with that item's picture path. The
	 * progress view stays visible until the request ends, and a failure falls back to the stub
	 * drawable.
	 */
	private class GetDjPicture extends AsyncTask<Void, Void, Void> {
		private String picturePath;
		private BitmapDrawable mCurrentPicture;
		
		private GetDjPicture(String picture) {
			picturePath = picture;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mDjPicture.setImageBitmap(null);
			mDjPictureProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An IOException leaves mCurrentPicture null, which selects the stub image below.
				mCurrentPicture = UnitonApiManager.getInstance().pictureRequest(picturePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mDjPictureProgress.setVisibility(View.GONE);

			if (mCurrentPicture == null) {
				mDjPicture.setImageResource(R.drawable.dj_picture_stub);
			} else {
				mDjPicture.setImageDrawable(mCurrentPicture);
			}
		}		
	}
	
	private class GetDjName extends AsyncTask<Void, Void, Void> {
		private ScheduleItem mCurrentSchedule;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The picture area is cleared and the spinner shown here already, so a single progress
			// indicator covers both the schedule lookup and the picture download that follows it.
			mDjName.setText(getString(R.string.loading));
			mDjPicture.setImageBitmap(null);
			mDjPictureProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mCurrentSchedule = UnitonApiManager.getInstance().getCurrentSchedule();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On failure, no picture request follows, so the spinner must be hidden and the stub
			// set here.
			if (mCurrentSchedule == null) {
				mDjName.setText(getString(R.string.loading_error));
				mDjPictureProgress.setVisibility(View.GONE);
				mDjPicture.setImageResource(R.drawable.dj_picture_stub);
			} else {
				mDjName.setText(mCurrentSchedule.getTitle());
				// The picture request is chained only after the schedule is known, because its
				// path comes from the schedule item.
				new GetDjPicture(mCurrentSchedule.getPicture()).execute();
			}
		}
	}
	
	private class GetFirstNewsItem extends AsyncTask<Void, Void, Void> {
		private List<NewsItem> mNewsItem;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mNewsText.setText(R.string.loading);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any of the three caught exceptions leaves mNewsItem null, and onPostExecute then
				// shows the error text.
				mNewsItem = UnitonApiManager.getInstance().getNews(1, 0,
						NewsType.RADIO);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mNewsText.setText("");

			if (mNewsItem == null) {
				mNewsText.setText(R.string.loading_error);
			} else {
				// Jsoup.parse(...).text() strips HTML markup from the first news item and keeps
				// only its visible text.
				mNewsText.setText(Jsoup.parse(mNewsItem.get(0).getText()).text());
			}
		}
	}

	/**
	 * Receives broadcast, sent by Radio Uniton service and performs necessary
	 * actions.
	 */
	private class RadioUnitonServiceIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Start and stop events drive the same setPlaybackState used on resume. Any other
			// registered action matches no branch and is ignored here.
			if (action.equals("com.arellomobile.uniton.RADIO_STARTED_PLAYING")) {
				setPlaybackState(true);
			} else if (action.equals("com.arellomobile.uniton.RADIO_STOPPED_PLAYING")) {
				setPlaybackState(false);
			} else if (action.equals("com.arellomobile.uniton.SONG_INFO_UPDATED")) {
				// The song text is updated only when the extra is present. Changing mAir also
				// changes what voteCurrentSong treats as the current song, which re-enables voting
				// after a new song starts.
				if (intent.getExtras() != null && intent.getExtras().containsKey("songInfo")) {
					String songInfo = intent.getExtras().getString("songInfo");
					mAir.setText(songInfo);
				}
			}
		}
	}
}
