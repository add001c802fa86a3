/*
 * Tests the chat screen against a real IRC server process that is started before each test and
 * stopped after it. Each test opens TchatActivity through AppHost and then polls with waitFor,
 * which calls host.settle between checks while the app and the server talk over the network.
 * OtherUser is a raw-socket client that joins as a second channel member, so messages can be
 * checked in both directions. All tests start from the home screen, with the profile name already
 * saved in preferences.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.tchat.IRCService;
import com.teldatix.sopragroupmobile.tchat.TchatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TchatTest {

    /**
     * The Robolectric application, whose default preferences hold the profile name that the chat
     * turns into its nick.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server process, stopped by stopServer and also, earlier, by two of the tests themselves.
     */
    private Process ircd;
    private AppHost host;

    /** A second user of the channel, on a plain socket */
    private static class OtherUser {
        final Socket socket;
        /**
         * Written by the reader thread while the test thread streams over it, hence a
         * copy-on-write list that can be read during additions.
         */
        final List<String> lines = new CopyOnWriteArrayList<String>();

        OtherUser() throws Exception {
            socket = new Socket("localhost", 6667);
            // Collects every server line and answers each PING with a PONG carrying the same
            // token, so the server keeps the connection open.
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                        if (line.startsWith("PING")) {
                            send(line.replace("PING", "PONG"));
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            // A daemon thread, so a reader still blocked in readLine cannot keep the JVM alive
            // after the tests.
            reader.setDaemon(true);
            reader.start();
            // IRC registration, NICK then USER, must come before JOIN; the app's join line for
            // this user is what the tests wait for.
            send("NICK Pierre");
            send("USER pierre 0 * :Pierre Curie");
            send("JOIN #acmecorp");
        }

        void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                // IRC lines end with CR LF.
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                // Wraps the checked I/O failure so that callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        ircd = AppHost.startIrcServer();
        host = new AppHost(false);
        // Set up before any test starts a TchatActivity.
        host.bindable(IRCService.class);
        // The chat builds its nick from these two values joined by an underscore, as the server
        // log and the relayed lines checked below show. commit writes the values before the chat
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firstname", "Marie").putString("lastname", "Curie").commit();
        // Starts from the home screen, which the lost-connection test expects to return to when
        // the chat closes.
        HomeTest.home(host, false);
    }

    @After
    public void stopServer() throws Exception {
        AppHost.stop(ircd);
    }

    /** Lets the app and the server talk until the condition holds, ten seconds at most */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of a settle then a 50 ms sleep, so 200 × 50 ms = 10 s. Settling first
        // lets results already posted to the main thread show before each check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.settle();
            Thread.sleep(50);
        }
        // Checked once more, so a timeout fails the test here instead of letting it go on.
        assertTrue(condition.getAsBoolean());
    }

    private static String shown(Activity chat) {
        return AppHost.describe(chat);
    }

    @Test
    public void openingTheChatJoinsTheChannelUnderTheProfileName() throws Exception {
        Activity chat = host.start(TchatActivity.class);
        // The tests treat an enabled send button as a chat ready to send.
        waitFor(() -> chat.findViewById(R.id.btnSendMessage).isEnabled());
        assertEquals("#acmecorp", ((TextView) chat.findViewById(R.id.title_chat_room)).getText().toString());
        waitFor(() -> shown(chat).contains("you join : #acmecorp"));
        // The server's own log, read from target, shows which nick the app registered.
        String log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/ngircd.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("Marie_Curie"));
    }

    @Test
    public void messagesGoBothWaysAndAnEmptyOneIsRefused() throws Exception {
        Activity chat = host.start(TchatActivity.class);
        waitFor(() -> chat.findViewById(R.id.btnSendMessage).isEnabled());
        OtherUser pierre = new OtherUser();
        // Waiting for the other user's join line makes sure the server has that user in the
        // channel before their message is sent.
        waitFor(() -> shown(chat).contains("Pierre join : #acmecorp"));
        pierre.send("PRIVMSG #acmecorp :Bonjour Marie");
        waitFor(() -> shown(chat).contains("Bonjour Marie"));
        assertTrue(shown(chat).contains("Pierre"));

        ((EditText) chat.findViewById(R.id.editMessage)).setText("Bonjour Pierre");
        chat.findViewById(R.id.btnSendMessage).performClick();
        // The server relays the message with a nick!user@host prefix, so only the start and the
        // end of the line are fixed.
        waitFor(() -> pierre.lines.stream().anyMatch(line -> line.startsWith(":Marie_Curie!") && line.endsWith("PRIVMSG #acmecorp :Bonjour Pierre")));
        ListView messages = (ListView) chat.findViewById(R.id.messageList);
        // The last adapter item is the message just sent, shown with "me" instead of the nick.
        String last = messages.getAdapter().getItem(messages.getAdapter().getCount() - 1).toString();
        assertTrue(last.contains("me") && last.contains("Bonjour Pierre"));

        // The field is empty by now, so this second send is refused with the please_type_text
        // toast rather than sent.
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(app.getString(R.string.please_type_text), ShadowToast.getTextOfLatestToast());
        // Closing the socket also ends the reader thread through its exception.
        pierre.socket.close();
    }

    @Test
    public void aSecondChatTakesOverTheConnectionAndHearsEachMessageOnce() throws Exception {
        Activity first = host.start(TchatActivity.class);
        waitFor(() -> first.findViewById(R.id.btnSendMessage).isEnabled());
        // Opened while the first chat is still running.
        Activity second = host.start(TchatActivity.class);
        waitFor(() -> second.findViewById(R.id.btnSendMessage).isEnabled());
        OtherUser pierre = new OtherUser();
        waitFor(() -> shown(second).contains("Pierre join : #acmecorp"));
        pierre.send("PRIVMSG #acmecorp :Bonjour Marie");
        waitFor(() -> shown(second).contains("Bonjour Marie"));
        // Gives a duplicate delivery half a second to arrive, and settles so that it would be
        // shown, before counting.
        Thread.sleep(500);
        host.settle();
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the count. Text ending in "...Bonjour Marie" splits into two pieces, giving a count of
        // 1, where the default limit would drop the trailing piece and give 0.
        assertEquals(1, shown(second).split("Bonjour Marie", -1).length - 1);
        // No dialog means the takeover raised no IRC error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pierre.socket.close();
    }

    @Test
    public void anUnreachableServerShowsTheErrorThatClosesTheChat() throws Exception {
        // The server is stopped before the chat opens, so the chat's connection attempt fails.
        AppHost.stop(ircd);
        host.start(TchatActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Erreur IRC", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.error_msg)).getText().toString());
    }

    @Test
    public void aLostConnectionShowsTheErrorThatClosesTheChat() throws Exception {
        Activity chat = host.start(TchatActivity.class);
        waitFor(() -> chat.findViewById(R.id.btnSendMessage).isEnabled());
        // Kills the server while the chat is connected, cutting the connection from the server
        // side.
        ircd.destroy();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Déconnecter du serveur", ((TextView) error.findViewById(R.id.error_msg)).getText().toString());
        // The neutral button closes the chat.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The chat is a section root: closing it goes home
        assertTrue(host.settle() instanceof com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity);
    }
}
