package com.intel.ism.gui;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab UI that aligns each tab's icon and title to the left edge of the tab instead of centring them.
 */
public final class AlignedTabbedPaneUI extends BasicTabbedPaneUI {

    @Override
    protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
            Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
        Rectangle inner = new Rectangle(tabRect.x + tabInsets.left, tabRect.y,
                tabRect.width - tabInsets.left - tabInsets.right, tabRect.height);
        textRect.x = textRect.y = iconRect.x = iconRect.y = 0;
        SwingUtilities.layoutCompoundLabel(tabPane, metrics, title, icon, SwingConstants.CENTER, SwingConstants.LEFT,
                SwingConstants.CENTER, SwingConstants.TRAILING, inner, iconRect, textRect, textIconGap);
    }
}
