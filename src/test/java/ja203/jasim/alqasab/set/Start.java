/*
 * Runs the app end to end once and prints what it shows instead of asserting. It answers the name
 * prompt, picks the first public level and follows the started intent into PlayActivity. After
 * waiting for the join, it prints the play screen's labels and the card ids on the board. The play
 * screen and the server are always released in finally, even when a step throws.
 */
package ja203.jasim.alqasab.set;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ja203.jasim.alqasab.set.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host: Robolectric launches MainActivity as the launcher would, against the
 * stand-in game server in stubs/; a nickname is set and a public easy game is played from the main
 * screen, and what the screens show is printed. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        GameServer server = Host.startServer();
        // Stays null until the play screen is built, so finally destroys it only if it exists.
        ActivityController<PlayActivity> play = null;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // On a first run with empty storage, the newest alert dialog is the name prompt.
            System.out.println("Main screen; dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            AlertDialog ask = Host.dialog("What is your name?");
            ((EditText) shadowOf(ask).getView()).setText("Player");
            Host.press(ask, DialogInterface.BUTTON_POSITIVE);

            Host.click(main, "Public game");
            // Item 0 is the first level, Easy, which passes level "easy".
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            PlayActivity activity = play.get();
            Host.joined(activity);

            System.out.println("Play screen:");
            // Printed in order: nickname, game status, players, score, highest score, cards left
            // and hints.
            int[] texts = {R.id.buttonNickname, R.id.buttonGameStatus, R.id.buttonPlayers, R.id.textViewScore,
                    R.id.textViewHighestScore, R.id.textViewCardsLeft, R.id.buttonCheat};
            for (int id : texts) {
                System.out.println("  " + ((TextView) activity.findViewById(id)).getText());
            }
            for (Button card : Host.cards(activity)) {
                System.out.println("  card_" + Host.card(card));
            }
        } finally {
            if (play != null) {
                play.destroy();
            }
            // Stopped last, after the play screen is destroyed, waiting up to 1000 ms.
            server.stop(1000);
        }
    }
}
