/*
 * Shows the time of the most recent check for updates and the button that starts a new check, as
 * one shared panel from getInstance. A check disables the tray icon, the button and the tab panel,
 * and then a SwingWorker runs off the event thread: a remote request may be gated by frequency,
 * runRMASender starts the RMA agent, and ApplicationManager.runGetAllData fetches the data. Its
 * done method runs on the event thread. It stores the check date, sets status text on three tabs
 * from the result, refreshes all tabs and restores the controls. It then either shows a tray
 * notification or marks the data as shown. State is shared through the dates in
 * Settings.defaultSettings and through the worker and tabs-refreshed flag held by
 * ApplicationManager.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.Tools;
import com.intel.ism.core.UsageStatisticsManager;
import com.intel.ism.core.data.ErrorNum;
import com.intel.ism.core.objects.LicenseMessages;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.controllers.ApplicationManager;
import com.intel.ism.gui.controllers.TrayNotificationManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Bottom panel (check for updates panel)
 *
 */
public final class PanelBottom extends JPanel {

    /**
     * Created lazily on the first getInstance call; the synchronized method keeps two threads from
     * building two panels.
     */
    private static PanelBottom bottomPanel;
    private JButton btnCheckForUpdates;
    private JLabel label = new JLabel();

    /**
     * Get the single instance of the bottom panel
     */
    public static synchronized PanelBottom getInstance() {
        if (bottomPanel == null) {
            bottomPanel = new PanelBottom();
        }
        return bottomPanel;
    }

    /**
     * Cloning is refused, so the panel from getInstance stays the only one.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private PanelBottom() {

        this.setBorder(BorderFactory.createEtchedBorder(null, Color.black));
        this.setBackground(Color.LIGHT_GRAY);

        btnCheckForUpdates = new JButton(Resources.getInstance().getBtnCheckForUpdates());
        btnCheckForUpdates.setFocusPainted(false);
        btnCheckForUpdates.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Usage is counted here in the listener and not in btnCheckForUpdatesClick, so
                // only button presses increase it and remote requests do not.
                UsageStatisticsManager.getInstance().increaseActionRefresh();
                PanelBottom.this.btnCheckForUpdatesClick();
            }
        });

        // This 5-pixel empty border replaces the etched border set at the top of the constructor,
        // so only the padding remains.
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.setLabel();

        this.setLayout(new BorderLayout());
        this.add(label, BorderLayout.WEST);
        this.add(btnCheckForUpdates, BorderLayout.EAST);
    }

    /**
     * Builds the label from the bundle text, a space and the stored date string, shown as stored
     * with no reformatting. It is called from the constructor and again after every finished
     * check.
     */
    public final void setLabel() {
        String lastUpdateDate = Settings.defaultSettings.getLastCheckForUpdateDate();
        label.setText(Resources.getInstance().getBundle().getString("panel_bottom_most_recent_check_for_updates") + " " + lastUpdateDate);
    }

    public void disableRefreshButton() {
        btnCheckForUpdates.setEnabled(false);
    }

    public void enableRefreshButton() {
        btnCheckForUpdates.setEnabled(true);
    }

    /**
     * Click on CFU button done by GUI user
     */
    public void btnCheckForUpdatesClick() {
        // A button press passes the marker guid "EMPTY" with flagRemote false, so it is never held
        // back by the frequency check.
        btnCheckForUpdatesClick("EMPTY", false);
    }

    /**
     * The same method, but if we launched CFU to execute command from user
     * console, we will use flagRemote
     *
     * @param guid product GUID the CFU was requested for, or "EMPTY"
     * @param flagRemote flag that shows if CFU should be skipped if the last
     * CFU was launched too recently
     */
    public void btnCheckForUpdatesClick(final String guid, final boolean flagRemote) {
        SumLogger.logger.log(Level.INFO, "btnCheckForUpdatesClick(): check-for-updates button is clicked (guid = {0})", guid);

        // The selected tab must be a JPanel for this cast to succeed.
        Gui.getInstance().showFindingUpdatesPanel((JPanel) TabPanel.getInstance().getSelectedComponent());

        // The tray icon, the button and the tab panel stay disabled while the worker runs. done()
        // re-enables all three in every outcome, including a cancelled worker or a failed get().
        SumTrayIcon.getInstance().disable();

        btnCheckForUpdates.setEnabled(false);
        TabPanel.getInstance().setEnabled(false);

        SwingWorker w = new SwingWorker() {
            @Override
            protected ErrorNum.EGetDataErrors doInBackground() throws Exception {

                boolean skipCFU = false;
                // Only remote requests consult the frequency gate. A false answer from
                // checkActionFrequency for the last check date sets skipCFU, which is handed to
                // runGetAllData and does not end the worker.
                if (flagRemote) {
                    SumLogger.logger.log(Level.INFO, "btnCheckForUpdatesClick(): check if we should skip CFU...");
                    skipCFU = !ApplicationManager.getInstance().checkActionFrequency(Settings.defaultSettings.getLastCheckForUpdateDate());
                    SumLogger.logger.log(Level.INFO, "btnCheckForUpdatesClick(): skipCFU = {0}", skipCFU);
                }

                // The RMA agent is started on this background thread before the data fetch,
                // whether or not skipCFU is set; runRMASender applies its own frequency gate.
                PanelBottom.this.runRMASender();
                return ApplicationManager.getInstance().runGetAllData(skipCFU);
            }

            @Override
            public void done() {
                // A cancelled worker gets the default status texts without a call to get(), which
                // would throw CancellationException for it.
                if (!isCancelled()) {
                    Date now = new Date();
                    // The check date is stored for every finished run that was not cancelled,
                    // including connection errors and runs where skipCFU was set.
                    Settings.defaultSettings.setLastCheckForUpdateDate(Common.getDateTimeFormat().format(now));
                    try {
                        // Both server-connection failures share one message; any result not listed
                        // here leaves the status texts as they were.
                        switch ((ErrorNum.EGetDataErrors) get()) {
                            case NO_IRC_SERVER_CONNECTION:
                            case NO_FNC_SERVER_CONNECTION:
                                TabUpdatesAndDownloads.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_connection"));
                                TabLicenses.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_connection"));
                                TabMessages.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_connection"));
                                break;
                            case UNKNOWN_ERROR:
                                TabUpdatesAndDownloads.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_unknown_error"));
                                TabLicenses.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_unknown_error"));
                                TabMessages.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_unknown_error"));
                                break;
                            case SUCCESS:
                                TabUpdatesAndDownloads.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_updates"));
                                TabLicenses.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_activation_no_activation_text"));
                                TabMessages.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("label_tab_no_messages"));
                                break;
                        }
                    } catch (InterruptedException ex) {
                        SumLogger.logger.log(Level.WARNING, "CFU worker(): done(): exception during setting of the error status: {0}", ex.toString());
                    } catch (ExecutionException ex) {
                        SumLogger.logger.log(Level.WARNING, "CFU worker(): done(): exception during setting of the error status: {0}", ex.toString());
                    }
                } else {
                    TabUpdatesAndDownloads.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_downloads_lbl_no_updates"));
                    TabLicenses.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("tab_activation_no_activation_text"));
                    TabMessages.getInstance().setCFUStatusStr(Resources.getInstance().getBundle().getString("label_tab_no_messages"));
                }
                updateAllTabs();
                PanelBottom.this.setLabel();
                PanelBottom.this.btnCheckForUpdates.setEnabled(true);
                TabPanel.getInstance().setEnabled(true);
                SumTrayIcon.getInstance().enable();

                SumTimer.getInstance().updateTimer();

                // With the window hidden, the tray manager picks a notification for this guid and
                // flagRemote and can veto it through isSkipNotification. With the window visible,
                // all updates and license messages are marked as shown instead.
                if (!Gui.getInstance().isVisible()) {
                    // show tray notification
                    TrayNotificationManager.TrayNotification ntf = ApplicationManager.getInstance().getTrayNotificationManager().getNewMessagesTrayNotification(guid, flagRemote);
                    if (ntf != null && !ApplicationManager.getInstance().getTrayNotificationManager().isSkipNotification(ntf)) {
                        SumLogger.logger.log(Level.INFO, "show notification: title = {0}; description = {1}", new Object[]{ntf.title, ntf.description});
                        SumTrayIcon.getInstance().getTrayIcon().displayMessage(ntf.title, ntf.description, TrayIcon.MessageType.INFO);
                    }
                } else {
                    // mark all data as shown
                    new UpdatesAndDownloads().setAllUpdatesAsShown();
                    new LicenseMessages().setAllLicenseMessagesAsShown();
                }
            }

            // Refreshes the five tabs and only then sets the flag that was cleared before
            // execute(), so the flag stays false for the whole run.
            private void updateAllTabs() {
                TabUpdatesAndDownloads.getInstance().refresh();
                TabMessages.getInstance().refresh();
                TabLicenses.getInstance().refresh();
                TabSettings.getInstance().refresh();
                TabHistory.getInstance().refresh();

                ApplicationManager.getInstance().setAllTabsRefreshed(true);
            }
        };

        // The worker is stored in ApplicationManager and the tabs-refreshed flag is cleared before
        // execute(), so both are in place before doInBackground can start.
        ApplicationManager.getInstance().setWorker(w);

        ApplicationManager.getInstance().setAllTabsRefreshed(false);
        w.execute();

    }

    /**
     * Launch the RMA agent unless it was launched too recently
     */
    private void runRMASender() {
        // The agent runs only when checkActionFrequency allows it for the stored last launch date;
        // a false answer returns without launching.
        SumLogger.logger.info("runRMASender(): launching the RMA agent...");

        // determine if now is the timing to send results
        if (!ApplicationManager.getInstance().checkActionFrequency(Settings.defaultSettings.getLastRMALaunchDate())) {
            SumLogger.logger.info("runRMASender(): skipping...");
            return;
        }

        String remotemonagent = "";
        String path_to_jar = ApplicationManager.getInstance().getPathToJar();
        // Example: on a non-Mac system where Tools.getArch() is INTEL64, the agent is <jar
        // path>/bin/intel64/intelremotemonagent. Any architecture other than IA32 or INTEL64
        // leaves the path empty, and nothing is launched.
        if (Common.isMac()) {
            remotemonagent = path_to_jar + "/bin/universal_mac10/intelremotemonagent";
        } else {
            switch (Tools.getArch()) {
                case IA32:
                    remotemonagent = path_to_jar + "/bin/ia32/intelremotemonagent";
                    break;
                case INTEL64:
                    remotemonagent = path_to_jar + "/bin/intel64/intelremotemonagent";
                    break;
            }
        }
        if (!remotemonagent.isEmpty()) {
            try {
                // exec starts the process without waiting for it. The launch date is stored only
                // after exec succeeds, so a failed launch is tried again on the next check.
                Runtime.getRuntime().exec(new String[] {remotemonagent});

                Date now = new Date();
                Settings.defaultSettings.setLastRMALaunchDate(Common.getDateTimeFormat().format(now));

                SumLogger.logger.info("runRMASender(): launched...");
            } catch (IOException ex) {
                SumLogger.logger.log(Level.WARNING, "runRMASender(): exception when launching the RMA sender {0}", ex.toString());
            }
        }
    }
}
