/*
 * Gson writes the key exactly as the field is named, e.g. {"action":"readyState","board_id":3}, so
 * renaming the field changes what is sent.
 */
package ja203.jasim.alqasab.set.json;

/**
 * Tells the server that the board with this id is ready. Client sends it with packet id 0.
 */
public class ReadyStateJson {
    private String action = "readyState";
    private int board_id;

    public ReadyStateJson(int board_id) {
        this.board_id = board_id;
    }
}
