/*
 * Shows a guest book list loaded in the background, plus a two-sided panel where the user writes
 * and sends a message. onResume calls updateData, which cancels any running load and starts
 * GetGuestBook. That task stores its result in the shared field mGuestBook, and setData turns it
 * into one inflated row per entry. The write and cancel buttons start a Flip3dAnimation on the
 * panel container between its front and back views. Send checks both fields and then runs
 * PostGuestBookMessage, which turns the panel back on success; both tasks check connectivity first
 * and switch to the no-connection panel on failure.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arellomobile.uniton.R;
import com.arellomobile.uniton.TabHostActivity;
import com.arellomobile.uniton.animation.Flip3dAnimation;
import com.arellomobile.uniton.api.UnitonApiManager;
import com.arellomobile.uniton.data.GuestBookItem;
import com.arellomobile.uniton.widget.TypefacedTextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.jsoup.Jsoup;

public class GuestBookFragment extends Fragment
{
	private View mProgress;
	private View mContent;

	private View mNoConnection;
	private View mTryAgainButton;
	private View mDataPart;

	private ViewGroup mAdditionalPanelContainer;
	private View mAdditionalPanelFront;
	private View mAdditionalPanelBack;

	private View mInputFields;
	private View mSendingProgress;

	private EditText mMessageText;
	private EditText mMessageAuthor;

	private View mAdditionalPanelClose;
	private TypefacedTextView mWriteMessageButton;
	private View mPostGuestBookMessageButton;

	private LinearLayout mDataContainer;

	/**
	 * Kept so that a new load or onDestroy can cancel the previous task; a cancelled AsyncTask
	 * skips onPostExecute, so a stale load does not touch the views.
	 */
	private AsyncTask<Void, Void, Void> mGetGuestBookTask;
	private AsyncTask<Void, Void, Void> mPostGuestBookMessageTask;

	/**
	 * Written on the background thread by GetGuestBook and read on the UI thread by onPostExecute
	 * and setData; it stays null until the first successful load.
	 */
	List<GuestBookItem> mGuestBook = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_guest_book, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mProgress = view.findViewById(R.id.progress);
		mContent = view.findViewById(R.id.content);

		mNoConnection = view.findViewById(R.id.part_no_connection);
		// Starts hidden; only a task's onPostExecute shows it.
		mNoConnection.setVisibility(View.GONE);
		mTryAgainButton = view.findViewById(R.id.try_again);
		mTryAgainButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				updateData();
			}
		});
		mDataPart = view.findViewById(R.id.part_data);

		mAdditionalPanelContainer = (ViewGroup) view.findViewById(R.id.additional_panel_container);
		mAdditionalPanelFront = view.findViewById(R.id.additional_panel_front);
		mAdditionalPanelBack = view.findViewById(R.id.additional_panel_back);
		mAdditionalPanelContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mWriteMessageButton = (TypefacedTextView) view.findViewById(R.id.write_message);
		mWriteMessageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				animateToEditView();
			}
		});

		mInputFields = view.findViewById(R.id.input_fields);
		mSendingProgress = view.findViewById(R.id.sending_progress);

		mAdditionalPanelClose = view.findViewById(R.id.cancel);
		mAdditionalPanelClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				animateFromEditView();

			}
		});
		mMessageText = (EditText) view.findViewById(R.id.message_text);
		// Each field creates its own Typeface from the same asset file.
		mMessageText.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Bender Regular.ttf"));
		mMessageAuthor = (EditText) view.findViewById(R.id.message_author);
		mMessageAuthor.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Bender Regular.ttf"));
		mPostGuestBookMessageButton = view.findViewById(R.id.send);
		mPostGuestBookMessageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both fields must be non-empty; text of only spaces counts as filled, so " "
				// passes this check.
				if (!mMessageText.getText().toString().equals("") && !mMessageAuthor.getText().toString().equals(""))
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// getSystemService may return null, so the keyboard is hidden only when a
					// manager is available.
					if (imm != null)
						imm.hideSoftInputFromWindow(mAdditionalPanelBack.getWindowToken(), 0);
					// The texts are read here on the UI thread and handed to the task; the task is
					// stored so onDestroy can cancel it.
					mPostGuestBookMessageTask = new PostGuestBookMessage(mMessageText.getText().toString(), mMessageAuthor.getText().toString())
							.execute((Void) null);
				}
				else
				{
					// Only the empty field or fields shake, and the dialog asks for all fields.
					Animation animShake = AnimationUtils.loadAnimation(GuestBookFragment.this.getActivity(),
							R.anim.shake);
					if (mMessageText.getText().toString().equals("")
							&& mMessageAuthor.getText().toString().equals(""))
					{
						mMessageText.startAnimation(animShake);
						mMessageAuthor.startAnimation(animShake);
					}
					else
					{
						if (mMessageText.getText().toString().equals(""))
							mMessageText.startAnimation(animShake);
						else
							mMessageAuthor.startAnimation(animShake);
					}
					// The dialog is one of the activity's managed dialogs, chosen by the id
					// constant from TabHostActivity.
					getActivity().showDialog(TabHostActivity.DIALOG_NOT_ALL_FIELDS_FILLED_ID);
				}
			}
		});

		mDataContainer = (LinearLayout) view.findViewById(R.id.data_container);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on every resume, so returning to the screen refreshes the list.
		updateData();
	}

	private void updateData()
	{
		// Cancelling first means only the newest load reaches onPostExecute; two quick try-again
		// taps leave only the second task updating the views.
		if (mGetGuestBookTask != null)
			mGetGuestBookTask.cancel(true);

		mGetGuestBookTask = new GetGuestBook();
		mGetGuestBookTask.execute((Void) null);
	}

	private void animateToEditView()
	{
		// Find the center of the container
		final int cy = mAdditionalPanelContainer.getHeight() / 2;
		// Uses the container's current size, so a container 480 wide and 200 high gives cx 240 and
		// cy 100; before layout both are 0.
		final int cx = mAdditionalPanelContainer.getWidth() / 2;

		// Create a new 3D rotation with the supplied parameter
		final Flip3dAnimation rotation = new Flip3dAnimation(mAdditionalPanelFront, mAdditionalPanelBack, cx, cy,
				true);
		// The last constructor argument is true here and false in animateFromEditView; the
		// animation object gets both faces and the pivot.
		mAdditionalPanelContainer.startAnimation(rotation);
	}

	private void animateFromEditView()
	{
		// The keyboard is hidden before the panel turns back, so it does not stay open over the
		// list.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(mAdditionalPanelBack.getWindowToken(), 0);

		// Again, find the center of the container
		final int cy = mAdditionalPanelContainer.getHeight() / 2;
		final int cx = mAdditionalPanelContainer.getWidth() / 2;
		// Create a new 3D rotation with the supplied parameter
		final Flip3dAnimation rotation = new Flip3dAnimation(mAdditionalPanelFront, mAdditionalPanelBack, cx, cy,
				false);
		mAdditionalPanelContainer.startAnimation(rotation);
	}

	private void showProgress()
	{
		// Each progress helper pair swaps two views, so exactly one of them is visible after any
		// call.
		mProgress.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
	}

	private void hideProgress()
	{
		mContent.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	private void showSendingProgress()
	{
		mSendingProgress.setVisibility(View.VISIBLE);
		mInputFields.setVisibility(View.GONE);
	}

	private void hideSendingProgress()
	{
		mInputFields.setVisibility(View.VISIBLE);
		mSendingProgress.setVisibility(View.GONE);
	}

	private void setData()
	{
		FragmentActivity context = getActivity();

		// Does nothing when no list has loaded or when the fragment is detached and getActivity
		// returns null.
		if (mGuestBook != null)
		{
			if (context != null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Clears the old rows so a reload replaces the list instead of appending to it.
				mDataContainer.removeAllViews();

				String userName;
				String userText;
				Date messageDate;
				String adminText;

				// One formatter serves all rows: zero-padded day and month and a four-digit year,
				// separated by dots.
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				LinearLayout guestBookRow;

				TypefacedTextView tvUserName;
				TypefacedTextView tvDate;
				TypefacedTextView tvUserText;
				TypefacedTextView tvAdminText;
				View adminAnswer;
				ImageView dividerView;

				for (int i = 0; i < mGuestBook.size(); i++)
				{
					// Inflating with the container but without attaching gives the row the
					// container's layout params; addView attaches it at the end.
					guestBookRow = (LinearLayout) inflater.inflate(R.layout.fragment_guest_book_item, mDataContainer,
							false);
					tvUserName = (TypefacedTextView) guestBookRow.findViewById(R.id.name_user);
					tvDate = (TypefacedTextView) guestBookRow.findViewById(R.id.date);
					tvUserText = (TypefacedTextView) guestBookRow.findViewById(R.id.text_user);
					tvAdminText = (TypefacedTextView) guestBookRow.findViewById(R.id.text_admin);
					adminAnswer = guestBookRow.findViewById(R.id.admin_answer);
					dividerView = (ImageView) guestBookRow.findViewById(R.id.answer_divider);

					// Entries may contain HTML. Jsoup keeps only the plain text, e.g. "<b>Hi</b>
					// &amp; bye" becomes "Hi & bye".
					userName = Jsoup.parse(mGuestBook.get(i).getUserName()).text();
					tvUserName.setText(userName);
					messageDate = mGuestBook.get(i).getMessageDate();
					String strDate = sdf.format(messageDate);
					tvDate.setText(strDate);
					userText = Jsoup.parse(mGuestBook.get(i).getUserText()).text();
					tvUserText.setText(userText);
					adminText = Jsoup.parse(mGuestBook.get(i).getAdminText()).text();
					tvAdminText.setText(adminText);

					// setting grey background on each odd item in list
					if (i % 2 != 0)
					{
						guestBookRow.setBackgroundResource(R.color.light_silver);
						dividerView.setBackgroundResource(android.R.color.white);
					}
					else
						dividerView.setBackgroundResource(R.color.light_silver);

					// hide the answer block if there is no admin answer
					if (mGuestBook.get(i).getAdminText().equals(""))
					{
						adminAnswer.setVisibility(View.GONE);
					}

					mDataContainer.addView(guestBookRow);
				}
			}
		}
	}

	/**
	 * Loads the list off the UI thread. A JSON or IO error is logged and gets the no-connection
	 * panel with its try-again button, like a missing connection.
	 */
	private class GetGuestBook extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set on the background thread and read in onPostExecute on the UI thread.
		 */
		boolean absentConnection = false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (hasNetworkConnection())
			{
				try
				{
					// Asks for 20 entries from offset 0; the field is replaced only when the call
					// returns, so a failed request leaves any earlier list in place.
					mGuestBook = UnitonApiManager.getInstance().getGuestBook(20, 0);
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
			}
			else
				absentConnection = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideProgress();
			// The no-connection panel is shown when the check or the request failed.
			if(absentConnection)
			{
				mNoConnection.setVisibility(View.VISIBLE);
				mDataPart.setVisibility(View.GONE);
			}
			else if (mGuestBook != null)
			{
				mNoConnection.setVisibility(View.GONE);
				mDataPart.setVisibility(View.VISIBLE); 
				setData();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels the load before super.onDestroy so it cannot post into views that are being torn
		// down.
		if (mGetGuestBookTask != null)
			mGetGuestBookTask.cancel(true);
		// A send that ends after this would reach a fragment that has no activity.
		if (mPostGuestBookMessageTask != null)
			mPostGuestBookMessageTask.cancel(true);

		super.onDestroy();
	}


	/**
	 * Sends one message. A missing connection or an exception while sending takes the other
	 * branch. Otherwise the fields are cleared, the "sent" dialog is shown and the panel turns back.
	 */
	private class PostGuestBookMessage extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The message and author are captured at click time, so edits made during sending do not
		 * affect what is posted.
		 */
		private String mMessage;
		private String mUserName;
		boolean absentConnection = false;


		public PostGuestBookMessage(String message, String userName)
		{
			mMessage = message;
			mUserName = userName;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showSendingProgress();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (hasNetworkConnection())
			{
				try
				{
					// The call's result is not used; only an exception marks the send as failed.
					UnitonApiManager.getInstance().postGuestBookMessage(mMessage, mUserName);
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
			}
			else
				absentConnection = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideSendingProgress();
			// A failed send replaces the whole list part with the no-connection panel; its
			// try-again button reloads the list and does not resend.
			if(absentConnection)
			{
				mNoConnection.setVisibility(View.VISIBLE);
				mDataPart.setVisibility(View.GONE);
			}
			else
			{
				mMessageText.setText("");
				mMessageAuthor.setText("");
				// The fields are cleared and the dialog is shown before the panel turns back, and
				// animateFromEditView also hides the keyboard.
				getActivity().showDialog(TabHostActivity.DIALOG_MESSAGE_SENT_ID);
				animateFromEditView();
			}
		}
	}

	private boolean hasNetworkConnection()
	{
		boolean hasConnectedWifi = false;
		boolean hasConnectedMobile = false;
		// Runs from doInBackground on a worker thread and needs an attached activity, because
		// getActivity is dereferenced directly.
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo)
		{
			// Network types are matched by name, ignoring case; the result is true if any WIFI or
			// MOBILE entry is connected, and other types do not count.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					hasConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					hasConnectedMobile = true;
		}
		return hasConnectedWifi || hasConnectedMobile;
	}
}
