/*
 * Builds the system tray icon that keeps the application reachable while its main window is
 * hidden. createTrayIcon sets up a popup menu with open, settings, about and exit items, attaches
 * double-click and action handlers that bring up the main window, and adds the icon to the system
 * tray. Success is remembered, so later calls return at once. When the platform has no system
 * tray, closing the main window exits the application instead. disable and enable switch the
 * settings, about and exit items off and on, while open stays usable.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class SumTrayIcon
{
    private static SumTrayIcon sumTrayIcon;
    private PopupMenu popupMenu = new PopupMenu();
    /**
     * Menu labels are read from the resource bundle once, when the singleton is built.
     */
    private MenuItem openItem = new MenuItem(Resources.getInstance().getBundle().getString("tray_menu_item_open"));
    private MenuItem settingsItem = new MenuItem(Resources.getInstance().getBundle().getString("tray_menu_item_settings"));
    private MenuItem aboutItem = new MenuItem(Resources.getInstance().getBundle().getString("tray_menu_item_about"));
    private MenuItem exitItem = new MenuItem(Resources.getInstance().getBundle().getString("tray_menu_item_exit"));    
    private TrayIcon trayIcon;
    /**
     * True only after the icon was added to the tray; a failed add leaves it false, so a later
     * call builds everything again.
     */
    private boolean trayIconCreated = false;
    
    private SumTrayIcon()
    {
        
    }
    
    public static synchronized SumTrayIcon getInstance()
    {
        if (sumTrayIcon == null)
        {
            sumTrayIcon = new SumTrayIcon();
        }
        return sumTrayIcon;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    } 
    
    public TrayIcon getTrayIcon()
    {
        return trayIcon;
    }
    
    /**
     * Returns whether the icon is in the tray; once that is true, further calls skip all setup and
     * return true.
     */
    public boolean createTrayIcon()
    {
        if (!trayIconCreated)
        {
            
            if (SystemTray.isSupported())
            {

                SystemTray systemTray = SystemTray.getSystemTray();

                ActionListener exitListener = new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {                            
                        // Exiting is refused while an update installs, and the user sees a warning
                        // naming that update instead.
                        if (!ApplicationManager.getInstance().getIsSomethingIsInstalling())
                        {
                            ApplicationManager.getInstance().exitAction(0);
                        }
                        else
                        {
                            SumLogger.logger.log(Level.INFO, "trayAction(): trying to exit during active installation ... skipping exit");

                            String msg = String.format(Resources.getInstance().getBundle().getString("install_progress_exit_during_install_warning"), ApplicationManager.getInstance().getInstallingUpdateTitle());

                            // A short-lived frame owns the warning so it carries the application
                            // icon; showMessageDialog blocks until the user closes it, and only
                            // then is the frame disposed.
                            JFrame frame = new JFrame();
                            frame.setIconImage(SumImages.imgAppIcon32x32.getImage());
                            JOptionPane.showMessageDialog(frame, msg, Resources.getInstance().getProductName(), JOptionPane.WARNING_MESSAGE);
                            frame.dispose();
                        }
                    }
                };

                ActionListener openListener = new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Gui.getInstance().setVisible(true);
                        // An About dialog left open is refreshed along with the window.
                        if (AboutDialog.getInstance().isVisible())
                        {
                            AboutDialog.refresh();
                        }
                    }
                };
                

                ActionListener settingsListener = new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Gui.getInstance().setVisible(true);                        
                        // Same as open, but the tab panel is also switched to index 5 once the
                        // window is visible.
                        TabPanel.getInstance().setSelectedIndex(5);
                        if (AboutDialog.getInstance().isVisible())
                        {
                            AboutDialog.refresh();
                        }
                    }
                };
                

                ActionListener aboutListener = new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Gui.getInstance().setVisible(true);

                        JDialog dialog = AboutDialog.getInstance();

                        int x, y;

                        // The dialog is centred over the main window when that is showing, else on
                        // the screen; for an 800-wide window at x 100 and a 400-wide dialog, x is
                        // 100 + 400 - 200 = 300.
                        if (Gui.getInstance().isVisible())
                        {
                            Point p = Gui.getInstance().getLocationOnScreen();
                            x = p.x + Gui.getInstance().getWidth() / 2 - dialog.getWidth() / 2;
                            y = p.y + Gui.getInstance().getHeight() / 2 - dialog.getHeight() / 2;
                        }
                        else
                        {
                            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                            x = d.width / 2 - dialog.getWidth() / 2;
                            y = d.height / 2 - dialog.getHeight() / 2;
                        }

                        dialog.setLocation(x, y);
                        // The dialog is hidden first so that showing it takes effect even when it
                        // is already open.
                        dialog.setVisible(false);
                        dialog.setVisible(true);
                    }
                };

                // A setup run again after a failed add starts from an empty menu, so no item gets
                // its listener twice.
                popupMenu.removeAll();
                for (MenuItem item : new MenuItem[] {openItem, settingsItem, aboutItem, exitItem})
                {
                    for (ActionListener listener : item.getActionListeners())
                    {
                        item.removeActionListener(listener);
                    }
                }
                openItem.addActionListener(openListener);
                popupMenu.add(openItem);
                popupMenu.addSeparator();
                settingsItem.addActionListener(settingsListener);
                popupMenu.add(settingsItem);
                popupMenu.addSeparator();
                aboutItem.addActionListener(aboutListener);
                popupMenu.add(aboutItem);
                popupMenu.addSeparator();
                exitItem.addActionListener(exitListener);
                popupMenu.add(exitItem);

                // A fresh icon is made on every full setup run; setImageAutoSize scales the 32x32
                // image to the size the tray uses.
                trayIcon = new TrayIcon(SumImages.imgAppIcon32x32.getImage(), Resources.getInstance().getProductName(), popupMenu);
                trayIcon.setImageAutoSize(true);


                trayIcon.addMouseListener(new MouseListener()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
             
                      // Only double clicks act here; the popup menu passed to the TrayIcon is
                      // shown by the platform itself.
                      if (e.getClickCount() == 2)
                        {
                            Gui.getInstance().setVisible(true);
                            if (AboutDialog.getInstance().isVisible())
                            {
                                AboutDialog.refresh();
                            }
                      }
                    }

                    // The remaining callbacks are required by MouseListener and do nothing.
                    @Override
                    public void mousePressed(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseReleased(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseEntered(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseExited(MouseEvent e)
                    {
                    }
                });

                // The icon's action event, raised by the platform on a double click or, on some
                // platforms, a click on a notification, opens the window on the tab chosen by the
                // tray notification manager.
                trayIcon.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) 
                    {  
                        TabPanel.getInstance().setSelectedIndex(ApplicationManager.getInstance().getTrayNotificationManager().getTabToShowIndx());
                        Gui.getInstance().setVisible(true);
                    }
                });

                try
                {
                    // SystemTray.add throws AWTException when no tray is present at that moment;
                    // the error is only logged and the method returns false.
                    systemTray.add(trayIcon);
                    trayIconCreated = true;
                }
                catch (AWTException ex)
                {
                    SumLogger.logger.log(Level.SEVERE, "Exception: {0}\nStacktrace:\n{1}",
                            new Object[]{ex, Arrays.toString(ex.getStackTrace())});
                }
            }
            else
            {
                // With no tray icon to restore a hidden window from, closing the main window is
                // set to end the application.
                Gui.getInstance().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        }
        
        return trayIconCreated;
    }
    
    /**
     * Open is left enabled, so the window can still be shown while the other items are off.
     */
    public void disable()
    {
        aboutItem.setEnabled(false);
        exitItem.setEnabled(false);
        settingsItem.setEnabled(false);
    }
    
    public void enable()
    {
        aboutItem.setEnabled(true);
        exitItem.setEnabled(true);
        settingsItem.setEnabled(true);
    }
}
