/*
 * Holds a board of card ids as the server sends it, decoded by Gson in PacketHandler. Gson calls
 * the no-argument constructor, so board_id starts as a random value from 0 to 999 and is replaced
 * only when the JSON has that key.
 */
package ja203.jasim.alqasab.set.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Board {
    private final List<Integer> cards = new ArrayList<>();
    private int board_id = 0;
    private boolean requireReadyState = false;
    private Long visualisedTime = 0L;

    Board() {
        this.setBoard_id(getRandomId());
    }

    private int getRandomId() {
        return new Random().nextInt(1000);
    }

    /**
     * Returns 0 past the end, e.g. getCard(12) on a 12-card board; a negative pos still throws.
     */
    public int getCard(int pos) { return (cards.size() > pos) ? cards.get(pos) : 0;  }

    public int getSize() { return cards.size(); }

    @Override
    public String toString() {
        StringBuilder tempBuffer = new StringBuilder();
        for (int i : cards) {
            tempBuffer.append(String.valueOf(i)).append('\n');
        }
        return tempBuffer.toString();
    }

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public boolean isRequireReadyState() {
        return requireReadyState;
    }

    public Long getVisualisedTime() {
        return visualisedTime;
    }

    public void setVisualisedTime(Long visualisedTime) {
        this.visualisedTime = visualisedTime;
    }
}
