/*
 * Hosts a running game in full screen. It reads the level, option and game id extras set by
 * FireActivity and hands them to a Player, which handles all game actions. Each on-screen button
 * forwards to Player, and the twelve card buttons pass their slot index from 0 to 11. Leaving the
 * game through Player is tied to this activity's destruction.
 */
package ja203.jasim.alqasab.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PlayActivity extends Activity {
    
    private Player player;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        // Any extra that is missing comes back as null and is passed to Player unchanged.
        String LEVEL = intent.getStringExtra(FireActivity.EXTRA_LEVEL);
        String OPTION = intent.getStringExtra(FireActivity.EXTRA_OPTION);
        String GAMEID = intent.getStringExtra(FireActivity.EXTRA_GAMEID);
        // Hide tool bar and status bar, full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        // passing it to Player class
        player = new Player(this, LEVEL, OPTION, GAMEID);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, so the player leaves the game
        // whenever this activity instance goes away.
        player.leave();
    }
    
    // Card pressed function

    private void buttonClicked(int i, View view) {
        // The index is the card's slot on the board, and the view is the pressed card, so Player
        // can update it.
        player.addCard(view, i);
    }
    
    public void onClickGetPlayersNames(View view) {
        player.requestPlayersNames();
    }

    /**
     * The handlers from onClickCard0 to onClickCard11 are bound from the layout by name, and each
     * fixes its own slot index.
     */
    public void onClickCard0(View view) {
        buttonClicked(0, view);
    }
    
    public void onClickCard1(View view) {
        buttonClicked(1, view);
    }

    public void onClickCard2(View view) {
        buttonClicked(2, view);
    }

    public void onClickCard3(View view) {
        buttonClicked(3, view);
    }

    public void onClickCard4(View view) {
        buttonClicked(4, view);
    }

    public void onClickCard5(View view) {
        buttonClicked(5, view);
    }

    public void onClickCard6(View view) {
        buttonClicked(6, view);
    }

    public void onClickCard7(View view) {
        buttonClicked(7, view);
    }

    public void onClickCard8(View view) {
        buttonClicked(8, view);
    }

    public void onClickCard9(View view) {
        buttonClicked(9, view);
    }

    public void onClickCard10(View view) {
        buttonClicked(10, view);
    }
    public void onClickCard11(View view) {
        buttonClicked(11, view);
    }
    
    public void onClickCheat(View view) {
        // The Cheat button maps to Player's hint action.
        player.hint();
    }
    
    public void onClickGameStatus(View view) {
        player.showGameDetails();
    }
    
    public void onClickUserProfile(View view) {
        player.showPlayerDetails();
    }

}
