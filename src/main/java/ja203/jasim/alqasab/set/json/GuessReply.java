/*
 * Carries the server's answer to a set guess, filled by Gson from the keys wasItASet, newScore and
 * message; a missing key leaves false, 0 or null.
 */
package ja203.jasim.alqasab.set.json;

public class GuessReply {
    private boolean wasItASet;
    private int newScore;
    private String message;

    public int getNewScore() {
        return newScore;
    }

    public void setNewScore(int newScore) {
        this.newScore = newScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWasItASet() { return wasItASet; }

    public void setWasItASet(boolean wasItASet) { this.wasItASet = wasItASet; }
}
