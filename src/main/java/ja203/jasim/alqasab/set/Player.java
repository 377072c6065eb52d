/*
 * Runs one player's side of a multiplayer card-matching game inside an Android activity. It sends
 * login, register, join, create, ready and guess messages through a websocket Client, and it shows
 * each Board passed to buildBoard on buttons named button0 upward. Clicks go through addCard,
 * which collects up to three card ids in set; the third one triggers play, which sends the guess
 * with the elapsed time and disables input until a board is shown again. The buttonSwitch,
 * animatedViews and views maps and the disabled flag are shared between these methods, and the
 * Disable and Visualise threads also touch them.
 */
package ja203.jasim.alqasab.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import ja203.jasim.alqasab.set.file.Read;
import ja203.jasim.alqasab.set.json.Action;
import ja203.jasim.alqasab.set.json.CreateGameJson;
import ja203.jasim.alqasab.set.json.JoinGameJson;
import ja203.jasim.alqasab.set.json.ReadyStateJson;
import ja203.jasim.alqasab.set.model.Board;
import ja203.jasim.alqasab.set.model.Card;
import ja203.jasim.alqasab.set.model.Deck;
import ja203.jasim.alqasab.set.model.Logic;
import ja203.jasim.alqasab.set.model.Set;
import ja203.jasim.alqasab.set.protocol.Client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Player {
    /**
     * Card ids the user has selected so far; play serialises it to JSON for the guess and then
     * clears it.
     */
    Set set = new Set();
    Client mWebSocketClient;
    Board board;
    Alert alert;
    /**
     * Number of button slots that clearBoard and play reset, fixed in the constructor from LEVEL:
     * easy 6, medium 9, hard 12, and 12 for any other value.
     */
    int board_size;
    /**
     * Starts at 1 until setHints sets it from the level.
     */
    private int numberOfHints = 1;
    /**
     * Id of the last board revealed by visualiseBoard(int); it starts at 0, so a first call with
     * id 0 is ignored.
     */
    int visualisedBoard = 0;
    Map<String, String> config = new HashMap<>();
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private String playerDetails;
    private String gameStatus;

    /**
     * While true, addCard ignores clicks; it starts true and becomes false once a board is
     * visualised.
     */
    boolean disabled = true;
    List<View> animatedViews = new ArrayList<>();
    /**
     * Per button index, true while that card counts as selected; addCard unboxes get(index), so
     * every index it is given needs an entry.
     */
    Map<Integer, Boolean> buttonSwitch = new HashMap<>();
    /**
     * Maps a card id to the button showing it, so hint can find the button for a card id.
     */
    Map<Integer, Button> views = new HashMap<>();
    Activity mActivity;

    /**
     * Keeps the three strings in config so that joinGameRequest can choose the request later, and
     * starts the websocket client at once.
     */
    public Player(Activity activity, String LEVEL, String OPTION, String GAMEID) {
        config.put("LEVEL", LEVEL);
        config.put("GAMEID", GAMEID);
        config.put("OPTION", OPTION);

        mWebSocketClient = new Client(activity, this);
        mWebSocketClient.start();
        mActivity = activity;
        alert = new Alert(activity);

        // A Java switch on a null string throws NullPointerException, so LEVEL must be non-null.
        switch (LEVEL) {
            case "easy":
                board_size = 6;
                break;
            case "medium":
                board_size = 9;
                break;
            case "hard":
                board_size = 12;
                break;
            default:
                board_size = 12;
                break;
        }
        updateProgress("Joining the game...");

        // Update the hint counter
        TextView hint = (TextView) mActivity.findViewById(R.id.buttonCheat);
        hint.setText("Hints: " + getNumberOfHints());
    }

    /**
     * Resets the hint count by level: easy 3, medium 2, hard 1; any other level leaves the current
     * count unchanged.
     */
    public void setHints() {
        switch (config.get("LEVEL")) {
            case "easy":
                setNumberOfHints(3);
                break;
            case "medium":
                setNumberOfHints(2);
                break;
            case "hard":
                setNumberOfHints(1);
                break;
        }
        // Update the hint counter
        TextView hint = (TextView) mActivity.findViewById(R.id.buttonCheat);
        hint.setText("Hints: " + getNumberOfHints());
    }

    /**
     * Sends a "lossMe" action with an empty payload.
     */
    public void getThisLost() {
        Action action = new Action("lossMe", "");
        mWebSocketClient.send(action);
    }

    public void addHint() {
        numberOfHints = numberOfHints + 1;
        // Update the hint counter
        TextView hint = (TextView) mActivity.findViewById(R.id.buttonCheat);
        hint.setText("Hints: " + getNumberOfHints());
    }

    /**
     * Dismisses the current dialog first so that only one is shown; if the activity is finishing
     * or destroyed, no new dialog is made and the old dismissed one stays stored.
     */
    public void updateProgress(final String msg) {
        dismissProgress();
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            setProgressDialog(makeProgressDialog(msg));
            getProgressDialog().show();
        }
    }

    private void stopAnimation() {
        for (View view : animatedViews) {
            view.clearAnimation();
        }
    }

    public void showGameDetails() {
        if (!mActivity.isFinishing()) {
            if (getGameStatus() != null) {
                new AlertDialog.Builder(mActivity)
                        .setTitle("Game Details")
                        .setMessage(getGameStatus())
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }


    public void requestPlayersNames() {
        // Request players names in a game
        Action action = new Action("getPlayersNames", "");
        mWebSocketClient.send(action);
    }

    /**
     * Toggles the selection at a button index: a first click marks it, shakes it and adds its card
     * id, and a second click undoes all three; for example clicks on 0, 4, 4 leave only the card
     * at 0 selected.
     */
    public void addCard(View view, int index) {
        // if can not play then do not proceed
        if (isDisabled()) {
            return;
        }
        // ignore clicks on buttons outside the current board
        if (board.getSize() <= index || board.getSize() < index) {
            return;
        }

        if (!buttonSwitch.get(index)) {
            /*Animate on click*/
            buttonSwitch.put(index, true);
            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
            view.startAnimation(shake);
            animatedViews.add(view);
            // Keeps the selection at three cards or fewer.
            if (set.getCards().size() < 3) {
                set.addCard(board.getCard(index));
            }
            // The third card sends the guess at once; there is no separate confirm step.
            if (set.getCards().size() == 3) {
                play();
            }
        } else {
            /*Normal UI*/
            set.removeCard(board.getCard(index));
            buttonSwitch.put(index, false);
            view.clearAnimation();
            animatedViews.remove(view);
        }

    }

    public void leave() {
        mWebSocketClient.close();
    }

    /**
     * Puts the blank card image on all board_size slots and marks each slot true, so until
     * visualiseBoard resets the flags to false a click takes the deselect branch.
     */
    public void clearBoard() {
        stopAnimation();
        String buttonStr = null;
        int buttonRef;
        set.clear();
        for (int i = 0; i < board_size; i++) {
            buttonSwitch.put(i, true);
            buttonStr = "button" + i;
            // Looks up the id by the name "button" plus i, so the layout must define button0
            // through button(board_size-1).
            buttonRef = mActivity.getResources().getIdentifier(buttonStr, "id", mActivity.getPackageName());
            ((Button) mActivity.findViewById(buttonRef)).setBackgroundResource(R.drawable.blank_card);
        }
    }

    /**
     * Reports readiness for the current board by its id, so board must already be set.
     */
    public void imReady() {
        ReadyStateJson readyState = new ReadyStateJson(board.getBoard_id());
        mWebSocketClient.send(readyState);
    }

    /**
     * Public sends a join with the level, private sends a join with the game id in the second
     * slot, and create sends a create request; any other OPTION sends nothing.
     */
    public void joinGameRequest() {
        // Reset the hints
        setHints();

        // Check Option
        switch (config.get("OPTION")) {
            case "public":
                joinGame(config.get("OPTION"), config.get("LEVEL"));
                break;
            case "private":
                joinGame(config.get("OPTION"), config.get("GAMEID"));
                break;
            case "create":
                createGame(config.get("LEVEL"));
                break;
        }
    }

    /**
     * Does nothing for a null board; otherwise it clears the slots, gives each card's button the
     * drawable "card_" plus the card id while keeping it invisible, stores the board, and then
     * reveals it.
     */
    public void buildBoard(Board board) {
        if (board != null) {
            clearBoard();
            String buttonStr = null;
            int buttonRef;
            for (int i = 0; i < board.getSize(); i++) {
                buttonStr = "button" + i;
                buttonRef = mActivity.getResources().getIdentifier(buttonStr, "id", mActivity.getPackageName());
                Button button = (Button) mActivity.findViewById(buttonRef);
                button.setVisibility(View.INVISIBLE);

                String imageID = "card_" + board.getCard(i);
                int resourceID = mActivity.getResources().getIdentifier(imageID, "drawable", mActivity.getPackageName());
                button.setBackgroundResource(resourceID);

                // Entries are keyed by card id and are added or overwritten, never removed here.
                views.put(board.getCard(i), button);
            }

            this.board = board;
            visualiseBoard();
        }
    }


    /**
     * Blocks input on a background thread for four seconds, then sets disabled back to false
     * whatever has happened in between.
     */
    public void disablePlayer() {
        Thread thread = new Disable(4);
        thread.start();
    }

    /**
     * Acts only once per board id: it enables input, reveals the buttons only if the id matches
     * the current board, and dismisses the progress dialog; the Visualise thread calls it as a
     * fallback.
     */
    public void visualiseBoard(int boardId) {
        if (visualisedBoard != boardId) {
            setDisabled(false);
            visualisedBoard = boardId;
            if (boardId == board.getBoard_id()) {
                String buttonStr = null;
                int buttonRef;
                for (int i = 0; i < board.getSize(); i++) {
                    buttonSwitch.put(i, false);
                    buttonStr = "button" + i;
                    buttonRef = mActivity.getResources().getIdentifier(buttonStr, "id", mActivity.getPackageName());
                    Button button = (Button) mActivity.findViewById(buttonRef);
                    // Exceptions from setVisibility are ignored, so the loop goes on to the
                    // remaining buttons.
                    try {
                        button.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    // Records the reveal time that play subtracts from the current time; it is set
                    // on each pass, so the last button's time is the one kept.
                    board.setVisualisedTime(System.currentTimeMillis());

                }
            }
            dismissProgress();
        }
    }

    /**
     * Unconditional reveal used by buildBoard; unlike the overload it does not update
     * visualisedBoard.
     */
    public void visualiseBoard() {
        setDisabled(false);
            String buttonStr = null;
            int buttonRef;
            for (int i = 0; i < board.getSize(); i++) {
                buttonSwitch.put(i, false);
                buttonStr = "button" + i;
                buttonRef = mActivity.getResources().getIdentifier(buttonStr, "id", mActivity.getPackageName());
                Button button = (Button) mActivity.findViewById(buttonRef);
                try {
                    button.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                board.setVisualisedTime(System.currentTimeMillis());

            }
        dismissProgress();
    }

    /**
     * Shakes the button of one card from a valid triple and uses up a hint; if no triple is found,
     * views.get(null) gives null, the resulting exception is caught, and the count is not reduced.
     */
    public void hint() {
        if (numberOfHints > 0) {
            try {
                Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.simpleshake);
                Button button = views.get(getHint());
                button.startAnimation(shake);
                numberOfHints = numberOfHints - 1;
                // Update the hint counter
                TextView hint = (TextView) mActivity.findViewById(R.id.buttonCheat);
                hint.setText("Hints: " + getNumberOfHints());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries every ordered triple of board indices, repeats included, so 12 cards mean up to 1728
     * checks; from the first triple Logic.isSet accepts, it returns a random member whose id is
     * not already selected, and it returns null otherwise.
     */
    private Integer getHint() {
        if (board != null && board.getSize() > 0) {
            Deck deck = new Deck();
            List<Card> tempSetCards;
            for (int i = 0; i < board.getSize(); i++) {
                for (int ii = 0; ii < board.getSize(); ii++) {
                    for (int iii = 0; iii < board.getSize(); iii++) {
                        tempSetCards = new ArrayList<>();
                        tempSetCards.add(deck.getCardById(board.getCard(i)));
                        tempSetCards.add(deck.getCardById(board.getCard(ii)));
                        tempSetCards.add(deck.getCardById(board.getCard(iii)));
                        if (Logic.isSet(tempSetCards)) {
                            Random r = new Random();
                            int card = tempSetCards.get(r.nextInt(3)).getID();
                            // try a different one if it is currently in the set
                            while (set.getCards().contains(card)){
                                card = tempSetCards.get(r.nextInt(3)).getID();
                            }
                            return card;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void dismissProgress() {
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }
    }

    /**
     * Builds a cancellable spinner dialog without showing it; updateProgress and play show it.
     */
    public ProgressDialog makeProgressDialog(String msg) {
        ProgressDialog progressBar=new ProgressDialog(mActivity);
        progressBar.setCancelable(true);
        progressBar.setMessage(msg);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        return progressBar;
    }


    public void joinGame(String type, String level){
        JoinGameJson joinGameJson = new JoinGameJson(type, level);
        mWebSocketClient.send(joinGameJson);
    }

    /**
     * Besides sending the create request, it tells the user to share the game id to invite a
     * friend.
     */
    public void createGame(String level) {
        CreateGameJson createGameJson = new CreateGameJson(level);
        mWebSocketClient.send(createGameJson);

        alert.showAlert("Invitation", "To invite friend share the game id");
    }



    /**
     * Dereferences board before the null check, so a board must exist; the guess is sent only once
     * the board has a reveal time, and the timestamp is elapsed milliseconds, for example revealed
     * at 10000 and played at 14500 gives 4500.
     */
    public void play() {

        Gson gson = new Gson();
        set.setBoard_id(board.getBoard_id());
        if (board != null && (board.getVisualisedTime() != null)) {
            set.setTimestamp(System.currentTimeMillis() - board.getVisualisedTime());
            Action action = new Action("guess", gson.toJson(set));
            mWebSocketClient.send(action);
            // After sending, it clears every slot's flag, animations and the selection, and
            // disables input until the next board is visualised.
            int i = 0;
            while (i < board_size) {
                buttonSwitch.put(i, false);
                i++;
            }
            stopAnimation();
            set.clear();
            setDisabled(true);
        }
        // The dialog is shown again with "Playing..." even when no guess was sent.
        if (getProgressDialog() != null) {
            getProgressDialog().setMessage("Playing...");
            getProgressDialog().show();
        }
    }

    /**
     * Uses the same triple search as getHint, but replaces the selection with the first valid
     * triple found and plays it at once.
     */
    public void cheat() {
        if (board != null && board.getSize() > 0) {
            Deck deck = new Deck();
            List<Card> tempSetCards;
            for (int i = 0; i < board.getSize(); i++) {
                for (int ii = 0; ii < board.getSize(); ii++) {
                    for (int iii = 0; iii < board.getSize(); iii++) {
                        tempSetCards = new ArrayList<>();

                        tempSetCards.add(deck.getCardById(board.getCard(i)));
                        tempSetCards.add(deck.getCardById(board.getCard(ii)));
                        tempSetCards.add(deck.getCardById(board.getCard(iii)));
                        if (Logic.isSet(tempSetCards)) {
                            set.getCards().clear();
                            set.addCard(tempSetCards.get(0).getID());
                            set.addCard(tempSetCards.get(1).getID());
                            set.addCard(tempSetCards.get(2).getID());
                            play();
                            return;
                        }
                    }
                }
            }
        }
    }

    public void showPlayerDetails() {
        if (!mActivity.isFinishing()) {
            if (playerDetails != null) {
                new AlertDialog.Builder(mActivity)
                        .setTitle("Player Details")
                        .setMessage(playerDetails)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Uses the stored player id from Read to log in; a value of 0 means none is stored, so it
     * registers with the saved nickname instead.
     */
    public void login() {
        Read read = new Read(mActivity);
        int player_id = read.getSecret();
        if (player_id != 0) {
            Action loginAction = new Action("login", Integer.toString(player_id));
            mWebSocketClient.send(loginAction);

        } else {
            // do registration
            register();
        }

    }

    public void register() {
        Read read = new Read(mActivity);
        Action registerAction = new Action("register", read.getNickname());
        mWebSocketClient.send(registerAction);
    }


    class Disable extends Thread{
        private int miliSeconds;

        public Disable(int seconds) {
            // Converts seconds to milliseconds; for example 4 becomes 4000.
            this.miliSeconds = seconds * 1000;
        }

        @Override
        public void run() {
            super.run();
            try {
                disabled = true;
                sleep(miliSeconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            disabled = false;
        }
    }

/**
 * Waits three seconds and then reveals the given board if visualiseBoard(int) has not yet handled
 * that id; the call runs on this background thread.
 */
class Visualise extends Thread {
    Integer mBoard_id;
    Visualise(Integer board_id) {
        mBoard_id = board_id;
    }

    @Override
    public void run() {
        try {
            sleep(3000);
            if (visualisedBoard != mBoard_id) {
                visualiseBoard(mBoard_id);
                System.out.println("enforcing the board visualisation");
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}


    public String getGameStatus(){
        return gameStatus;
    }


    public void setGameStatus(String gameStatus){
        this.gameStatus = gameStatus;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getPlayerDetails() {
        return playerDetails;
    }

    public void setPlayerDetails(String playerDetails) {
        this.playerDetails = playerDetails;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Dismisses the previous dialog if it is still showing before storing the new one, so at most
     * one stored alert is visible.
     */
    public void setAlertDialog(AlertDialog alertDialog) {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = alertDialog;
    }

    public int getNumberOfHints() {
        return numberOfHints;
    }

    public void setNumberOfHints(int numberOfHints) {
        this.numberOfHints = numberOfHints;
    }
}
