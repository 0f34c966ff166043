/*
 * Hosts the app's main screen: a ViewPager of four fragment pages, a row of four tab views kept in
 * step with it, a radio play/stop button, and two tape-roll views that spin while the radio
 * service runs. Tab ids 1 to 4 map to pager positions 0 to 3. A tab tap or the launch extra moves
 * the pager through setupActiveTabPage, a swipe reports back through the page listener, and both
 * paths end in setupActiveTabIndicator. The play button only sends start or stop intents to the
 * radio service. The spin changes when the service's broadcasts reach a receiver registered from
 * onResume to onPause. Page views and taps go to the analytics tracker only when the controller
 * permits analytics.
 */
package com.arellomobile.uniton;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.arellomobile.uniton.fragment.BroadcastNetworkFragment;
import com.arellomobile.uniton.fragment.GuestBookFragment;
import com.arellomobile.uniton.fragment.NewsFragment;
import com.arellomobile.uniton.fragment.TopFragment;
import com.arellomobile.uniton.radioservice.RadioUnitonService;

public class TabHostActivity extends FragmentActivity
{
    /**
     * Creates each page's fragment on demand from its position; a FragmentStatePagerAdapter may
     * destroy off-screen pages and call getItem again later, so each call returns a new instance.
     */
    public static class TabPagesAdapter extends FragmentStatePagerAdapter
    {
        public TabPagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Must equal the number of ids handled in getItem, since any position past the last
            // handled one throws.
            return TAB_NUM;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions are zero-based and tab ids one-based: position 2 gives tabId 3, which
            // builds a NewsFragment.
            int tabId = position + 1;
            Fragment fragment = null;
            switch (tabId)
            {
                case TAB_BROADCAST_NETWORK:
                    fragment = new BroadcastNetworkFragment();
                    break;
                case TAB_TOP:
                    fragment = new TopFragment();
                    break;
                case TAB_NEWS:
                    fragment = new NewsFragment();
                    break;
                case TAB_GUEST_BOOK:
                    fragment = new GuestBookFragment();
                    break;
                default:
                    // Reached only if getCount grows past the four handled ids.
                    throw new IllegalArgumentException();
            }
            return fragment;
        }
    }

    /**
     * One-based tab ids; setupActiveTabPage subtracts one to get the pager position, and these are
     * the values the ACTIVE_TAB_ID extra may carry.
     */
    public static final int TAB_BROADCAST_NETWORK = 1;
    public static final int TAB_TOP = 2;
    public static final int TAB_NEWS = 3;
    public static final int TAB_GUEST_BOOK = 4;

    private static final int TAB_NUM = 4;

    private ViewPager mTabPager;
    private TabPagesAdapter mTabPagesAdapter;

    private View mLogo;

    private View mTapeRollLeft;
    private View mTapeRollRight;
    /**
     * One Animation instance is started on both tape-roll views, so they spin in step.
     */
    private Animation mTapeRollAnimation;

    private View mMainButton;

    private View mRadioPlaybackButton;

    private View mBroadcastTab;
    private View mTopTab;
    private View mNewsTab;
    private View mGuestBookTab;

    /**
     * Intent extra key read in onCreate; a present non-zero value must be one of the four tab ids,
     * since any other makes setupActiveTabIndicator throw.
     */
    public static final String ACTIVE_TAB_ID = "activeTabId";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabhost);

        // Created here but registered only while the activity is resumed; see onResume and
        // onPause.
        mRadioUnitonReceiver = new RadioUnitonServiceIntentReceiver();

        mTabPagesAdapter = new TabPagesAdapter(getSupportFragmentManager());
        mTabPager = (ViewPager) findViewById(R.id.tab_pager);
        mTabPager.setAdapter(mTabPagesAdapter);
        mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Converts back to a one-based tab id so a swipe updates the same indicator a tap
                // does.
                int tabId = position + 1;
                setupActiveTabIndicator(tabId);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    // Switches on the zero-based position, so case 0 is the broadcast tab and case
                    // 3 the guest book; the ByViewPager suffix sets swipes apart from the
                    // ByTabHost paths logged on taps.
                    switch (position)
                    {
                        case 0:
                            ApplicationController.getInstance().getAnalyticsTracker()
                                    .trackPageView("/tabBroadcastNetworkByViewPager");
                            break;
                        case 1:
                            ApplicationController.getInstance().getAnalyticsTracker()
                                    .trackPageView("/tabTop20ByViewPager");
                            break;
                        case 2:
                            ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabNewsByViewPager");
                            break;
                        case 3:
                            ApplicationController.getInstance().getAnalyticsTracker()
                                    .trackPageView("/tabGuestBookByViewPager");
                            break;
                    }
                    // Each logged view is followed by dispatch so it is sent at once.
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        mMainButton = findViewById(R.id.main_button);
        mMainButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends a full Back key press, down then up, to the window's root view so the
                // window handles it as if the hardware Back key were pressed; Back is acted on at
                // key up after a matching down, so both events are needed.
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                v.getRootView().dispatchKeyEvent(eventDown);

                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                v.getRootView().dispatchKeyEvent(eventUp);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/Home");
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }
        });

        mTapeRollLeft = findViewById(R.id.tape_roll_left);
        mTapeRollRight = findViewById(R.id.tape_roll_right);
        mTapeRollAnimation = AnimationUtils.loadAnimation(this, R.anim.tape_roll_home_rotation);

        mRadioPlaybackButton = findViewById(R.id.playback_radio);
        mRadioPlaybackButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Acts as a toggle judged from whether the service is running at tap time; the
                // tape rolls change only later, when the service broadcasts that playback started
                // or stopped.
                if (!isRadioServiceRunning())
                {
                    if (hasNetworkConnection())
                    {
                        // setPackage limits the action intent to this app's own components.
                        startService(new Intent("com.arellomobile.uniton.action.PLAY").setPackage(getPackageName()));
                    }
                    else
                    {
                        // Without a connected WIFI or MOBILE network no start intent is sent; the
                        // stop branch below never checks connectivity.
                        Toast.makeText(TabHostActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    startService(new Intent("com.arellomobile.uniton.action.STOP").setPackage(getPackageName()));
                }
            }
        });

        mBroadcastTab = findViewById(R.id.broadcast_tab);
        mBroadcastTab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tab ids are passed here, not positions; setupActiveTabPage does the conversion.
                setupActiveTabPage(TAB_BROADCAST_NETWORK);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    ApplicationController.getInstance().getAnalyticsTracker()
                            .trackPageView("/tabBroadcastNetworkByTabHost");
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }
        });

        mTopTab = findViewById(R.id.top_tab);
        mTopTab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setupActiveTabPage(TAB_TOP);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabTop20ByTabHost");
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }
        });

        mNewsTab = findViewById(R.id.news_tab);
        mNewsTab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setupActiveTabPage(TAB_NEWS);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabNewsByTabHost");
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }
        });

        mGuestBookTab = findViewById(R.id.guest_book_tab);
        mGuestBookTab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setupActiveTabPage(TAB_GUEST_BOOK);

                if (ApplicationController.getInstance().isAnalyticsPermitted())
                {
                    ApplicationController.getInstance().getAnalyticsTracker().trackPageView("/tabGuestBookByTabHost");
                    ApplicationController.getInstance().getAnalyticsTracker().dispatch();
                }
            }
        });

        /* Determine activeTabId and set it up */
        int activeTabId = getIntent().getIntExtra(ACTIVE_TAB_ID, 0);
        // getIntExtra returns 0 when the extra, or the intent's whole extras, is absent. No tab id
        // is 0, so a missing or zero value falls back to the broadcast tab.
        if (activeTabId != 0)
        {
            setupActiveTabPage(activeTabId);
        }
        else
        {
            setupActiveTabPage(TAB_BROADCAST_NETWORK);
        }

        if (ApplicationController.getInstance().isAnalyticsPermitted())
        {
            // The session starts only with permission; onDestroy stops it through the same
            // tracker.
            ApplicationController.getInstance().startGoogleAnalyticsSession(this);
        }
    }

    private RadioUnitonServiceIntentReceiver mRadioUnitonReceiver;
    /**
     * Keeps registration paired across onResume and onPause, since unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean mIsRadioUnitonReceiverRegistered;

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!mIsRadioUnitonReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.arellomobile.uniton.RADIO_STARTED_PLAYING");
            intentFilter.addAction("com.arellomobile.uniton.RADIO_STOPPED_PLAYING");
            // Also listens for the system's becoming-noisy audio broadcast, which the receiver
            // treats like a stop.
            intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");

            registerReceiver(mRadioUnitonReceiver, intentFilter);
            mIsRadioUnitonReceiverRegistered = true;
        }

        // Broadcasts sent while paused were missed, so the spin state is re-read from the
        // running-service list on every resume.
        setPlaybackState(isRadioServiceRunning());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mIsRadioUnitonReceiverRegistered)
        {
            unregisterReceiver(mRadioUnitonReceiver);
            mIsRadioUnitonReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Ends the analytics tracker session when the activity is destroyed.
        ApplicationController.getInstance().getAnalyticsTracker().stopSession();
    }

    private boolean isRadioServiceRunning()
    {
        // Scans every running service, with no cap on the list size, for one whose class name
        // equals RadioUnitonService's; any match makes the result true, and an empty list gives
        // false.
        ActivityManager aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = aManager.getRunningServices(Integer.MAX_VALUE);
        boolean result = false;
        String targetServiceName = RadioUnitonService.class.getName();
        for (RunningServiceInfo service : services)
        {
            if (targetServiceName.equals(service.service.getClassName()))
            {
                result = true;
            }
        }

        return result;
    }

    private boolean hasNetworkConnection()
    {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean hasConnectedWifi = false;
        boolean hasConnectedMobile = false;

        // Yields true only when a network whose type name is WIFI or MOBILE, compared without
        // case, reports connected; other types are ignored and an empty array gives false.
        final NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        for (NetworkInfo ni : netInfo)
        {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    hasConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    hasConnectedMobile = true;
        }
        return hasConnectedWifi || hasConnectedMobile;
    }

    private void setPlaybackState(boolean isStarted)
    {
        // Starting the shared animation restarts the spin on both views; clearing it stops them
        // together.
        if (isStarted)
        {
            mTapeRollLeft.startAnimation(mTapeRollAnimation);
            mTapeRollRight.startAnimation(mTapeRollAnimation);
        }
        else
        {
            mTapeRollLeft.clearAnimation();
            mTapeRollRight.clearAnimation();
        }
    }

    private void setupActiveTabPage(int tabId)
    {
        // Set directly rather than left to the page listener, because setCurrentItem may not
        // report a change when the requested page is already current, as when onCreate selects
        // page 0 on a fresh pager.
        setupActiveTabIndicator(tabId);
        // Tab id 4 becomes page 3.
        int pageNum = tabId - 1;
        mTabPager.setCurrentItem(pageNum);
    }

    private void setupActiveTabIndicator(int tabId)
    {
        // Exactly one tab view ends up selected; any id outside 1 to 4 throws
        // IllegalArgumentException.
        switch (tabId)
        {
            case TAB_BROADCAST_NETWORK:
                mBroadcastTab.setSelected(true);
                mTopTab.setSelected(false);
                mNewsTab.setSelected(false);
                mGuestBookTab.setSelected(false);
                break;

            case TAB_TOP:
                mBroadcastTab.setSelected(false);
                mTopTab.setSelected(true);
                mNewsTab.setSelected(false);
                mGuestBookTab.setSelected(false);
                break;

            case TAB_NEWS:
                mBroadcastTab.setSelected(false);
                mTopTab.setSelected(false);
                mNewsTab.setSelected(true);
                mGuestBookTab.setSelected(false);
                break;

            case TAB_GUEST_BOOK:
                mBroadcastTab.setSelected(false);
                mTopTab.setSelected(false);
                mNewsTab.setSelected(false);
                mGuestBookTab.setSelected(true);
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Dialog ids handled by onCreateDialog below.
     */
    public static final int DIALOG_MESSAGE_SENT_ID = 0;
    public static final int DIALOG_NOT_ALL_FIELDS_FILLED_ID = 1;

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Builds one alert per dialog id, each titled with the guest book string;
        // setCancelable(false) means only the OK button, which cancels the dialog, closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id)
        {
            case DIALOG_MESSAGE_SENT_ID:
                builder.setTitle(R.string.guest_book).setMessage(R.string.message_sended).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                break;
            case DIALOG_NOT_ALL_FIELDS_FILLED_ID:
                builder.setTitle(R.string.guest_book).setMessage(R.string.fill_all_fields).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                break;
        }
        return builder.create();
    }

    private class RadioUnitonServiceIntentReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Actions are those added to the filter in onResume.
            String action = intent.getAction();

            if (action.equals("com.arellomobile.uniton.RADIO_STARTED_PLAYING"))
            {
                // Starts the spin and shows a short started message.
                setPlaybackState(true);
                String radioDidStartedMessage = getResources().getString(R.string.radio_started);
                Toast.makeText(TabHostActivity.this, radioDidStartedMessage, Toast.LENGTH_SHORT).show();
            }
            else if (action.equals("com.arellomobile.uniton.RADIO_STOPPED_PLAYING")
                    || action.equals("android.media.AUDIO_BECOMING_NOISY"))
            {
                // A stopped broadcast and the system's becoming-noisy broadcast both stop the spin
                // and show the stopped message; this receiver sends nothing to the service itself.
                setPlaybackState(false);
                String radioDidStoppedMessage = getResources().getString(R.string.radio_stopped);
                Toast.makeText(TabHostActivity.this, radioDidStoppedMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
