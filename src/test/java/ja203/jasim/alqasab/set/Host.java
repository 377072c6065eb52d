/*
 * Collects the helpers that the Robolectric tests share: starting the game server, launching
 * PlayActivity through the app's own intent, reading which card each button shows, and finding,
 * reading and pressing dialogs. Socket callbacks are posted to the main looper, and Robolectric
 * runs that looper only when told to. idleUntil therefore alternates between sleeping and draining
 * it until a condition holds.
 */
package ja203.jasim.alqasab.set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ja203.jasim.alqasab.set.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in Robolectric as its user and the stand-in server would.
 */
final class Host {
    private Host() {
    }

    /**
     * The stand-in game server, listening where R.string.cloud_server points.
     */
    static GameServer startServer() throws InterruptedException {
        GameServer server = new GameServer(RuntimeEnvironment.getApplication().getString(R.string.cloud_server));
        server.open();
        return server;
    }

    /**
     * PlayActivity, started from the main screen with the intent that FireActivity makes.
     */
    static ActivityController<PlayActivity> play(String level, String option, String gameId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes through FireActivity rather than building the intent by hand, so the extras and
        // their keys are exactly the ones the app sends.
        new FireActivity(main).firePlayActivity(level, option, gameId);
        // Robolectric records the intent that main asked to start but does not launch it, so
        // PlayActivity is built and set up from that intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PlayActivity.class, intent).setup();
    }

    // the card buttons that show a card
    static List<Button> cards(Activity activity) {
        List<Button> cards = new ArrayList<>();
        // Card buttons have the ids button0 to button11 and are looked up by name. Hidden buttons
        // are skipped, so an easy board that shows 6 cards gives 6 buttons.
        for (int i = 0; i < 12; i++) {
            Button button = activity.findViewById(activity.getResources().getIdentifier("button" + i, "id", activity.getPackageName()));
            if (button.getVisibility() == View.VISIBLE) {
                cards.add(button);
            }
        }
        return cards;
    }

    // the card id that a button's art shows
    static int card(Button button) {
        int art = shadowOf(button.getBackground()).getCreatedFromResId();
        // The art is a drawable named card_ followed by the id. The resource id it was created
        // from gives the entry name, e.g. card_41, and the digits after card_ give 41.
        return Integer.parseInt(button.getResources().getResourceEntryName(art).substring("card_".length()));
    }

    /**
     * Waits until the player has joined: the game status comes last when a player joins.
     */
    static void joined(Activity activity) throws InterruptedException {
        TextView cardsLeft = activity.findViewById(R.id.textViewCardsLeft);
        idleUntil(() -> cardsLeft.length() > 0);
    }

    /**
     * Runs the main thread's posted work until the condition holds; fails after ten seconds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Draining once before the first check lets work that is already posted satisfy the
        // condition without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The sleep gives the server and socket threads time to deliver more messages; those
            // then wait on the main looper until the next idle.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The latest dialog shown with this title that is still showing, or null.
     */
    static AlertDialog dialog(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so when a title was shown more than once
        // the latest one still open wins; dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Clicks the view of the activity that shows this text.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText ignores case and matches the text anywhere within a view's text, and
        // only the first match is clicked. Text that is found nowhere throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /**
     * Presses a button of the dialog; its listener runs on the main thread.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling right after the click runs any work the listener posted, so the caller sees its
        // effect, such as a finishing activity, as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
