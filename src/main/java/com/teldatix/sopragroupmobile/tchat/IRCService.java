/*
 * Runs a bound service that owns one IRC connection and relays between it and any number of client
 * Messengers. Clients send requests to the handler behind mMessenger, which runs on the main
 * thread. A register request stores the reply Messenger and starts a connection with defaults
 * built from preferences and resources. Other requests connect, list, join or send over the
 * current ircConnection. The connection is built here and connected on an AsyncTask, and it
 * reports back through the listener methods below, which pack event data into Bundles for
 * notifyClients.
 */
package com.teldatix.sopragroupmobile.tchat;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teldatix.sopragroupmobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.schwering.irc.lib.IRCConnection;
import org.schwering.irc.lib.IRCEventListener;
import org.schwering.irc.lib.IRCModeParser;
import org.schwering.irc.lib.IRCUser;

/**
 * Manages the connection to the IRC server.
 */
public class IRCService extends Service implements IRCEventListener {

	// Contains Messenger (used to handle a callback) from the clients
    public ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	// Random maximum for random number
	private static final int MAX_RANDOM = 10000;
	
	// Standard message types between Activity/Fragment and Service
	public static final int MSG_REGISTER_CLIENT = 0;
	public static final int MSG_UNREGISTER_CLIENT = 1;
	/**
	 * Carries one incoming chat message with "target", "sender" and "msg" entries, sent from
	 * onPrivmsg.
	 */
	public static final int MSG_TO_SHOWS = 99;
	public static final int MSG_ERROR = 100;
	
	// Quick access message types between Activity/Fragment and Service
	public static final int MSG_CONNECTION_SERVER = 3;
	/**
	 * Sent from onRegistered with the current userNick, userName and userRealName fields.
	 */
	public static final int MSG_CONNECTED_TO_SERVER = 8;
	public static final int MSG_DECONNECTED_FROM_SERVER = 9;
	public static final int MSG_LIST_CHANNEL = 10;
	public static final int MSG_LIST_CHANNEL_START = 11;
	public static final int MSG_LIST_CHANNEL_END = 12;
	/**
	 * Used in both directions: as a client's request to join a channel, and as the notification
	 * onJoin sends with "channel" and "user".
	 */
	public static final int MSG_JOIN_CHANNEL = 13;
	public static final int SEND_MSG = 20;
	
	// Messenger, and the wrapped Handler
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	// IRC
	private IRCConnection ircConnection;
	
	// User informations
	private String userNick;
	private String userName;
	private String userRealName;
	
	// Status of the connection
	public boolean connected = false;

	// Incoming new message (from Activity / Fragment) handler	
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			
			Bundle data;

			// Runs on the main thread, since the handler is created together with the service and
			// has no explicit Looper.
			switch (msg.what) {
			
				// Register client to IRCService
				case MSG_REGISTER_CLIENT:
					// Every registration opens a new connection and replaces ircConnection; the
					// one already open is quit.
					// The list is shared with the IRC thread, which notifies under the same lock
					synchronized (IRCService.this) {
						mClients.add(msg.replyTo);
					}
					connectToIRCServer();
				break;

				// Unregister client from IRCService
				case MSG_UNREGISTER_CLIENT:
					synchronized (IRCService.this) {
						mClients.remove(msg.replyTo);
					}
				break;
				
				// Connection to IRC Server
				case MSG_CONNECTION_SERVER:
					// Without a data Bundle or a "server" entry, the defaults from
					// connectToIRCServer are used; otherwise every value comes from the Bundle,
					// and a missing "port" reads as 0.
					data = msg.getData();	
					
					if ((data == null) || (data.getString("server") == null)) {	
						connectToIRCServer();
					} else {
						
						data = msg.getData();
						String server = data.getString("server");
						int port = data.getInt("port");
						String userNick = data.getString("userNick");
						String userName = data.getString("userName");
						String userRealName = data.getString("userRealName");
						serverConnection(server, port, userNick, userName, userRealName);						
					}
				break;
				
				// List channel
				case MSG_LIST_CHANNEL:
					// This case and the join and send cases call ircConnection directly, so a
					// register or connect message must come first.
					data = msg.getData();
					
					Log.d("IRCService", "list channel : " + data.getString("channel"));
					
					// A channel name narrows the LIST request to that channel; otherwise every
					// channel is requested. Results come back through onReply.
					if (data.getString("channel") != null) {
						ircConnection.doList(data.getString("channel"));
					} else {
						ircConnection.doList();
					}
					
				  break;
				
				// Join channel
				case MSG_JOIN_CHANNEL:
					data = msg.getData();
					String chan = data.getString("channel");
					ircConnection.doJoin(chan);					
				  break;
				  
				// Send a message
				case SEND_MSG:
					data = msg.getData();
					String target = data.getString("target");
					String message = data.getString("msg");
					// The target may be a channel or a nick; the text goes out as a PRIVMSG on the
					// current connection.
					ircConnection.doPrivmsg(target, message);				
				break;
				
				default:
					super.handleMessage(msg);
			}
		}
	}	

	@Override
	public IBinder onBind(Intent intent) {
		// Clients reach the service only through this Messenger, and they must register with
		// replyTo set to their own Messenger to get callbacks.
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();		
	}

	@Override
	public void onDestroy() {
		// ircConnection stays null if no connection was ever started.
		if(ircConnection != null)
			ircConnection.doQuit();
		
		super.onDestroy();
	}

	// Connect to the IRC server with default parameters
	private void connectToIRCServer() {
		
		Resources ressources = getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IRCService.this);
		Random rand = new Random();
		
		// nextInt(MAX_RANDOM) yields 0 to 9999 and is used only when no "lastname" preference
		// exists; for example, 4821 gives the nick Guest_4821 when "firstname" is also unset.
		int random = rand.nextInt(MAX_RANDOM);
		String firstName = prefs.getString("firstname", "Guest");
		String lastName = prefs.getString("lastname", String.valueOf(random));
		
		String serverName = ressources.getString(R.string.tchat_default_server);
		// The port resource must parse as an integer, otherwise a NumberFormatException is thrown
		// on the main thread.
		int serverPort = Integer.valueOf(ressources.getString(R.string.tchat_default_port));
		
		// With firstname Guest and lastname 4821, the nick and user name are Guest_4821 and the
		// real name is "Guest 4821".
		this.userNick = firstName + "_" + lastName;
		this.userName = firstName + "_" + lastName;
		this.userRealName = firstName + " " + lastName;
		quitIRCServer();

		// Passes serverPort and serverPort + 1 as the port range with no password; a resource port
		// of 6667 lets the library use 6667 or 6668.
		this.ircConnection = new IRCConnection(serverName, serverPort, serverPort + 1, null, userNick, userName, userRealName);
		// The listener is attached before connecting, so onRegistered and early errors reach the
		// clients.
		this.ircConnection.addIRCEventListener(this);
		// A daemon connection thread does not keep the VM alive on its own, and setPong lets the
		// library answer server PINGs, so onPing need not reply.
		this.ircConnection.setDaemon(true);
		this.ircConnection.setColors(false);
		this.ircConnection.setPong(true);
		
		IRCConnectionNetwork ircConnectionNetwork = new IRCConnectionNetwork();
		// connect() does blocking network I/O, so it runs off the main thread. A failure reaches
		// the clients as an IRC error.
		ircConnectionNetwork.execute();
	}
	
	// Connect to the IRC server with parameters
	private void serverConnection(String serverName, int serverPort, String userNick, String userName, String userRealName) {	
		// Same setup as connectToIRCServer but with values from the caller; the userNick, userName
		// and userRealName fields are left as they were.
		quitIRCServer();
		this.ircConnection = new IRCConnection(serverName, serverPort, serverPort + 1, null, userNick, userName, userRealName);
		this.ircConnection.addIRCEventListener(this);
		this.ircConnection.setDaemon(true);
		this.ircConnection.setColors(false);
		this.ircConnection.setPong(true);
		
		IRCConnectionNetwork ircConnectionNetwork = new IRCConnectionNetwork();
		ircConnectionNetwork.execute();
	}

	// Quit the connection open before, whose events no longer reach the clients
	private void quitIRCServer() {
		if (this.ircConnection != null) {
			this.ircConnection.removeIRCEventListener(this);
			this.ircConnection.doQuit();
		}
	}

	// Handles the callback from the clients
    private synchronized void notifyClients(int what, Bundle data) {
    	
    	// Goes through the clients and make a callback
        for (int i = mClients.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) drop a client without skipping the next one.
            Messenger client = mClients.get(i);
            Message message = Message.obtain(null, what);
            
            try {
            	
            	// If there is no data, do not change the message
            	if (data != null) {
            		// The same Bundle instance is attached to the message for every client.
            		message.setData(data);
            	}
            	
            	client.send(message);
            } catch (RemoteException e) {
                // A failed send drops that client for good; it must register again to get
                // callbacks.
                mClients.remove(i);
            }
        }
    }	

	@Override
	public void onDisconnected() {
		connected = false;
		// Listener callbacks like this one run on the connection's thread, and notifyClients' lock
		// keeps them from racing the handler over mClients.
		notifyClients(MSG_DECONNECTED_FROM_SERVER, null);
	}

	@Override
	public void onError(String msg) {		
		Bundle data = new Bundle();
		data.putString("error", msg);
		
		notifyClients(MSG_ERROR, data);
	}

	@Override
	public void onError(int num, String msg) {		
		Bundle data = new Bundle();
		data.putString("error", msg);
		
		notifyClients(MSG_ERROR, data);
	}

	@Override
	public void onInvite(String chan, IRCUser user, String passiveNick) {

	}

	@Override
	public void onJoin(String chan, IRCUser user) {
		Bundle data = new Bundle();
		data.putString("channel", chan);
		// The user is sent in its toString form, not just as a nick.
		data.putString("user", user.toString());
		
		notifyClients(MSG_JOIN_CHANNEL, data);
	}

	@Override
	public void onKick(String chan, IRCUser user, String passiveNick, String msg) {

	}

	@Override
	public void onMode(String chan, IRCUser user, IRCModeParser modeParser) {

	}

	@Override
	public void onMode(IRCUser user, String nick, String mode) {

	}

	@Override
	public void onNick(IRCUser user, String newNick) {

	}

	@Override
	public void onNotice(String target, IRCUser user, String msg) {

	}

	@Override
	public void onPart(String chan, IRCUser user, String msg) {

	}

	@Override
	public void onPing(String ping) {

	}

	@Override
	public void onPrivmsg(String target, IRCUser user, String msg) {
		// Messages from a user that prints as "IRC" are skipped; all others go to clients with the
		// sender's nick.
		if (!user.toString().equals("IRC")) {
			Bundle data = new Bundle();
			data.putString("target", target);
			data.putString("sender", user.getNick());
			data.putString("msg", msg);
			
			notifyClients(MSG_TO_SHOWS, data);
	
			Log.d("EventManager", "privMsg : " + target + " => " + user + " msg :" + msg);
		}
	}

	@Override
	public void onQuit(IRCUser user, String msg) {
		Log.d("EventManager", "quit : " + user + " msg :" + msg);
	}

	@Override
	public void onRegistered() {		
		// Set here, once the server accepts the registration, rather than when connect() returns.
		connected = true;
		
		Bundle data = new Bundle();
		data.putString("userNick", this.userNick);
		data.putString("userName", this.userName);
		data.putString("userRealName", this.userRealName);
		
		notifyClients(MSG_CONNECTED_TO_SERVER, data);	
	}

	@Override
	public void onReply(int num, String value, String msg) {
		
		// Clients get one MSG_LIST_CHANNEL per entry between a start and an end message.
		switch (num) {
			case RPL_LISTSTART:
				notifyClients(MSG_LIST_CHANNEL_START, null);
				break;
				
			case RPL_LIST:
				Bundle data = new Bundle();
				// For the value "Guest_12 #news 5", this stores user Guest_12, channel #news and
				// number 5; any further tokens overwrite number, so the last one wins, and fewer
				// tokens leave keys unset.
				String tab[] = value.split(" ");

				for (int i = 0; i < tab.length; i++) {
					switch (i) {
						case 0:							
							data.putString("user", tab[i]);
							break;
							
						case 1:							
							data.putString("channel", tab[i]);
							break;
							
						default:						
							data.putString("number", tab[i]);
							break;
					}
				}				
				// The raw value and msg are sent as well, so clients can read parts that the split
				// does not name.
				data.putString("value", value);
				data.putString("msg", msg);
				
				notifyClients(MSG_LIST_CHANNEL, data);
				break;
				
			case RPL_LISTEND:				
				notifyClients(MSG_LIST_CHANNEL_END, null);
				break;
		}
	}

	@Override
	public void onTopic(String chan, IRCUser user, String topic) {

	}

	@Override
	public void unknown(String prefix, String cmd, String middle, String trailing) {

	}	

	// Network part
	private class IRCConnectionNetwork extends AsyncTask<Void, Void, Void> {	
		
		@Override
		protected Void doInBackground(Void... params) {			
			try {
				// Reads the ircConnection field when the task runs and blocks on the task's
				// background thread; after that, events arrive through this service's listener
				// methods.
				ircConnection.connect();
			} catch (IOException e) {
				Log.v(this.getClass().getName(), android.util.Log.getStackTraceString(e));
				// onError is called here on the background thread, not through the main thread's
				// handler.
				onError(e.getMessage());
			}
			
			return null;
		}
	}
}
