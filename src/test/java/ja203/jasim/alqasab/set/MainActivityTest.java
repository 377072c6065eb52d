/*
 * Checks the main screen in Robolectric with no server running. The tests cover the name prompt
 * and its storage, the failure dialog when no network is active, the About text, and the intents
 * that the public and private game choices send to PlayActivity. Most tests store a nickname first
 * so that no prompt appears. The prompt tests depend on Robolectric giving each test fresh app
 * storage.
 */
package ja203.jasim.alqasab.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import ja203.jasim.alqasab.set.file.Read;
import ja203.jasim.alqasab.set.file.Write;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void named() {
        // Writes the nickname file directly, so MainActivity finds a stored name and skips its
        // prompt.
        new Write(context).writeName("Ann");
    }

    private void assertStarted(MainActivity activity, String level, String option, String gameId) {
        // Robolectric records the intent instead of launching the screen. When nothing was started
        // the intent is null, and the next line then throws, which also fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(level, intent.getStringExtra(FireActivity.EXTRA_LEVEL));
        assertEquals(option, intent.getStringExtra(FireActivity.EXTRA_OPTION));
        assertEquals(gameId, intent.getStringExtra(FireActivity.EXTRA_GAMEID));
    }

    @Test
    public void offlineShowsFailureAndDismissClosesTheScreen() {
        named();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before setup, because the failure dialog is expected as soon as
        // setup returns; removing it afterwards would be too late.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();

        AlertDialog failure = Host.dialog("Failure!");
        // Only the start of the message is compared, so the rest of the wording can change without
        // breaking the test.
        assertTrue(Host.message(failure).startsWith("It seems that you do not have Internet"));
        Host.press(failure, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setStoresTheNicknameAndTheNextStartAsksNoMore() {
        start();
        AlertDialog ask = Host.dialog("What is your name?");
        ((EditText) shadowOf(ask).getView()).setText("Ann");
        Host.press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", new Read(context).getNickname());

        // Resets Robolectric's alert-dialog tracking before the second start. The first prompt was
        // already dismissed by the button press, so Host.dialog could not find it either way.
        ShadowAlertDialog.reset();
        start();
        assertNull(Host.dialog("What is your name?"));
    }

    @Test
    public void cancelStoresNothingAndTheNextStartAsksAgain() {
        start();
        // Cancel must leave no file behind, so the read gives "" and the next start asks for the
        // name again.
        Host.press(Host.dialog("What is your name?"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", new Read(context).getNickname());

        ShadowAlertDialog.reset();
        start();
        assertNotNull(Host.dialog("What is your name?"));
    }

    @Test
    public void aboutShowsTheGame() {
        named();
        MainActivity activity = start();
        Host.click(activity, "About");
        assertTrue(Host.message(Host.dialog("About")).startsWith("The game is set"));
    }

    @Test
    public void publicGameLevelStartsPlay() {
        named();
        MainActivity activity = start();
        Host.click(activity, "Public game");
        ShadowAlertDialog levels = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The items are shown capitalised but passed on in lower case: item 1, Medium, must give
        // level "medium", option "public" and game id "0".
        assertEquals(Arrays.asList("Easy", "Medium", "Hard"), Arrays.asList(levels.getItems()));
        levels.clickOnItem(1);
        assertStarted(activity, "medium", "public", "0");
    }

    @Test
    public void joinPassesTheTypedGameId() {
        named();
        MainActivity activity = start();
        Host.click(activity, "Join private game");
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the game id:", Host.message(join));
        ((EditText) shadowOf(join).getView()).setText("7");
        Host.press(join, DialogInterface.BUTTON_POSITIVE);
        // A private join carries no level, only the typed id, so the extras are "", "private" and
        // "7".
        assertStarted(activity, "", "private", "7");
    }
}
