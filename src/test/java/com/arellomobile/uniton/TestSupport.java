/*
 * Test helpers for Robolectric runs. A Python process listening on the uniton.server port stands
 * in for the backend, and the main looper is pumped by hand so that work posted from the app's
 * background threads is delivered. setUpHost starts that process if needed and marks every network
 * connected, and whileServerIsDown kills the process around a block of steps and always restarts
 * it. The process handle is shared static state behind synchronized start and stop, and stopServer
 * needs startServer to have run first.
 */
package com.arellomobile.uniton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the station server of stubs/server for the run and joins the app's parts as the host does. */
final class TestSupport
{
	/**
	 * The uniton.server system property must be set; without it URI.create gets null and the class
	 * fails to initialize.
	 */
	private static final URI SERVER = URI.create(System.getProperty("uniton.server"));
	private static Process sServer;

	/** Starts stubs/server/station.py on the port of uniton.server, once for the run. */
	static synchronized void startServer() throws Exception
	{
		// A live process is reused, so repeated calls across tests share one server, while a dead
		// one, as after stopServer, is replaced.
		if (sServer == null || !sServer.isAlive())
		{
			sServer = new ProcessBuilder("python3", "stubs/server/station.py", String.valueOf(SERVER.getPort())).inheritIO().start();
			// Each new process gets its own hook, so it is killed when the JVM exits even if a
			// test fails.
			Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		}
		// Polls up to 100 times at 100 ms, about ten seconds, until a TCP connect succeeds; the
		// socket only proves the port listens and is closed at once.
		for (int i = 0; i < 100; i++)
		{
			try (Socket socket = new Socket(SERVER.getHost(), SERVER.getPort()))
			{
				return;
			}
			catch (IOException e)
			{
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("station server did not start");
	}

	/** Ends the station server, so the app meets a server that does not answer. */
	static synchronized void stopServer() throws Exception
	{
		sServer.destroy();
		// destroy only signals the process; waiting for its exit makes sure the port is closed
		// before the caller's steps run.
		sServer.waitFor();
	}

	/** Runs the steps while the station server is down, so the app meets a server that does not answer. */
	static void whileServerIsDown(ThrowingRunnable steps) throws Throwable
	{
		stopServer();
		try
		{
			steps.run();
		}
		finally
		{
			// Restarting in finally keeps a failing step from leaving later tests without a
			// server.
			startServer();
		}
	}

	/** Runs the main looper until the condition holds, while the app's tasks work on their threads. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		// At most 300 rounds of idle plus 20 ms, roughly six seconds, and each round drains the
		// main looper so results posted by background tasks get handled.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out; latest dialog: " + latestDialogMessage(), condition.getAsBoolean());
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the animations of the next second run, such as a panel flip. */
	static void runAnimations()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String latestDialogMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The view of the pager's page at a position, as the user sees it. */
	static View page(ViewPager pager, int position)
	{
		// The item is cast to a support Fragment, so the pager's adapter must return fragments.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/** The phone's networks, named as a device names them: WIFI and MOBILE, all connected or none. */
	static void setNetworkConnected(boolean connected)
	{
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
		{
			// The type name is set by reflection so that code comparing names sees WIFI or MOBILE;
			// every type other than Wi-Fi is labelled MOBILE.
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** The host of every test: the station server running and the phone online. */
	static void setUpHost() throws Exception
	{
		startServer();
		setNetworkConnected(true);
	}

	static Intent tabHostIntent(int activeTabId)
	{
		return new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra(TabHostActivity.ACTIVE_TAB_ID, activeTabId);
	}
}
