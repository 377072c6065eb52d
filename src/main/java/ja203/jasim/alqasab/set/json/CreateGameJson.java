/*
 * Gson writes the fixed action and the level, so new CreateGameJson("easy") becomes
 * {"action":"createGame","level":"easy"}.
 */
package ja203.jasim.alqasab.set.json;

/**
 * Asks the server for a new private game of the given level.
 */
public class CreateGameJson {
    private String action = "createGame";
    private String level;

    public CreateGameJson(String level) {
        this.level = level;
    }
}
