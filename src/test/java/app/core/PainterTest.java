package app.core;

import static org.junit.Assert.assertEquals;

import gfx.Texture;
import org.junit.Test;

public class PainterTest {

    @Test
    public void setColorRgbGivesTheLineItsColour() {
        Painter.cache.clear();
        Painter painter = new Painter(null);
        painter.setColorRgb(0x102030, 0, 0);
        // The first line of a colour makes its texture and draws nothing, so no batch is needed.
        painter.drawLine(0, 0, 1, 0, false);

        Texture texture = (Texture) Painter.cache.entries.values().iterator().next();
        assertEquals(0xFF102030, texture.getImage().getRGB(0, 0));
    }
}
