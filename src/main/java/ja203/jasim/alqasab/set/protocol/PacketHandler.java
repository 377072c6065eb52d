/*
 * Turns one incoming packet's data text into screen updates and calls on Player. run parses the
 * text as a JSON object with an action and a value, then dispatches to one handler per action.
 * Most handlers decode the value again with Gson into a json or model class. An unknown action or
 * a missing key is logged and dropped. Client runs each instance through runOnUiThread, so
 * handlers touch views directly. Login and registration form a chain: a failed login reply asks to
 * register, and a register reply stores the returned value and logs in again.
 */
package ja203.jasim.alqasab.set.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import ja203.jasim.alqasab.set.Alert;
import ja203.jasim.alqasab.set.Player;
import ja203.jasim.alqasab.set.R;
import ja203.jasim.alqasab.set.file.Write;
import ja203.jasim.alqasab.set.json.GameStatus;
import ja203.jasim.alqasab.set.json.GuessReply;
import ja203.jasim.alqasab.set.json.UserProfile;
import ja203.jasim.alqasab.set.model.Board;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Extends Thread, but Client uses it as a Runnable passed to runOnUiThread.
 */
public class PacketHandler extends Thread {
    private static final String TAG = "ja203.jasim.alqasab";
    private Activity mActivity;
    private String mPacket;
    private Player mPlayer;
    private Gson gson = new Gson();
    private Alert alert;

    public PacketHandler(Activity activity, Player game, String packet) {
        this.mPacket = packet;
        this.mPlayer = game;
        this.mActivity = activity;
        this.alert = new Alert(activity);
    }

    @Override
    public void run() {
        JsonObject jsonPacket = null;

        try {
            // Malformed text leaves jsonPacket null, so the packet is skipped after one log line.
            jsonPacket = gson.fromJson(mPacket, JsonObject.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unexpected packet: ignored");
        }
        if (jsonPacket != null) {
            try {
                // getAsString needs both keys to hold JSON primitives. A missing key or an object
                // value throws, and the outer catch logs and ignores the packet, so nested
                // payloads arrive as a JSON string that is parsed again.
                String action = jsonPacket.get("action").getAsString();
                String value = jsonPacket.get("value").getAsString();

                if (action != null && value != null) {
                    switch (action) {
                        case "gameStatus":
                            handleGameStatus(value);
                            break;
                        case "registerReply":
                            handleRegisterReply(value);
                            break;
                        case "loginReply":
                            handleLoginReply(value);
                            break;
                        case "setFound":
                            handleSetFound(value);
                            break;
                        case "visualise":
                            handleVisualiseSingle(value);
                            break;
                        case "updateScore":
                            handleUpdateScore(value);
                            break;
                        case "failure":
                            handleFailure(value);
                            break;
                        case "Oops":
                            handleError(value);
                            break;
                        case "playersNames":
                            handlePlayersNames(value);
                            break;
                        case "guessReply":
                            handleGuessReply(value);
                            break;
                        case "buildBoard":
                            handleBuildBoard(value);
                            break;
                        case "userProfile":
                            handleUpdateUserProfile(value);
                            break;
                        case "gameEnd":
                            handleGameEnd(value);
                            break;
                        default:
                            Log.e(TAG, "Unexpected action: ignored");
                            break;
                    }
                } else {
                    Log.e(TAG, "Unexpected packet: ignored; " + mPacket);
                }
            } catch (Exception e) {
                Log.e(TAG, "Unexpected packet: ignored; " + mPacket);
            }
        }
    }

    /**
     * The value is shown as sent, without parsing it as a number.
     */
    private void handleUpdateScore(String value) {
        TextView textViewScore = (TextView) mActivity.findViewById(R.id.textViewScore);
        textViewScore.setText("Score: " + value);
    }

    /**
     * A board that fails to parse leaves the current board untouched; otherwise the old board is
     * cleared before the new one is built.
     */
    private void handleBuildBoard(String boardJson) {
        Board board = null;

        try {
            board = gson.fromJson(boardJson, Board.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (board != null) {
            mPlayer.clearBoard();
            mPlayer.buildBoard(board);
        }
    }

    private void handleGameEnd(String value) {
        alert.showAlert("The end!", "Winner: " + value);
        mPlayer.setDisabled(false);
    }

    /**
     * Fills the nickname button and a four-line details text (player id, nickname, number of games
     * and highest score) kept on Player; unparseable JSON changes nothing.
     */
    public void handleUpdateUserProfile(String value) {
        StringBuilder playerDetails = new StringBuilder();

        UserProfile userProfile = null;
        try {
            userProfile = gson.fromJson(value, UserProfile.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (userProfile != null) {
            TextView buttonNickname = (TextView) mActivity.findViewById(R.id.buttonNickname);
            buttonNickname.setText("Nickname: " + userProfile.getName());

            playerDetails.append("Player_id: " + Integer.toString(userProfile.getPlayer_id()));
            playerDetails.append("\nNickname: " + userProfile.getName());
            playerDetails.append("\nNumber of Games: " + Integer.toString(userProfile.getNumberOfGames()));
            playerDetails.append("\nHighest Score: " + Integer.toString(userProfile.getHighestScore()));

            mPlayer.setPlayerDetails(playerDetails.toString());
        }

    }

    private void handlePlayersNames(String value) {
        // The anonymous TypeToken subclass keeps the generic Map<String, Integer> type, so Gson
        // builds that map instead of a raw one.
        Type type = new TypeToken<Map<String, Integer>>() {
        }.getType();
        Map<String, Integer> playersNames = gson.fromJson(value, type);

        StringBuilder playersList = new StringBuilder();
        // Adds one line per player as "name, level: n", in the map's iteration order.
        for (String name : playersNames.keySet()) {
            playersList.append(name).append(", level: ").append(playersNames.get(name)).append("\n");
        }

        // Skips the dialog when the activity is finishing, since there would be no live window to
        // show it in.
        if (!mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("Players Names")
                    .setMessage(playersList.toString())
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void handleGuessReply(String value) {
        // The progress dialog is dismissed first and, for a right guess, shown again with the new
        // score as its message.
        mPlayer.dismissProgress();
        GuessReply guess = null;

        try {
            guess = gson.fromJson(value, GuessReply.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (guess != null) {
            if(guess.isWasItASet()) {
                if (mPlayer.getProgressDialog() != null) {
                    mPlayer.getProgressDialog().setMessage("Guess Reply, Right guess, Score is up: " + guess.getNewScore());
                    mPlayer.getProgressDialog().show();
                }
            } else{
                // A wrong guess shows an alert kept on Player; either way the score view is
                // updated and disablePlayer is called.
                mPlayer.setAlertDialog(alert.showAlert("Guess Reply", "Wrong guess, you will be disabled for 4 sec"));
            }
            TextView textViewScore = (TextView) mActivity.findViewById(R.id.textViewScore);
            textViewScore.setText("Score: " + guess.getNewScore());

            mPlayer.disablePlayer();
        }
    }

    private void handleGameStatus(String value) {
        GameStatus status = null;

        try {
            status = gson.fromJson(value, GameStatus.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Writes each of the four values to its own view, and the same four, one per line, into
        // the game status text on Player.
        if (status != null) {
            int gameId = status.getGameId();
            TextView buttonGameStatus = (TextView) mActivity.findViewById(R.id.buttonGameStatus);
            buttonGameStatus.setText("Game_id: " + Integer.toString(status.getGameId()));

            TextView buttonPlayers = (TextView) mActivity.findViewById(R.id.buttonPlayers);
            buttonPlayers.setText("Players online: " + status.getPlayerOnline());
            int playersOnline = status.getPlayerOnline();

            int highestScore = status.getHighestScore();
            TextView textViewHighestScore = (TextView) mActivity.findViewById(R.id.textViewHighestScore);
            textViewHighestScore.setText("Highest Score: " + status.getHighestScore());

            int cardsLeft = status.getCardsLeft();
            TextView textViewCardsLeft = (TextView) mActivity.findViewById(R.id.textViewCardsLeft);
            textViewCardsLeft.setText("Cards left: " + status.getCardsLeft());

            mPlayer.setGameStatus("Game id: " + gameId
                    + "\nPlayers online: " + playersOnline
                    + "\nHighest Score: " + highestScore
                    + "\nCards left: " + cardsLeft);
        }
    }

    /**
     * Stores the reply's value in the app-private file through Write.writeSecret, then logs in
     * again.
     */
    private void handleRegisterReply(String value) {
        Write writeFile = new Write(mActivity);
        writeFile.writeSecret(value);
        mPlayer.login();
    }

    private void handleSetFound(String value) {
        mPlayer.dismissProgress();
        // The value is a JSON object with name and cards keys. The cards entry is turned back into
        // text and parsed a second time as a list of integers for showAlertSetFound. A missing key
        // throws, and run catches it.
        Map setDetails = gson.fromJson(value, Map.class);
        String name = setDetails.get("name").toString();
        String cards = setDetails.get("cards").toString();

        Type type = new TypeToken<Collection<Integer>>() {
        }.getType();

        List<Integer> listOfCards = gson.fromJson(cards, type);
        mActivity.setProgressBarVisibility(false);
        mPlayer.setAlertDialog(alert.showAlertSetFound(name, listOfCards));
    }

    private void handleLoginReply(String value) {
        // Only the exact text "true" counts as a successful login; anything else starts
        // registration.
        if (value.equals("true")) {
            mPlayer.joinGameRequest();
        } else {
            mPlayer.register();
        }
    }

    /**
     * A value that is not a decimal int is printed and ignored, so no board is visualised.
     */
    private void handleVisualiseSingle(String value) {
        try {
            mPlayer.visualiseBoard(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure and Oops actions both just show the value in an alert and differ only in the
     * title.
     */
    private void handleFailure(String value) {
        alert.showAlert("Failure!", value);
    }

    private void handleError(String value) {
        alert.showAlert("Oops!", value);
    }
}
