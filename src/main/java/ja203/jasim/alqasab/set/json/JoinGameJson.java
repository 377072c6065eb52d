/*
 * Gson writes all three fields under their own names, with the fixed joinGame action included,
 * e.g. {"action":"joinGame","type":"private","level":"7"}.
 */
package ja203.jasim.alqasab.set.json;

/**
 * Asks to join a game. The type is "public" or "private"; the level is the game's level for a
 * public game and the game id for a private one.
 */
public class JoinGameJson {
    private String action = "joinGame";
    private String type;
    private String level;

    public JoinGameJson(String type, String level) {
        this.type = type;
        this.level = level;
    }
}
