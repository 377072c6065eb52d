/*
 * Decides whether three cards form a set. isSet needs exactly three distinct card objects. For
 * each of color, shape, shading and number, it then asks checkProperty whether the three values
 * are all equal or all different.
 */
package ja203.jasim.alqasab.set.model;

import java.util.List;

public class Logic {

    public static boolean isSet(List<Card> cards) {
        if (cards.size() == 3) {
            // Compares references, so the same Card object used twice fails, while two separate
            // cards with equal traits pass this step.
            if (cards.get(0) != cards.get(1) && cards.get(0) != cards.get(2) && cards.get(1) != cards.get(2)) {
                // Each trait must pass one of the two tests; e.g. colors 1, 1, 2 give one matching
                // pair, fail both tests and reject the set.
                if ((checkProperty(true, "color", cards.get(0), cards.get(1), cards.get(2)) || checkProperty(false, "color", cards.get(0), cards.get(1), cards.get(2))) &&
                        (checkProperty(true, "shape", cards.get(0), cards.get(1), cards.get(2)) || checkProperty(false, "shape", cards.get(0), cards.get(1), cards.get(2))) &&
                        (checkProperty(true, "shading", cards.get(0), cards.get(1), cards.get(2)) || checkProperty(false, "shading", cards.get(0), cards.get(1), cards.get(2))) &&
                        (checkProperty(true, "number", cards.get(0), cards.get(1), cards.get(2)) || checkProperty(false, "number", cards.get(0), cards.get(1), cards.get(2)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts equal pairs among the three cards, which can only be 0, 1 or 3, since two equal pairs
     * force the third. An unknown property name leaves the count at 0, so it passes the
     * all-different test and fails the all-equal one.
     */
    public static boolean checkProperty(boolean value, String property, Card c1, Card c2, Card c3) {
        int counter = 0;
        switch (property) {
            case "color":
                if (c1.getCOLOR() == c2.getCOLOR()) counter++;
                if (c1.getCOLOR() == c3.getCOLOR()) counter++;
                if (c2.getCOLOR() == c3.getCOLOR()) counter++;
                break;
            case "shape":
                if (c1.getSHAPE() == c2.getSHAPE()) counter++;
                if (c1.getSHAPE() == c3.getSHAPE()) counter++;
                if (c2.getSHAPE() == c3.getSHAPE()) counter++;
                break;
            case "shading":
                if (c1.getSHADING() == c2.getSHADING()) counter++;
                if (c1.getSHADING() == c3.getSHADING()) counter++;
                if (c2.getSHADING() == c3.getSHADING()) counter++;
                break;
            case "number":
                if (c1.getNUMBER() == c2.getNUMBER()) counter++;
                if (c1.getNUMBER() == c3.getNUMBER()) counter++;
                if (c2.getNUMBER() == c3.getNUMBER()) counter++;
                break;
        }
        // true: all three must match; false: all three must differ
        if (value) {
            if (counter != 3) return false;
        } else {
            if (counter != 0) return false;
        }
        return true;
    }
}
