/*
 * Holds the game status that Gson fills from a JSON reply and that PacketHandler copies onto the
 * screen. Gson matches JSON keys to the field names, so the game number arrives under "id", not
 * under the getter's name.
 */
package ja203.jasim.alqasab.set.json;

public class GameStatus {

    private int id;
    private int playersOnline;
    private int cardsLeft;
    private int highestScore;


    public int getGameId() {
        return id;
    }

    public void setGameId(int gameId) {
        this.id = gameId;
    }

    public int getPlayerOnline() {
        return playersOnline;
    }

    public void setPlayersOnline(int playersOnline) {
        this.playersOnline = playersOnline;
    }

    public int getCardsLeft() {
        return cardsLeft;
    }

    public void setCardsLeft(int cardsLeft) {
        this.cardsLeft = cardsLeft;
    }

    public int getHighestScore() { return highestScore; }

    public void setHighestScore(int highestScore) { this.highestScore = highestScore; }
}
