/*
 * Plays whole games in Robolectric against a GameServer on the configured address. The tests cover
 * registration, the board and its status, right and wrong guesses, hints, pushed packets, private
 * games, failures and resending. Each test stores a nickname and starts a fresh server first, and
 * every screen it opens is kept. Teardown destroys those screens, closing their sockets, before it
 * stops the server. Replies reach a screen only when the main looper is drained, so checks on
 * anything the server drives go through Host.idleUntil.
 */
package ja203.jasim.alqasab.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ja203.jasim.alqasab.set.file.Read;
import ja203.jasim.alqasab.set.file.Write;
import ja203.jasim.alqasab.set.json.Action;
import ja203.jasim.alqasab.set.json.Packet;
import ja203.jasim.alqasab.set.server.GameServer;

import com.google.gson.Gson;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Keeping every screen here lets tearDown destroy each one even when an assertion failed
     * partway through a test.
     */
    private final List<ActivityController<PlayActivity>> screens = new ArrayList<>();
    private GameServer server;

    @Before
    public void setUp() throws InterruptedException {
        new Write(context).writeName("Ann");
        server = Host.startServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<PlayActivity> screen : screens) {
            screen.destroy();
        }
        // Runs after the screens are destroyed and waits up to 1000 ms for the server to close.
        server.stop(1000);
    }

    private PlayActivity play(String level, String option, String gameId) {
        ActivityController<PlayActivity> screen = Host.play(level, option, gameId);
        screens.add(screen);
        return screen.get();
    }

    private PlayActivity board(String level, String option, String gameId) throws InterruptedException {
        // play returns as soon as the screen is set up; board also waits for the join, for tests
        // that need the cards and the status.
        PlayActivity activity = play(level, option, gameId);
        Host.joined(activity);
        return activity;
    }

    private boolean isSet(Button... buttons) {
        List<Integer> cards = new ArrayList<>();
        for (Button button : buttons) {
            cards.add(Host.card(button));
        }
        // Applies GameServer's own set rule to the ids that the buttons show, so the test and the
        // server judge a set the same way.
        return GameServer.isSet(cards);
    }

    // three buttons whose cards are a set, or are not
    private List<Button> three(PlayActivity activity, boolean set) {
        // Tries every ordered triple of distinct visible buttons (at most 6 × 6 × 6 = 216 tries on
        // an easy board) and returns the first one whose set result matches. If no triple fits, it
        // throws.
        List<Button> cards = Host.cards(activity);
        for (Button a : cards) {
            for (Button b : cards) {
                for (Button c : cards) {
                    if (a != b && a != c && b != c && isSet(a, b, c) == set) {
                        return Arrays.asList(a, b, c);
                    }
                }
            }
        }
        throw new AssertionError("no such cards");
    }

    private boolean progressShown(String message) {
        // Looks at every dialog shown so far, showing or not, so a progress dialog that has
        // already been dismissed still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && message.equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // a packet that the server sends on its own
    private void push(String data) {
        Packet packet = new Packet();
        packet.setData(data);
        // broadcast reaches every open connection, and the packet id stays at its default of 0.
        server.broadcast(new Gson().toJson(packet));
    }

    private void push(String action, String value) {
        // The Action JSON becomes the packet's data, so it is nested as a string inside the
        // packet's own JSON.
        push(new Gson().toJson(new Action(action, value)));
    }

    @Test
    public void signInRegistersAgainWhenTheStoredIdIsUnknown() throws InterruptedException {
        // Id 42 is stored before the start. The test expects the server not to know it, so the app
        // registers again and stores the new id 1.
        new Write(context).writeSecret("42");
        PlayActivity activity = play("easy", "public", "0");
        // Checked right after setup, before any idling, so the joining dialog must appear as the
        // screen starts.
        assertTrue(progressShown("Joining the game..."));

        Host.joined(activity);
        assertEquals(1, new Read(context).getSecret());
        assertEquals("Nickname: Ann", text(activity, R.id.buttonNickname));
        activity.findViewById(R.id.buttonNickname).performClick();
        assertTrue(Host.message(Host.dialog("Player Details")).startsWith("Player_id: 1\nNickname: Ann"));
    }

    @Test
    public void boardShowsACardPerButtonAndTheGameStatus() throws InterruptedException {
        PlayActivity activity = board("easy", "public", "0");
        List<Integer> shown = new ArrayList<>();
        for (Button button : Host.cards(activity)) {
            shown.add(Host.card(button));
        }
        // Counting distinct ids checks that six different cards are shown, not only six visible
        // buttons.
        assertEquals(6, new HashSet<>(shown).size());
        assertEquals("Hints: 3", text(activity, R.id.buttonCheat));
        assertEquals("Game_id: 1", text(activity, R.id.buttonGameStatus));
        assertEquals("Cards left: 75", text(activity, R.id.textViewCardsLeft));
        activity.findViewById(R.id.buttonGameStatus).performClick();
        assertEquals("Game id: 1\nPlayers online: 1\nHighest Score: 0\nCards left: 75", Host.message(Host.dialog("Game Details")));
    }

    @Test
    public void rightGuessRaisesTheScoreAndShowsWhoFoundTheSet() throws InterruptedException {
        PlayActivity activity = board("easy", "public", "0");
        List<Button> set = three(activity, true);
        // a second click deselects
        set.get(0).performClick();
        // Selection shows through the button's animation: a first click sets one, and the second
        // click removes it.
        assertNotNull(set.get(0).getAnimation());
        set.get(0).performClick();
        assertNull(set.get(0).getAnimation());

        List<Integer> found = new ArrayList<>();
        for (Button button : set) {
            found.add(Host.card(button));
            button.performClick();
        }
        // The playing dialog must be up once the third card is picked and the guess is sent.
        assertTrue(progressShown("Playing..."));
        Host.idleUntil(() -> Host.dialog("Fastest set found by: Ann") != null);
        assertEquals("Score: 1", text(activity, R.id.textViewScore));
        // 72 is 75 minus the three cards found. The refill is expected after the score dialog, so
        // the test waits for it separately.
        Host.idleUntil(() -> text(activity, R.id.textViewCardsLeft).equals("Cards left: 72"));
        for (Button button : Host.cards(activity)) {
            assertFalse(found.contains(Host.card(button)));
        }
    }

    @Test
    public void wrongGuessBlocksInputForFourSeconds() throws InterruptedException {
        PlayActivity activity = board("easy", "public", "0");
        for (Button button : three(activity, false)) {
            button.performClick();
        }
        Host.idleUntil(() -> Host.dialog("Guess Reply") != null);
        assertEquals("Wrong guess, you will be disabled for 4 sec", Host.message(Host.dialog("Guess Reply")));
        assertEquals("Score: 0", text(activity, R.id.textViewScore));

        Button card = Host.cards(activity).get(0);
        card.performClick();
        // A click during the block must not select the card.
        assertNull(card.getAnimation());
        // Sleeps 5 s of real time, past the 4 s block, after which the same click must select the
        // card.
        Thread.sleep(5000);
        card.performClick();
        assertNotNull(card.getAnimation());
    }

    @Test
    public void hintShakesACardOfASetUntilNoneAreLeft() throws InterruptedException {
        PlayActivity activity = board("hard", "public", "0");
        // A hard board shows 12 cards and starts with only 1 hint.
        assertEquals(12, Host.cards(activity).size());
        assertEquals("Hints: 1", text(activity, R.id.buttonCheat));

        activity.findViewById(R.id.buttonCheat).performClick();
        assertEquals("Hints: 0", text(activity, R.id.buttonCheat));
        Button hinted = null;
        for (Button button : Host.cards(activity)) {
            if (button.getAnimation() != null) {
                hinted = button;
                // The animation is cleared so that the second press below can be checked by no
                // button animating.
                button.clearAnimation();
            }
        }
        boolean inASet = false;
        for (Button b : Host.cards(activity)) {
            for (Button c : Host.cards(activity)) {
                // The hinted card must make a set with some two other cards on the board.
                inASet |= hinted != b && hinted != c && b != c && isSet(hinted, b, c);
            }
        }
        assertTrue(inASet);

        activity.findViewById(R.id.buttonCheat).performClick();
        // With no hints left, another press changes nothing: the count stays 0 and no card
        // animates.
        assertEquals("Hints: 0", text(activity, R.id.buttonCheat));
        for (Button button : Host.cards(activity)) {
            assertNull(button.getAnimation());
        }
    }

    @Test
    public void playersButtonListsThePlayers() throws InterruptedException {
        PlayActivity activity = board("easy", "public", "0");
        activity.findViewById(R.id.buttonPlayers).performClick();
        Host.idleUntil(() -> Host.dialog("Players Names") != null);
        // Each player is listed as the name, ", level: " and the level, followed by a newline.
        assertEquals("Ann, level: 0\n", Host.message(Host.dialog("Players Names")));
    }

    @Test
    public void serverPacketsShowTheirDialogsAndMalformedOnesAreDropped() throws InterruptedException {
        PlayActivity activity = board("easy", "public", "0");
        push("not json");
        // Neither the malformed text nor a gameEnd packet without a value may end the game.
        push("{\"action\":\"gameEnd\"}");
        push("updateScore", "5");
        // Packets on one connection arrive in order, so once the score shows 5, the two packets
        // before it have been handled, and no end dialog may exist yet.
        Host.idleUntil(() -> text(activity, R.id.textViewScore).equals("Score: 5"));
        assertNull(Host.dialog("The end!"));

        push("Oops", "Slow down");
        push("gameEnd", "Bob");
        Host.idleUntil(() -> Host.dialog("The end!") != null);
        assertEquals("Winner: Bob", Host.message(Host.dialog("The end!")));
        // An action with no special handling, such as Oops, is expected to open a dialog titled
        // with the action and "!", with the value as its message.
        assertEquals("Slow down", Host.message(Host.dialog("Oops!")));
    }

    @Test
    public void createdGameInvitesAndIsJoinedByItsId() throws InterruptedException {
        PlayActivity creator = board("easy", "create", "0");
        assertNotNull(Host.dialog("Invitation"));
        // The creator gets game id 1 as the server's first game, along with an invitation dialog.
        assertEquals("Game_id: 1", text(creator, R.id.buttonGameStatus));

        // The friend joins with level "" and id "1". It then sees the same six-card easy board,
        // and the players count shows both players.
        PlayActivity friend = board("", "private", "1");
        assertEquals(6, Host.cards(friend).size());
        assertEquals("Players online: 2", text(friend, R.id.buttonPlayers));
    }

    @Test
    public void joiningAnUnknownGameFailsAndDismissClosesTheScreen() throws InterruptedException {
        // Uses play rather than board, because this join never completes.
        PlayActivity activity = play("", "private", "9");
        Host.idleUntil(() -> Host.dialog("Failure!") != null);
        assertEquals("No game with id 9", Host.message(Host.dialog("Failure!")));
        Host.press(Host.dialog("Failure!"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noServerShowsServerIsOffline() throws InterruptedException {
        // The server is stopped before the screen opens, so the connection fails and the offline
        // message is shown, trailing space included.
        server.stop(1000);
        play("easy", "public", "0");
        Host.idleUntil(() -> Host.dialog("Failure!") != null);
        assertEquals("Server is offline! ", Host.message(Host.dialog("Failure!")));
    }

    @Test
    public void unansweredRequestIsSentAgainWithItsId() throws InterruptedException {
        server.stop(1000);
        // Synchronized because onMessage runs on the server's own thread while the test thread
        // reads the list.
        final List<String> received = Collections.synchronizedList(new ArrayList<>());
        server = new GameServer(context.getString(R.string.cloud_server)) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
                // the first request goes unanswered
                if (received.size() > 1) {
                    // Only messages after the first are answered, so the app's first request gets
                    // no reply and the join completes only after a resend.
                    super.onMessage(conn, message);
                }
            }
        };
        server.open();
        PlayActivity activity = play("easy", "public", "0");
        Host.joined(activity);
        // The resent request must be the exact same text as the first one, packet id included.
        assertEquals(received.get(0), received.get(1));
    }

    @Test
    public void leavingClosesTheConnection() throws InterruptedException {
        board("easy", "public", "0");
        assertEquals(1, server.getConnections().size());
        // Removing the screen from the list keeps tearDown from destroying it a second time.
        screens.remove(0).destroy();
        // The server notices the close on its own thread, so the test polls until no connections
        // are left.
        Host.idleUntil(() -> server.getConnections().isEmpty());
    }
}
