package com.intel.ism.gui.controllers;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Manage application fonts.
 */
public final class FontManager {

    /*
     * Base font taken from the system's default tabbed pane font;
     * bold and underlined fonts are derived from it at the same size
     */
    private static Font plainFont;

    static {
        Font font = UIManager.getFont("TabbedPane.font");
        int size = font.getSize();

        // for Japanese locale pick a font able to display Japanese text
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            Font[] allfonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            String jpSampleSymbol = "\u5e7412";
            for (int i = 0; i < allfonts.length; ++i) {
                if (allfonts[i].canDisplayUpTo(jpSampleSymbol) == -1) {
                    try {
                        font = allfonts[i].deriveFont((float) size);
                        break;
                    } catch (Exception ex) {
                    }
                }
            }
        }

        plainFont = font.deriveFont(Font.PLAIN);
    }

    private FontManager() {
        throw new AssertionError();
    }

    public static Font getPlainFont() {
        return plainFont;
    }

    public static Font getBoldFont() {
        return plainFont.deriveFont(Font.BOLD);
    }

    public static Font getUnderlinedFont() {
        Map<TextAttribute, Object> attr = new HashMap<TextAttribute, Object>();
        attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        return plainFont.deriveFont(attr);
    }
}
