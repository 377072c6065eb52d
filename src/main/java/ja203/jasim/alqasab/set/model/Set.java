/*
 * Holds the player's current selection as a list of card ids, together with the board id and the
 * timestamp that go with a guess.
 */
package ja203.jasim.alqasab.set.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards a player has selected, sent as a guess with the board id and the milliseconds since
 * the board was shown.
 */
public class Set {
    /**
     * Final, and getCards returns this same list, so changes made through the returned list show
     * up here.
     */
    private final List<Integer> cards = new ArrayList<>();
    private int board_id;
    private long timestamp;

    public List<Integer> getCards() {
        return cards;
    }

    public void addCard(int id) {
        // There is no duplicate check, so the same id can be added twice; removeCard then drops
        // only the first copy.
        cards.add(id);
    }

    /**
     * Removes the card with this id, not the card at this position.
     */
    public void removeCard(int id) {
        // Boxing to Integer selects List.remove(Object). Passing the plain int would call
        // remove(int index) instead, which drops whatever card sits at that position or throws.
        cards.remove(Integer.valueOf(id));
    }

    public void clear() {
        cards.clear();
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
