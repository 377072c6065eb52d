/*
 * Carries one generic request or server notice, which Gson writes under the keys action and value;
 * new Action("updateScore", "5") gives {"action":"updateScore","value":"5"}.
 */
package ja203.jasim.alqasab.set.json;

/**
 * A request to the server as {"action": ..., "value": ...}; the value is always a string.
 */
public class Action {
    private String action;
    private String value;

    public Action(String action, String value) {
        this.action = action;
        this.value = value;
    }
}
