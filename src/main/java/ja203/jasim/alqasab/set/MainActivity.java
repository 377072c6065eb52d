/*
 * Runs the start screen. It warns when there is no network, asks for a nickname when none is
 * stored, and sends each menu button to the matching Alert dialog.
 */
package ja203.jasim.alqasab.set;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ja203.jasim.alqasab.set.file.Read;

public class MainActivity extends FragmentActivity {
    private Alert alert;
    /**
     * Created during construction with this activity, before onCreate has run.
     */
    private Read read = new Read(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        alert = new Alert(this);

        // The failure alert closes this activity when dismissed, so without a network the app
        // cannot get past this screen.
        if (!isConnected()) {
            String title = "Failure!";
            String message = "It seems that you do not have Internet, this app requires Internet connectivity. Please check your Internet and try again, Thanks";
            alert.showAlert(title, message);
        }

        // check nickname stored
        if (read.getNickname().length() < 1) {
            alert.showGetName();
        }

    }

    // check Internet connection available or not
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Counts any reported active network as available, without checking whether it is actually
        // connected.
        return ni != null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Public game button
    public void onClickPublicPlay(View view) {
        // Public play and private creation share the level picker and differ only in the option
        // string, "public" or "create", passed on to PlayActivity.
        alert.showPublicGameOptions(this, "public");
    }

    // Create private game button
    public void onClickPrivateCreate(View view) {
        alert.showPublicGameOptions(this, "create");
    }

    // Join private game button
    public void onClickPrivatePlay(View view) {
        alert.showPrivateGameJoin(this);
    }

    // About button
    public void onClickAbout(View view) {
        String message = "The game is set, you need to be the 1st to find a set of three cards that alike or unlike in their four properties; Color, Shape, Number and Shading"
                         + "\nDeveloped by author.example";
        alert.showAlert(this, message);
    }
}
