/*
 * Checks TextField.isNumeric: "12" is numeric and "two" is not.
 */
package game.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextFieldTest {

    /**
     * Overriding getText sets the text isNumeric checks, with no typing.
     */
    private static TextField holding(final String text) {
        return new TextField() {
            @Override
            public String getText() {
                return text;
            }
        };
    }

    @Test
    public void numericCheckIsTrueForANumberOnly() {
        assertTrue(holding("12").isNumeric());
        assertFalse(holding("two").isNumeric());
    }
}
