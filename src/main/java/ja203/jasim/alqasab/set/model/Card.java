/*
 * Describes one immutable card by an id and four traits: number, shape, color and shading. All
 * five are set once in the package-private constructor, which Deck uses to create cards, and Logic
 * compares the traits to judge sets.
 */
package ja203.jasim.alqasab.set.model;

public class Card {
    private final int ID;
    private final int NUMBER;
    private final int SHAPE;
    private final int COLOR;
    private final int SHADING;

    Card(int ID, int NUMBER, int SHAPE, int COLOR, int SHADING) {
        this.ID = ID;
        this.NUMBER = NUMBER;
        this.SHAPE = SHAPE;
        this.COLOR = COLOR;
        this.SHADING = SHADING;
    }

    public int getID() { return ID; }

    public int getNUMBER() {
        return NUMBER;
    }

    public int getSHAPE() {
        return SHAPE;
    }

    public int getCOLOR() {
        return COLOR;
    }

    public int getSHADING() {
        return SHADING;
    }

    /**
     * Used for logging; lists all five values in a fixed order.
     */
    @Override
    public String toString() {
        return "card id: " + getID() +
                ", number: " + getNUMBER() +
                ", shape: " + getSHAPE() +
                ", color: " + getCOLOR() +
                ", shading: " + getSHADING();
    }
}
