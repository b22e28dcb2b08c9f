/*
 * Builds the header strip: a fixed left image in the west and, in the east, a label whose icon is
 * drawn from the background, header text and logo images. The constructor shows only the
 * background at its own size. The text and logo appear once resized is called with an event whose
 * component is a JFrame.
 */
package com.intel.ism.gui;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Draws header panel with background
 *
 */
public final class PanelTop extends JPanel {

    JLabel jlb;
    int height = 0;
    int widthTop = 0;
    int widthText = 0;
    final Image img = SumImages.imgTopHeaderBg.getImage();
    final Image imgText = SumImages.imgHeaderText.getImage();
    final Image imgLogo = SumImages.imgIntelLogo.getImage();

    final JLabel jlbLeft = new JLabel(SumImages.imgLeftTopHeader);

    public PanelTop() {
        height = img.getHeight(null);
        widthTop = img.getWidth(null);
        widthText = imgText.getWidth(null) + 10;

        final BufferedImage bi = new BufferedImage(widthTop, img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(img, 0, 0, widthTop, height, null);
        g.dispose();

        jlb = new JLabel(new ImageIcon(bi));

        this.setLayout(new BorderLayout());
        this.add(jlbLeft, BorderLayout.WEST);
        this.add(jlb, BorderLayout.EAST);
    }

    public void resized(ComponentEvent e) {
        // Example: with a content pane 800 wide and a left label 100 wide, widthTop is 700. A
        // 200-pixel text image gives widthText 210, so the text is drawn at x 490, 10 pixels from
        // the right edge. widthTop must stay above zero, because BufferedImage rejects a width of
        // zero or less.
        widthTop = ((JFrame) e.getComponent()).getContentPane().getWidth() - jlbLeft.getWidth();
        BufferedImage dst = new BufferedImage(widthTop, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.drawImage(img, 0, 0, widthTop, height, null);
        g.drawImage(imgText, widthTop - widthText, 20, null);
        g.drawImage(imgLogo, 10, 10, null);
        g.dispose();
        jlb.setIcon(new ImageIcon(dst));
        this.repaint();
    }

}
