/*
 * Builds the application's main window and answers remote requests made through RemoteInterface.
 * The constructor sets UIManager font and colour defaults first, so every child panel created
 * afterwards picks them up. It then stacks the top panel, the tab panel and the bottom panel in a
 * layered pane, and floats the Online Help and Support links above them. Each remote action may
 * first start a check for updates through the bottom panel. It then polls ApplicationManager every
 * 50 ms until all tabs report refreshed, and only then acts on TabUpdatesAndDownloads. One shared
 * instance is created lazily by the synchronized getInstance.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.DataManager;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.gui.controllers.ApplicationManager;
import com.intel.ism.gui.controllers.FontManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Class Gui is the main window of application. It contains
 * {@link PanelTop}, the tab panel and {@link PanelBottom}. Implements a
 * Singleton design pattern.
 *
 */
public final class Gui extends JFrame implements RemoteInterface
{

    /**
     * Lazily created singleton; remote calls and dialogs such as InfoDialog use it as their owner
     * window.
     */
    private static Gui gui;
    private PanelBottom bottomPanel;   // Lower portion of the main window.
    private PanelTop topPanel;
    private JLayeredPane lpane;       // Panes for the main window
    /**
     * Both link labels are positioned by hand rather than by the layout (see the constructor and
     * resized).
     */
    private JLabel jlbOLH;         // Link Labels for Online Help and Support
    private JLabel jlbSupport;
    private JLabel jlbWait;      // Label with "Wait..." title
    /**
     * Built once in initFindingUpdatesPanel and re-added to whichever panel
     * showFindingUpdatesPanel is given.
     */
    private JPanel jpnProgressBarAndButton;//Panel with progress bar and button
    /**
     * The window must be at least as wide as the two header images placed side by side.
     */
    public static final int PANEL_MIN_WIDTH = SumImages.imgLeftTopHeader.getIconWidth() + SumImages.imgTopHeaderBg.getIconWidth();
    public static final int PANEL_MIN_HEIGHT = 630;

    /**
     * Returns Instance of Class Gui.
     * @return Gui instance
     */
    public synchronized static Gui getInstance()
    {
        if (gui == null)
        {
            gui = new Gui();
        }
        return gui;
    }

    /**
     * Prevent cloning
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     *
     * copyInsets
     *
     * @param insets Insets object for copying.
     * @return Shallow copy of specified insets object. If object, that is
     * specified is null, method returns null.
     */
    private static Insets copyInsets(Insets insets)
    {
        if (insets != null)
        {
            // A copy is returned so that callers can change it without editing the Insets object
            // held in the UIManager defaults.
            return (Insets) insets.clone();
        }
        else
        {
            return null;
        }
    }

    // Constructor
    private Gui()
    {

        Font plainFont = FontManager.getPlainFont();

        // These UIManager entries must be set before any component below is created, because a
        // component reads its defaults when its UI is installed.
        UIManager.put("TabbedPane.font", FontManager.getBoldFont());
        UIManager.put("Label.font", plainFont);
        UIManager.put("EditorPane.font", plainFont);
        UIManager.put("MenuItem.font", plainFont);
        UIManager.put("TableHeader.font", plainFont);
        UIManager.put("Table.font", plainFont);
        UIManager.put("RadioButton.font", plainFont);
        UIManager.put("Button.font", plainFont);
        UIManager.put("CheckBox.font", plainFont);
        UIManager.put("ComboBox.font", plainFont);
        UIManager.put("TextField.font", plainFont);
        UIManager.put("TextPane.font", plainFont);
        Color lightGray = new Color(238, 238, 238);
        UIManager.put("TabbedPane.background", lightGray);
        UIManager.put("ToolTip.background", lightGray);
        UIManager.put("TabbedPane.selected", Color.WHITE);
        UIManager.put("Label.background", Color.WHITE);
        UIManager.put("Table.background", Color.WHITE);
        UIManager.put("MenuItem.background", Color.WHITE);
        UIManager.put("Panel.background", Color.WHITE);
        UIManager.put("RadioButton.background", Color.WHITE);
        UIManager.put("CheckBox.background", Color.WHITE);
        UIManager.put("ComboBox.background", Color.WHITE);
        UIManager.put("OptionPane.background", Color.WHITE);
        UIManager.put("TextField.background", Color.WHITE);

        // Must run before showFindingUpdatesPanel can be used, because that method only places the
        // components built here.
        this.initFindingUpdatesPanel();

        topPanel = new PanelTop();
        bottomPanel = PanelBottom.getInstance();

        this.setTitle(Resources.getInstance().getProductName());

        //region Init tab panel
        Insets insets = copyInsets(UIManager.getInsets("TabbedPane.tabInsets"));
        if (insets != null)
        {
            // Adds 26 pixels above each tab's label to make the tabs taller; the copied object is
            // stored back so the change applies to tabbed panes created later.
            insets.top += 26;
            UIManager.put("TabbedPane.tabInsets", insets);
        }
        //endregion

        this.setLocationRelativeTo(null);
        this.setIconImage(SumImages.imgAppIcon32x32.getImage());

        // Closing only hides the frame; the remote view and download actions bring it back with
        // setState and setVisible.
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        this.setResizable(true);
        this.setLocationByPlatform(true);

        // The overrides make the label always draw underlined and blue, whatever font or colour is
        // set on it, so it looks like a hyperlink.
        jlbOLH = new JLabel(Resources.getInstance().getBundle().getString("tabbed_pane_online_help_lbl"))
        {
            @Override
            public Font getFont()
            {
                return FontManager.getUnderlinedFont();
            }

            @Override
            public Color getForeground()
            {
                return java.awt.Color.BLUE;
            }
        };
        jlbOLH.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                Common.openBrowser(Resources.getInstance().getBundle().getString("tabbed_pane_online_help_url"));
            }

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
                // The cursor is changed on the whole frame, not only on the label, and is reset
                // when the mouse leaves.
                Gui.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                Gui.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
        jlbOLH.setBorder(BorderFactory.createEmptyBorder(0, 10, 2, 0));

        jlbSupport = new JLabel(Resources.getInstance().getBundle().getString("tabbed_pane_support_lbl"))
        {
            @Override
            public Font getFont()
            {
                return FontManager.getUnderlinedFont();
            }

            @Override
            public Color getForeground()
            {
                return java.awt.Color.BLUE;
            }
        };
        jlbSupport.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                Common.openBrowser(Resources.getInstance().getBundle().getString("tabbed_pane_support_url"));
            }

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
                Gui.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                Gui.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
        jlbSupport.setBorder(BorderFactory.createEmptyBorder(0, 10, 2, 0));

        lpane = new JLayeredPane();
        Dimension d = new Dimension(PANEL_MIN_WIDTH, PANEL_MIN_HEIGHT);
        lpane.setPreferredSize(d);
        lpane.setLayout(new BorderLayout());

        // Places the Support label directly above the bottom panel, using preferred sizes because
        // nothing is laid out yet. For example, with a pane height of 630, a bottom panel of 50
        // and a label of 20, y = 560.
        jlbSupport.setBounds(0, lpane.getPreferredSize().height - bottomPanel.getPreferredSize().height - jlbSupport.getPreferredSize().height, jlbSupport.getPreferredSize().width, jlbSupport.getPreferredSize().height);
        // Stacks the Online Help label directly above Support; with the same numbers plus a
        // 20-pixel label, y = 540.
        jlbOLH.setBounds(0, lpane.getPreferredSize().height - bottomPanel.getPreferredSize().height - jlbSupport.getPreferredSize().height - jlbOLH.getPreferredSize().height, jlbOLH.getPreferredSize().width, jlbOLH.getPreferredSize().height);

        lpane.add(topPanel, BorderLayout.NORTH);
        lpane.add(TabPanel.getInstance(), BorderLayout.CENTER);
        // BorderLayout keeps only the last component added for a region, so once bottomPanel is
        // added for SOUTH the two labels are no longer moved by the layout and keep the bounds set
        // above.
        lpane.add(jlbOLH, BorderLayout.SOUTH);
        lpane.add(jlbSupport, BorderLayout.SOUTH);
        // Layer 1 is above the default layer 0, so the links are painted on top of the tab panel
        // they overlap.
        lpane.setLayer(jlbOLH, 1);
        lpane.setLayer(jlbSupport, 1);

        lpane.add(bottomPanel, BorderLayout.SOUTH);

        this.setContentPane(lpane);
        this.pack();
        // After pack, the packed size becomes the smallest size the user can shrink the window to.
        this.setMinimumSize(new Dimension(getWidth(), getHeight()));
    }

    /**
     * Inits panel "Finding updates"
     */
    private void initFindingUpdatesPanel()
    {
        //Progress bar
        JProgressBar progressBar = new JProgressBar();
        // Indeterminate mode animates continuously, because the length of the check is not known.
        progressBar.setIndeterminate(true);
        progressBar.setPreferredSize(new Dimension(200, 25));
        JButton btnCancel = new JButton(Resources.getInstance().getBtnCancel());
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only asks ApplicationManager to stop the running check; it does not
                // remove this panel itself.
                ApplicationManager.getInstance().interruptCheckForUpdates();
            }
        });

        jlbWait = new JLabel(Resources.getInstance().getLabelWait(), SumImages.imgInfo, SwingConstants.LEFT);

        jpnProgressBarAndButton = new JPanel()
        {
            @Override
            public Color getBackground()
            {
                // Always white, whatever setBackground is given.
                return Color.WHITE;
            }

        };
        jpnProgressBarAndButton.add(progressBar);
        jpnProgressBarAndButton.add(btnCancel);
    }

    /**
     * Show finding updates panel.
     *
     * @param panel The main JPanel, wherein should be placed finding updates
     * panel.
     */
    public void showFindingUpdatesPanel(JPanel panel)
    {
        // Clears the target first. Adding jlbWait and the progress panel here also removes them
        // from any panel that showed them before, because a Swing component has only one parent.
        panel.removeAll();

        //Create panel
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        panel.add(jlbWait, gbc);
        // Row 1 is the only row with vertical weight, so it takes all the extra height and the bar
        // and button sit centred in it, below the wait label.
        gbc = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        panel.add(jpnProgressBarAndButton, gbc);

        panel.updateUI();
    }

    /**
     * @return {@link com.intel.ism.gui.PanelTop} top panel
     */
    public PanelTop getTopPanel()
    {
        return topPanel;
    }

    /**
     * Moves onlineHelp and Support labels to the bottom of the layered pane
     */
    public void resized(ComponentEvent e)
    {
        // Same placement as in the constructor, but it uses the pane's real height, so the links
        // follow the bottom panel when the window is resized.
        jlbSupport.setLocation(0, lpane.getHeight() - bottomPanel.getPreferredSize().height - jlbSupport.getPreferredSize().height);
        jlbOLH.setLocation(0, lpane.getHeight() - bottomPanel.getPreferredSize().height - jlbSupport.getPreferredSize().height - jlbOLH.getPreferredSize().height);
    }

    @Override
    public boolean actionGetInfo(String guid, String file, boolean needRunCheckForUpdates) throws RemoteException
    {
        // Starts a check for updates on request before waiting for the tabs to refresh.
        if (needRunCheckForUpdates)
        {
            bottomPanel.btnCheckForUpdatesClick();
        }
        // Blocks the calling thread until every tab reports refreshed, so the data serialized
        // below is up to date; an interrupt is ignored and polling continues.
        while (!ApplicationManager.getInstance().getAllTabsRefreshed())
        {
            // wait until alltabs refreshed complete
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
            }
        }

        boolean result = false;
        // Result starts as true only when the last fetch of all data succeeded.
        if (DataManager.defaultDataManager.getStatusofGetAllData() == ErrorNum.EGetDataErrors.SUCCESS)
        {
            result = true;
        }
        // Serialization is attempted even when the fetch failed, with result passed in. The method
        // returns true only if both the fetch and the write to the given file succeeded.
        if (!TabUpdatesAndDownloads.getInstance().rmi_serializeUpdateToFile(guid, file, result))
        {
            result = false;
        }

        return result;
    }

    @Override
    public void actionCheck(String guid, boolean needRunCheckForUpdates) throws RemoteException
    {
        SumLogger.logger.info("actionCheck(): trying to run remote check action: ");

        if (needRunCheckForUpdates)
        {
            // A remote check is started only when none is running; the guid and the remote flag go
            // to the bottom panel's overload.
            if (!ApplicationManager.getInstance().isCheckForUpdatesRunning())
            {
                // CheckForUpdates can not run if it is already running.
                boolean flagRemote = true;
                bottomPanel.btnCheckForUpdatesClick(guid, flagRemote);
            }
        }
    }

    @Override
    public void actionView(String guid, boolean needRunCheckForUpdates) throws RemoteException
    {
        SumLogger.logger.log(Level.INFO, "actionView(): trying to run remote view action for {0}", guid);
        if (needRunCheckForUpdates && !ApplicationManager.getInstance().isCheckForUpdatesRunning())
        {
            bottomPanel.btnCheckForUpdatesClick();
        }
        // Restores the window from minimized and raises it before waiting, so the user sees
        // progress while the tabs refresh.
        this.setState(Frame.NORMAL);
        this.setVisible(true);
        this.toFront();

        while (!ApplicationManager.getInstance().getAllTabsRefreshed())
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
            }
        }
        // Tab 0 is selected before highlighting, because the update to highlight is shown on that
        // tab.
        TabPanel.getInstance().setSelectedIndex(0);
        TabUpdatesAndDownloads.getInstance().rmi_highlightUpdate(guid);
    }

    @Override
    public void actionDownload(String guid, boolean needRunCheckForUpdates) throws RemoteException
    {
        SumLogger.logger.log(Level.INFO, "actionDownload(): trying to run remote download action for {0}", guid);
        if (needRunCheckForUpdates && !ApplicationManager.getInstance().isCheckForUpdatesRunning())
        {
            bottomPanel.btnCheckForUpdatesClick();
        }
        this.setState(Frame.NORMAL);
        this.setVisible(true);
        this.toFront();
        while (!ApplicationManager.getInstance().getAllTabsRefreshed())
        {
            // wait until alltabs refreshed complete
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
            }
        }
        TabPanel.getInstance().setSelectedIndex(0);
        // Runs only after the refresh loop above, so the download starts against the refreshed
        // update list.
        TabUpdatesAndDownloads.getInstance().rmi_startDownload(guid);
    }

    @Override
    public void actionExit() throws RemoteException
    {
        SumLogger.logger.info("actionExit(): trying to run remote EXIT action");
        // Exit code 0 is passed to the application's exit handling.
        ApplicationManager.getInstance().exitAction(0);
    }
}
