package com.teldatix.sopragroupmobile.tchat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.schwering.irc.lib.IRCUser;

public class TchatActivity extends RootActivity {

	// Error specification
	public final static int ERROR_IRC = 97;
	public final static int ERROR_NOT_CONNECTED = 98;
	public final static int ERROR_DISCONNECTED = 99;

	private TextView channelTitle;
	private EditText userMessage;

	// controler
	protected List<HashMap<String, String>> displayedItems;
	protected SimpleAdapter mSchedule;
	private List<String> listOfChannel = new ArrayList<String>();
	protected Messenger mService = null;

	private IRCUser mUserName = null;

	boolean mIsBound = false;
	boolean connected = false;

	/**
	 * Reply channel given to the service on registration, unregistration and each send. Its
	 * handler runs on the thread that creates the activity, so it may touch views directly.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	protected ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);

			try {
				// Register this client with the service
				Message msg = Message.obtain(null, IRCService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do anything with it
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been unexpectedly disconnected - process crashed.
			mService = null;
		}
	};

	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler {
		private void tchatAvailable() {
			((Button) findViewById(R.id.btnSendMessage)).setEnabled(true);
			findViewById(R.id.editMessage).requestFocus();
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case IRCService.MSG_CONNECTED_TO_SERVER:
					connected = true;
					// Receive my user username
					Bundle usrData = msg.getData();
					mUserName = new IRCUser(usrData.getString("userNick"),
							usrData.getString("userName"),
							usrData.getString("userRealName"));

					if (mService != null) {
						try {
							// The join code also serves the outgoing join request, carrying only "channel".
							Message m = Message.obtain(null, IRCService.MSG_JOIN_CHANNEL);
							Bundle data = new Bundle();
							data.putString("channel", getString(R.string.channel_name));
							// Join the channel
							m.setData(data);
							mService.send(m);
						} catch (RemoteException e) {
						}
					}

					break;
				case IRCService.MSG_JOIN_CHANNEL:
					Bundle senderData = msg.getData();
					// If it's me join the channel I enable the tchat
					HashMap<String, String> item = null;
					// Requires that the connection message has set mUserName. The nick comparison tells
					// this user's own join apart from other users joining.
					if (mUserName.getNick().equals(senderData.getString("user"))) {
						tchatAvailable();
						// The title also serves as the send target in btnSendClick, so joining a
						// channel changes where typed messages go.
						channelTitle.setText(msg.getData().getString("channel"));
						item = new HashMap<String, String>();
						item.put("sender", msg.getData().getString("channel"));
						item.put("msg",
								"you join : " + msg.getData().getString("channel"));
					}
					else {
						item = new HashMap<String, String>();
						item.put("sender", msg.getData().getString("channel"));
						item.put("msg",
								senderData.getString("user") + " join : "
										+ msg.getData().getString("channel"));
					}
					if (item != null) {
						displayedItems.add(item);
					}
					if (mSchedule != null) {
						mSchedule.notifyDataSetChanged();
					}
					break;
				case IRCService.MSG_DECONNECTED_FROM_SERVER:
					connected = false;
					showError(ERROR_DISCONNECTED);
					break;
				case IRCService.MSG_LIST_CHANNEL:
					// Remember every listed channel
					final String channelName = msg.getData().getString("channel");
					// Only names starting with "#" are kept. A channel listed twice is appended
					// twice and becomes twice as likely to be picked when the list ends.
					if (channelName.startsWith("#")) {
						listOfChannel.add(channelName);
					}
					break;
				case IRCService.MSG_ERROR:
					showError(ERROR_IRC);
					break;
				case IRCService.MSG_TO_SHOWS:
					// Incoming message: copy every bundle entry into a displayed item
					Bundle inputBundle = msg.getData();
					// Every bundle key is copied, but the adapter only shows "sender" and "msg".
					// Other keys are kept but never displayed.
					HashMap<String, String> message = new HashMap<String, String>();
					Iterator<String> msgIterator = inputBundle.keySet().iterator();
					String key;
					while (msgIterator.hasNext()) {
						key = msgIterator.next();
						message.put(key, inputBundle.getString(key));
					}
					displayedItems.add(message);
					if (mSchedule != null) {
						mSchedule.notifyDataSetChanged();
					}
					super.handleMessage(msg);
					break;
				case IRCService.MSG_LIST_CHANNEL_END:
					// get random channel select and send message; with none listed, none is joined
					if (listOfChannel.isEmpty()) {
						break;
					}
					try {
						Message m = Message.obtain(null, IRCService.MSG_JOIN_CHANNEL);
						Bundle data = new Bundle();
						Random rand = new Random();
						// Picks uniformly among remembered channels. With 4 entries, nextInt(4)
						// returns 0 to 3.
						String selectedChannel = listOfChannel.get(rand.nextInt(listOfChannel
								.size()));
						Log.d("TchatActivity", "selectedChannel : " + selectedChannel);
						data.putString("channel", selectedChannel);
						// Join the channel
						m.setData(data);
						mService.send(m);
					} catch (RemoteException e) {
						Log.v(this.getClass().getName(), Log.getStackTraceString(e));

					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding before setContentView works because onServiceConnected and the handler run on
		// the same main thread. They only run after onCreate returns, when the views already
		// exist.
		doBindService();
		setContentView(R.layout.tchat_chat_room_fragment);

		channelTitle = (TextView) findViewById(R.id.title_chat_room);
		userMessage = (EditText) findViewById(R.id.editMessage);
		ListView listMessage = (ListView) findViewById(R.id.messageList);
		listMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		View emptyView = findViewById(R.id.tchat_list_emptyview);
		listMessage.setEmptyView(emptyView);
		displayedItems = new ArrayList<HashMap<String, String>>();
		mSchedule = new ChatListAdapter(
				this,
				displayedItems,
				R.layout.tchat_chat_room_item,
				new String[] { "sender", "msg" },
				new int[] { R.id.sender, R.id.chat_msg });
		listMessage.setAdapter(mSchedule);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void doBindService() {
		bindService(new Intent(this, IRCService.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, so doUnbindService unbinds even if no connection
		// has arrived yet.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			// If we have received the service, and hence registered with it,
			// then now is the time to unregister.
			if (mService != null) {
				try {
					// Unregistration must go out before unbindService, while the
					// messenger is still usable. The same replyTo identifies which client to drop.
					Message msg = Message.obtain(null, IRCService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service
					// has crashed.
				}
			}
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	public void btnSendClick(View v) {
		String userMessageString = userMessage.getText().toString();

		// Only an exactly empty field shows the hint. Whitespace-only text is sent as is.
		if (userMessageString.equals("")) {
			Toast.makeText(this, R.string.please_type_text, Toast.LENGTH_LONG).show();

		} else {
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, IRCService.SEND_MSG);
					msg.replyTo = mMessenger;

					Bundle b = new Bundle();

					// The target is whatever the title shows, which is the last channel this user
					// joined.
					b.putString("target", channelTitle.getText().toString());
					b.putString("msg", userMessageString);
					msg.setData(b);

					mService.send(msg);

					// The local echo is added only after send returns. If mService is null or send
					// throws, the typed text stays in the field and nothing is listed.
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("sender", "me");
					item.put("msg", userMessageString);
					displayedItems.add(item);
					mSchedule.notifyDataSetChanged();
					userMessage.setText("");

				} catch (RemoteException e) {

				}
			}

		}

	}

	public void showError(int error) {
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_error, null);
		TextView txtError = (TextView) view.findViewById(R.id.error_msg);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(view);
		adb.setTitle(R.string.error);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		// Every error dialog closes this screen when OK is pressed.
		adb.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		switch (error) {
			case ERROR_IRC:
				Log.d("TchatActivity", "IRC ERROR");
				txtError.setText("Erreur IRC");
				break;
			case ERROR_NOT_CONNECTED:
				Log.d("TchatActivity", "NOT CONNECTED ERROR");
				txtError.setText("Appareil non connecté");
				break;
			case ERROR_DISCONNECTED:
				Log.d("TchatActivity", "DISCONNECTED ERROR");
				txtError.setText("Déconnecter du serveur");
				break;
			default:
				txtError.setText("Erreur inconnue");
				break;
		}
		adb.show();
	}
}
