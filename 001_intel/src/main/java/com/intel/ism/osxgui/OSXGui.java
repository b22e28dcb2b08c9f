package com.intel.ism.osxgui;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.gui.AboutDialog;
import com.intel.ism.gui.Gui;
import com.intel.ism.gui.SumImages;
import com.intel.ism.gui.TabPanel;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * OSX specific GUI operations
 */
public class OSXGui implements AboutHandler, QuitHandler, PreferencesHandler {

    /**
     * Routes the macOS application menu's About, Preferences and Quit items to this object.
     */
    public void registerHandlers() {
        Application.getApplication().setAboutHandler(this);
        Application.getApplication().setQuitHandler(this);
        Application.getApplication().setPreferencesHandler(this);
    }

    @Override
    public void handleAbout(AppEvent.AboutEvent e) {
        Gui.getInstance().setVisible(true);
        JDialog dialog = AboutDialog.getInstance();
        int x, y;

        // center the about dialog over the main window, or over the screen if the window is hidden
        if (Gui.getInstance().isVisible()) {
            Point p = Gui.getInstance().getLocationOnScreen();
            // Centres the dialog on the main window. For example, a window at x=100 that is 800
            // wide and a dialog 400 wide give x = 100 + 400 - 200 = 300.
            x = p.x + Gui.getInstance().getWidth() / 2 - dialog.getWidth() / 2;
            y = p.y + Gui.getInstance().getHeight() / 2 - dialog.getHeight() / 2;
        } else {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            x = (d.width / 2 - dialog.getWidth() / 2);
            y = (d.height / 2 - dialog.getHeight() / 2);
        }
        dialog.setLocation(x, y);
        dialog.setVisible(false);
        // The dialog is hidden and then shown again so that an already open About dialog is shown
        // afresh at the new location.
        dialog.setVisible(true);
    }

    @Override
    public void handlePreferences(AppEvent.PreferencesEvent pe) {

        // show gui
        Gui.getInstance().setVisible(true);

        // index = 5 in TabPanel is "Settings" panel.
        // TODO: change 5 to any variable in TabPanel class
        TabPanel.getInstance().setSelectedIndex(5);

        // refresh about panel if it is visible
        if (AboutDialog.getInstance().isVisible()) {
            AboutDialog.refresh();
        }

        // if a check for updates is running, show the finding-updates panel
        if (ApplicationManager.getInstance().isCheckForUpdatesRunning()) {
            // The selected tab's component must be a JPanel, or this cast throws
            // ClassCastException.
            Gui.getInstance().showFindingUpdatesPanel((JPanel) TabPanel.getInstance().getSelectedComponent());
        }
    }

    @Override
    public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
        // Quit goes ahead only when no install is in progress. Otherwise the user is warned and
        // the application keeps running.
        if (!ApplicationManager.getInstance().getIsSomethingIsInstalling()) {
            ApplicationManager.getInstance().exitAction(0);
        } else {
            SumLogger.logger.log(Level.INFO, "trayAction(): trying to exit during active installation ... skipping exit");
            String msg;
            msg = String.format(Resources.getInstance().getBundle().getString("install_progress_exit_during_install_warning"), ApplicationManager.getInstance().getInstallingUpdateTitle());
            // A new frame carrying the application icon owns the warning dialog.
            JFrame frame = new JFrame();
            frame.setIconImage(SumImages.imgAppIcon32x32.getImage());
            JOptionPane.showMessageDialog(frame, msg, Resources.getInstance().getProductName(), JOptionPane.WARNING_MESSAGE);
            frame.dispose();
            // The system is told the quit is off, so later quit or logout requests are answered.
            qr.cancelQuit();
        }
    }
}
