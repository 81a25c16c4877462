package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Painter;
import org.junit.Test;

public class TextRendererTest {

    @Test
    public void longTextWrapsIntoLinesThatFit() {
        Painter.scale = 1;
        TextRenderer.init();
        TextRenderer font = TextRenderer.font;
        String text = "The server is busy right now, so please wait a moment and then try to join the room again";
        // TimedMessage.showTimed wraps at screenWidth - 80 and draws one line per line height.
        String[] lines = font.wrapText(text, 150);
        assertTrue(lines.length > 2);
        for (String line : lines) {
            assertTrue(line, font.getWidth(line) <= 150);
        }
        assertEquals(text, String.join(" ", lines));

        // Line breaks start a new line, and a word wider than the limit keeps a line of its own.
        String[] broken = font.wrap("first\nsecond Supercalifragilisticexpialidocious end", 60);
        assertEquals("first", broken[0]);
        assertEquals("second", broken[1]);
        assertEquals("Supercalifragilisticexpialidocious", broken[2]);
        assertEquals("end", broken[3]);
    }
}
