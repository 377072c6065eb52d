package ja203.jasim.alqasab.set;

import android.content.Context;
import android.content.Intent;

/**
 * Starts PlayActivity. PlayActivity reads the extras back with these same key constants, so keys
 * and readers must stay paired.
 */
public class FireActivity {
    private Context mContext;
    public static final String EXTRA_MESSAGE = "org.example.player.mscprojectandroidapp.LEVEL";
    public static final String EXTRA_MESSAGE1 = "org.example.player.mscprojectandroidapp.OPTION";
    public static final String EXTRA_MESSAGE2 = "org.example.player.mscprojectandroidapp.GAMEID";

    // Constructor
    public FireActivity(Context context) {
        this.mContext = context;
    }

    // Start Play Activity
    public void firePlayActivity(String level, String option, String gameID) {
        // All three values travel as strings and none is checked here.
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra(EXTRA_MESSAGE, level);
        intent.putExtra(EXTRA_MESSAGE1, option);
        intent.putExtra(EXTRA_MESSAGE2, gameID);
        mContext.startActivity(intent);
    }
}
