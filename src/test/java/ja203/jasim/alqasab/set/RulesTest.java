/*
 * Checks the set rule in Logic on cards taken from a Deck by id, and how Read handles missing or
 * unusable stored values. Robolectric supplies the application context and fresh storage for each
 * test, so the first reads find no files.
 */
package ja203.jasim.alqasab.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ja203.jasim.alqasab.set.file.Read;
import ja203.jasim.alqasab.set.file.Write;
import ja203.jasim.alqasab.set.model.Card;
import ja203.jasim.alqasab.set.model.Deck;
import ja203.jasim.alqasab.set.model.Logic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Deck deck = new Deck();

    private List<Card> cards(int... ids) {
        List<Card> cards = new ArrayList<>();
        for (int id : ids) {
            cards.add(deck.getCardById(id));
        }
        return cards;
    }

    @Test
    public void aSetIsAllAlikeOrAllUnlikeInEachProperty() {
        // 1, 2, 3 differ in one property only; 1, 41, 81 differ in all four
        assertTrue(Logic.isSet(cards(1, 2, 3)));
        assertTrue(Logic.isSet(cards(1, 41, 81)));
        // two alike and one unlike in a property
        assertFalse(Logic.isSet(cards(1, 2, 4)));
        // the same card twice, and too few cards
        assertFalse(Logic.isSet(cards(1, 1, 1)));
        assertFalse(Logic.isSet(cards(1, 2)));
    }

    @Test
    public void readGivesEmptyNameAndNoIdWhenNothingUsableIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // The same Read is reused after each write, so it must read the file on every call rather
        // than keep an earlier value.
        Read read = new Read(context);
        assertEquals("", read.getNickname());
        assertEquals(0, read.getSecret());

        new Write(context).writeSecret("not a number");
        // "not a number" must read as 0.
        assertEquals(0, read.getSecret());
        new Write(context).writeSecret("12");
        // If writeSecret appended instead of replacing, the file would hold "not a number12" and
        // read as 0, so 12 here requires the file to be replaced.
        assertEquals(12, read.getSecret());
    }
}
