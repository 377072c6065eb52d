/*
 * Starts PlayActivity with an explicit Intent that carries the level, option and game id as string
 * extras. The three public keys are the contract PlayActivity uses to read them back.
 */
package ja203.jasim.alqasab.set;

import android.content.Context;
import android.content.Intent;

public class FireActivity {
    private Context mContext;
    public static final String EXTRA_LEVEL = "org.example.player.mscprojectandroidapp.LEVEL";
    public static final String EXTRA_OPTION = "org.example.player.mscprojectandroidapp.OPTION";
    public static final String EXTRA_GAMEID = "org.example.player.mscprojectandroidapp.GAMEID";

    // Constructor
    public FireActivity(Context context) {
        this.mContext = context;
    }

    // Start Play Activity
    public void firePlayActivity(String level, String option, String gameID) {
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra(EXTRA_LEVEL, level);
        intent.putExtra(EXTRA_OPTION, option);
        intent.putExtra(EXTRA_GAMEID, gameID);
        // The context must be able to start activities; the activity passed in by Alert is.
        mContext.startActivity(intent);
    }
}
