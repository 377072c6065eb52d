/*
 * Builds 81 cards, one for each mix of four traits valued 1 to 3, and finds a card by id with a
 * linear scan.
 */
package ja203.jasim.alqasab.set.model;

import java.util.ArrayList;
import java.util.List;

public class Deck {
    private List<Card> cards = new ArrayList<>();

    public Deck() {
        initialise();
    }

    private void initialise() {
        int id = 1;
        // The inner loops leave i at 82, so this loop runs once; ids follow 1 + (number-1) +
        // 3(shading-1) + 9(shape-1) + 27(color-1), e.g. color 2, shape 1, shading 3, number 2
        // gives 35.
        for (int i = 1; i <= 81; ) {
            for (int color = 1; color <= 3; color++) {
                for (int shape = 1; shape <= 3; shape++) {
                    for (int shading = 1; shading <= 3; shading++) {
                        for (int number = 1; number <= 3; number++) {
                            cards.add(new Card(id, number, shape, color, shading));
                            id++;
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for any id outside 1 to 81.
     */
    public Card getCardById(int id) {
        Card card = null;
        for (Card tempCard : cards) {
            if (tempCard.getID() == id) {
                card = tempCard;
                break;
            }
        }
        return card;
    }
}
