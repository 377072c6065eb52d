/*
 * Has no setters and no constructor beyond the default one, so in the shown code its fields get
 * values only from Gson. A key missing from the JSON leaves its field at 0 or null.
 */
package ja203.jasim.alqasab.set.json;

/**
 * Gson fills this from a "userProfile" value, so the keys must be player_id, name, numberOfGames
 * and highestScore.
 */
public class UserProfile {
    private int player_id;
    private String name;
    private int numberOfGames;
    private int highestScore;

    public int getPlayer_id() {
        return player_id;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfGames() {
        return numberOfGames;
    }

    public int getHighestScore() {
        return highestScore;
    }
}
