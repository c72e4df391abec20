package com.dorrora.framework.gl;

/** Glyphs cut from a texture in a grid, drawn side by side. */
public class Font {
    final TextureRegion[] glyphs;
    final char firstChar;
    final int glyphWidth;
    final int glyphHeight;

    /** A grid of the 96 ASCII glyphs from the space on, glyphsPerRow to a row. */
    public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
            int glyphHeight) {
        // 96 glyphs cover the character codes 32 to 127.
        this(texture, offsetX, offsetY, glyphsPerRow, glyphWidth, glyphHeight, ' ', 96);
    }

    /** One row of the digits 0 to 9, in square glyphs of glyphSize. */
    public Font(Texture texture, int offsetX, int offsetY, int glyphSize) {
        this(texture, offsetX, offsetY, 10, glyphSize, glyphSize, '0', 10);
    }

    private Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
            int glyphHeight, char firstChar, int count) {
        this.firstChar = firstChar;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        this.glyphs = new TextureRegion[count];
        for (int i = 0; i < count; i++) {
            // Glyph i sits in column i % glyphsPerRow and row i / glyphsPerRow: with 16 to a row,
            // glyph 20 is at column 4, row 1.
            glyphs[i] = new TextureRegion(texture, offsetX + (i % glyphsPerRow) * glyphWidth,
                    offsetY + (i / glyphsPerRow) * glyphHeight, glyphWidth, glyphHeight);
        }
    }

    /** The first glyph is centred on (x, y); a character the font lacks leaves a gap. */
    public void drawText(SpriteBatcher batcher, String text, float x, float y) {
        for (int i = 0; i < text.length(); i++) {
            // Characters before firstChar give a negative index and are skipped like those past
            // the end.
            int index = text.charAt(i) - firstChar;
            if (index >= 0 && index < glyphs.length)
                batcher.drawSprite(x, y, glyphWidth, glyphHeight, glyphs[index]);
            // The pen moves even past a skipped character, so the text keeps its width.
            x += glyphWidth;
        }
    }

    public void drawNums(SpriteBatcher batcher, String text, float x, float y) {
        // Same as drawText; with the digits font, anything but 0 to 9 leaves a gap.
        drawText(batcher, text, x, y);
    }
}
