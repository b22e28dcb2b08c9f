/*
 * Builds the single settings panel where the user picks how update checks run (manual, context, or
 * automatic with a daily, weekly or monthly frequency), the download folder, and whether update
 * and license popups are disabled, and where a feedback consent dialog can be opened. The
 * constructor creates the widgets, attaches listeners, fills them from Settings.defaultSettings
 * and lays them out through refresh. Every edit enables Save and Cancel. Save checks the folder,
 * writes every choice back to Settings.defaultSettings and then updates the other tab's label and
 * SumTimer, while Cancel reloads the widgets from the same settings. map_comboIndex ties combo
 * rows to ECFUAutoMode values for the listeners, Save and the next-check label.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.Settings.ECFUAutoMode;
import com.intel.ism.core.Settings.ECFUMode;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.Tools;
import com.intel.ism.gui.controllers.ApplicationManager;
import com.intel.ism.gui.controllers.FontManager;
import com.intel.remmon.LegalDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class TabSettings extends JPanel
{
    /**
     * Holds the one instance, built lazily by getInstance because the constructor is private.
     */
    private static TabSettings tabSettings;

    /**
     * Synchronized so two threads that both see null cannot each build a panel; the first call
     * runs the whole constructor, which reads Settings.defaultSettings and asks SumTimer for a
     * date.
     */
    public static synchronized TabSettings getInstance()
    {
        if (tabSettings == null)
        {
            tabSettings = new TabSettings();
        }
        return tabSettings;
    }

    /**
     * Refuses every copy so getInstance stays the only way to reach a panel.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
    private JLabel jlbSettings;
    private JButton btnCancel;
    private JButton btnSave;
    private JButton btnBrowse;
    /**
     * All three share one ButtonGroup, so selecting one clears the others; Save treats "neither
     * manual nor auto" as context mode.
     */
    private JRadioButton jrbManually, jrbContext, jrbAuto;
    /**
     * Rows 0 to 2 hold the three frequencies and are turned into ECFUAutoMode values through
     * map_comboIndex.
     */
    private JComboBox combo;
    private JTextField jtfDownloadLocation;
    private JLabel jlbCheck, jlbFolder, jlbDownload, jlbYouCan, jlbYouCanFind, jlbNextCFU;
    /**
     * strNextCFU is the fixed prefix of jlbNextCFU; strNextCFUDateUnknown replaces the date when
     * no automatic check is planned.
     */
    private String strNextCFU, strNextCFUDateUnknown;
    private JLabel jlbPrivacy;
    private JLabel jlbNotifications;
    private JButton btnCustomerFeedbackOptions;
    /**
     * Stored in the settings as 1 when ticked and 0 when not, here and for the license checkbox
     * below.
     */
    private JCheckBox chbxDisableUpdatePopupNotifications;
    private JCheckBox chbxDisableLicensePopupNotifications;
    private JLabel jlbSendSystemInfoURL;
    /**
     * Keys are combo positions 0, 1 and 2; a position with no entry, such as -1 when nothing is
     * selected, yields null.
     */
    Map<Integer, ECFUAutoMode> map_comboIndex;

    private TabSettings()
    {
        jlbSettings = new JLabel(
                Resources.getInstance().getLabelTabSettings(),
                SumImages.imgInfo,
                SwingConstants.LEFT);
        btnCancel = new JButton(Resources.getInstance().getBtnCancel());
        btnSave = new JButton(Resources.getInstance().getBundle().getString("tab_settings_btn_save_changes"));
        btnBrowse = new JButton(Resources.getInstance().getBundle().getString("tab_settings_btn_change"));
        jrbManually = new JRadioButton(Resources.getInstance().getBundle().getString("tab_settings_rb_item_manually"));
        jrbContext = new JRadioButton(Resources.getInstance().getBundle().getString("tab_settings_rb_item_context"));
        jrbAuto = new JRadioButton(Resources.getInstance().getBundle().getString("tab_settings_rb_item_auto"));
        combo = new JComboBox();
        // Starts from the stored location; Cancel and every failed save restore the text from the
        // same getter.
        jtfDownloadLocation = new JTextField(Settings.defaultSettings.getDefaultDownloadLocation());
        jlbCheck = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_check"));
        jlbFolder = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_folder"));
        jlbDownload = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_download"));
        jlbYouCan = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_preferences"), SwingConstants.LEFT);
        jlbYouCanFind = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_youcanfind"));
        strNextCFU = Resources.getInstance().getBundle().getString("tab_settings_lbl_next_cfu");
        strNextCFUDateUnknown = Resources.getInstance().getBundle().getString("tab_settings_lbl_next_cfu_date_unknown");
        jlbNextCFU = new JLabel(strNextCFU);
        jlbNotifications = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_notifications"));
        jlbPrivacy = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_privacy"));
        btnCustomerFeedbackOptions = new JButton(Resources.getInstance().getBundle().getString("tab_settings_btn_customer_feedback_options"));
        chbxDisableUpdatePopupNotifications = new JCheckBox(Resources.getInstance().getBundle().getString("tab_settings_chbx_disable_update_popup_notifications"));
        chbxDisableLicensePopupNotifications = new JCheckBox(Resources.getInstance().getBundle().getString("tab_settings_chbx_disable_license_popup_notifications"));
        jlbCheck.setFont(FontManager.getBoldFont());
        jlbDownload.setFont(FontManager.getBoldFont());
        jlbNotifications.setFont(FontManager.getBoldFont());
        jlbPrivacy.setFont(FontManager.getBoldFont());
        btnCancel.setFocusPainted(false);
        btnBrowse.setFocusPainted(false);
        btnSave.setFocusPainted(false);
        btnCustomerFeedbackOptions.setFocusPainted(false);

        // Override the font selection to mimic an hyperlink
        jlbSendSystemInfoURL = new JLabel(Resources.getInstance().getBundle().getString("tab_settings_lbl_send_system_info"))
        {
            @Override
            public Font getFont()
            {
                return FontManager.getUnderlinedFont();
            }

            @Override
            public Color getForeground()
            {
                return Color.BLUE;
            }

        };

        // The group only enforces one selection; which button starts selected is decided by the
        // population switch further down.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jrbAuto);
        bg.add(jrbContext);
        bg.add(jrbManually);
        // Accessible names give the combo and the text field fixed identifiers that do not change
        // with the localized label texts.
        combo.getAccessibleContext().setAccessibleName("freqCombo");
        // The order of these addItem calls must match the keys put into map_comboIndex below,
        // otherwise a row would save and display the wrong frequency.
        combo.addItem(Resources.getInstance().getBundle().getString("tab_settings_list_item_every_day"));
        combo.addItem(Resources.getInstance().getBundle().getString("tab_settings_list_item_every_week"));
        combo.addItem(Resources.getInstance().getBundle().getString("tab_settings_list_item_every_month"));

        map_comboIndex = new HashMap<Integer, ECFUAutoMode>();
        map_comboIndex.put(0, ECFUAutoMode.EVERYDAY);
        map_comboIndex.put(1, ECFUAutoMode.EVERYWEEK);
        map_comboIndex.put(2, ECFUAutoMode.EVERYMONTH);

        // Gives the folder label the browse button's height so the label, field and button line up
        // on one row.
        jlbFolder.setPreferredSize(
                new Dimension(
                jlbFolder.getPreferredSize().width,
                btnBrowse.getPreferredSize().height));

        // display the full download location information when the mouse hovers the text field
        jtfDownloadLocation.addMouseListener(
                new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Measures later on the event thread and shows the full path as a tooltip only
                // when its pixel width reaches the field width; a 350-pixel path in a 300-pixel
                // field gets a tooltip, a 120-pixel path gets none, because null removes it.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        String fieldText = jtfDownloadLocation.getText();
                        FontMetrics fm = jtfDownloadLocation.getFontMetrics(jtfDownloadLocation.getFont());
                        int fieldTextWidth = fm.stringWidth(fieldText);

                        if (fieldTextWidth >= jtfDownloadLocation.getWidth())
                        {
                            jtfDownloadLocation.setToolTipText(fieldText);
                        }
                        else
                        {
                            jtfDownloadLocation.setToolTipText(null);
                        }
                    }
                });
            }
        });


        // Caret at 0 so a long path shows its beginning rather than its end.
        jtfDownloadLocation.setCaretPosition(0);
        jtfDownloadLocation.getAccessibleContext().setAccessibleName("textBoxPathToFolder");
        // Fixed 300-pixel preferred width, with the browse button's height for row alignment.
        jtfDownloadLocation.setPreferredSize(
                new Dimension(
                300, btnBrowse.getPreferredSize().height));

        // Only keyTyped marks the form dirty, so any typed character enables Save and Cancel even
        // if the text ends up unchanged, while arrow keys and other non-typing keys do nothing.
        jtfDownloadLocation.addKeyListener(
                new KeyListener()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }

            @Override
            public void keyPressed(KeyEvent e)
            {
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
            }
        });

        // Radio button events
        jrbAuto.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                combo.setEnabled(true);
                updateJlbNextCFU(map_comboIndex.get(combo.getSelectedIndex()));
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }
        });
        // Context and manual modes disable the combo but keep its row, so switching back to
        // automatic restores the previous frequency; the label shows the unknown-date text.
        jrbContext.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                combo.setEnabled(false);
                updateJlbNextCFU();
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }
        });
        jrbManually.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                combo.setEnabled(false);
                updateJlbNextCFU();
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }
        });
        // Combo box change event
        combo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {

                // Enum constants are singletons, so comparing references is enough here.
                if (map_comboIndex.get(combo.getSelectedIndex()) != Settings.defaultSettings.getCheckingForUpdateAutoMode())
                {
                    btnCancel.setEnabled(true);
                    btnSave.setEnabled(true);
                }

                updateJlbNextCFU(map_comboIndex.get(combo.getSelectedIndex()));
            }
        });
        // check box change event
        chbxDisableUpdatePopupNotifications.addActionListener(
                new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }
        });
        chbxDisableLicensePopupNotifications.addActionListener(
                new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                btnCancel.setEnabled(true);
                btnSave.setEnabled(true);
            }
        });
        // Customer feedback button
        btnCustomerFeedbackOptions.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                LegalDialog ld = new LegalDialog(Gui.getInstance(), true, false);
                ld.setVisible(true);
                // A status of STATUS_UNKNOWN leaves everything as it was; STATUS_NOT_ALLOWED sends
                // "0" and every other status sends "1".
                int dialogStatus = ld.getStatus();

                if (dialogStatus != LegalDialog.STATUS_UNKNOWN)
                {
                    String collectStatus = (dialogStatus == LegalDialog.STATUS_NOT_ALLOWED) ? "0" : "1";
                    String remotemon = "";
                    String path_to_jar = ApplicationManager.getInstance().getPathToJar();

                    // Mac uses one universal binary; elsewhere the folder depends on the
                    // architecture, and any architecture other than IA32 and INTEL64 leaves the
                    // path empty, so nothing is launched.
                    if (Common.isMac())
                    {
                        remotemon = path_to_jar + "/bin/universal_mac10/intelremotemon";
                    }
                    else
                    {
                        switch (Tools.getArch())
                        {
                            case IA32:
                                remotemon = path_to_jar + "/bin/ia32/intelremotemon";
                                break;
                            case INTEL64:
                                remotemon = path_to_jar + "/bin/intel64/intelremotemon";
                                break;
                            default:
                                break;
                        }

                    }

                    if (!remotemon.isEmpty())
                    {
                        try
                        {
                            // Passing an argument array rather than one command string keeps a
                            // path containing spaces as a single argument.
                            String cmd[] = new String[]
                            {
                                remotemon, "-sc", collectStatus
                            };
                            // The process is started and not waited for; only a failure to start
                            // it is logged, as a warning.
                            Runtime.getRuntime().exec(cmd);
                        }
                        catch (IOException ex)
                        {
                            SumLogger.logger.log(Level.WARNING, "TabSettings(): exception when launching the opt-in dialog {0}", ex.toString());
                        }

                    }
                }
            }
        });
        // Browse button
        btnBrowse.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A temporary JFrame parents the chooser and is disposed once the dialog returns;
                // cancelling leaves the field and the button states unchanged.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                JFrame frame = new JFrame();
                int res = fileChooser.showOpenDialog(frame);
                frame.dispose();
                File f = fileChooser.getSelectedFile();

                if (res == JFileChooser.APPROVE_OPTION)
                {
                    jtfDownloadLocation.setText(f.getAbsolutePath());
                    btnCancel.setEnabled(true);
                    btnSave.setEnabled(true);
                }
            }
        });
        // Save button
        btnSave.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A relative text is resolved against the working directory by the File methods;
                // if getCanonicalPath throws, the catch below restores the stored location and
                // nothing else is saved.
                File downloadDir = new File(jtfDownloadLocation.getText());
                try
                {
                    String directory = downloadDir.getCanonicalPath();

                    if (!downloadDir.exists())
                    {
                        // A missing directory is created only to prove the path is creatable. It
                        // is removed again right away, with every parent created for it, and the
                        // path is stored anyway.
                        File firstCreated = downloadDir.getAbsoluteFile();
                        // Walks up to the highest missing ancestor, for example from /a/b/c to
                        // /a/b when only /a exists, so the cleanup knows where to stop.
                        while (!firstCreated.getParentFile().exists())
                        {
                            firstCreated = firstCreated.getParentFile();
                        }
                        // When mkdirs fails, a message names the canonical path, the field is
                        // reset and the save stops before any radio or checkbox choice is written,
                        // so Save and Cancel stay enabled.
                        if (!downloadDir.mkdirs())
                        {
                            String msg = String.format(
                                    Resources.getInstance().getBundle().getString("message_cannot_create_dir"), directory);
                            JOptionPane.showMessageDialog(
                                    Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                            jtfDownloadLocation.setText(Settings.defaultSettings.getDefaultDownloadLocation());
                            // cancel everything
                            return;
                        }
                        else
                        {
                            // The directory was created, delete it for now
                            try
                            {
                                // Deletes from the deepest folder upward and stops at the parent
                                // of firstCreated, for example deleting /a/b/c then /a/b and
                                // keeping /a; the boolean results of delete are ignored.
                                for (File d = downloadDir.getAbsoluteFile(); !d.equals(firstCreated.getParentFile()); d = d.getParentFile())
                                {
                                    d.delete();
                                }
                            }
                            catch (Exception ex)
                            {
                                SumLogger.logger.log(Level.WARNING, "TabSettings(): exception when deleting download dir {0}", ex.toString());
                            }

                        }
                    }
                    else
                    {
                        // An existing folder must be writable; otherwise the save stops in the
                        // same way as a failed mkdirs.
                        if (!downloadDir.canWrite())
                        {
                            String msg = String.format(
                                    Resources.getInstance().getBundle().getString("message_directory_is_not_writable"), directory);
                            JOptionPane.showMessageDialog(
                                    Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                            jtfDownloadLocation.setText(Settings.defaultSettings.getDefaultDownloadLocation());
                            // cancel everything
                            return;
                        }
                    }

                    // The canonical form is both stored and shown, so a relative or dotted path
                    // becomes the resolved absolute path.
                    Settings.defaultSettings.setDefaultDownloadLocation(directory);
                    jtfDownloadLocation.setText(directory);
                    jtfDownloadLocation.setCaretPosition(0);
                    // Update the "Updates and Downloads" tab too
                    TabUpdatesAndDownloads.getInstance().updateDownloadToLabel();
                    // Update the checking for update mode
                    if (jrbManually.isSelected())
                    {
                        Settings.defaultSettings.setCheckingForUpdateMode(ECFUMode.MANUAL);
                    }
                    else if (jrbAuto.isSelected())
                    {
                        Settings.defaultSettings.setCheckingForUpdateMode(ECFUMode.AUTO);
                        Settings.defaultSettings.setCheckingForUpdateAutoMode(map_comboIndex.get(combo.getSelectedIndex()));
                    }
                    else
                    {
                        Settings.defaultSettings.setCheckingForUpdateMode(ECFUMode.CONTEXT);
                    }

                    // disable or enable update notifications in separate
                    if (chbxDisableUpdatePopupNotifications.isSelected())
                    {
                        // Stored as an int flag, 1 for disabled and 0 for enabled.
                        Settings.defaultSettings.setDisableUpdatePopupNotifications(1);
                    }
                    else
                    {
                        Settings.defaultSettings.setDisableUpdatePopupNotifications(0);
                    }

                    if (chbxDisableLicensePopupNotifications.isSelected())
                    {
                        Settings.defaultSettings.setDisableLicensePopupNotifications(1);
                    }
                    else
                    {
                        Settings.defaultSettings.setDisableLicensePopupNotifications(0);
                    }

                    // Buttons go back to disabled only after every value has been written.
                    btnCancel.setEnabled(false);
                    btnSave.setEnabled(false);

                    // Update the SumTimer
                    SumTimer.getInstance().updateTimer();
                }
                catch (IOException ex)
                {
                    // Impossible to get the download location, restore the default one
                    jtfDownloadLocation.setText(Settings.defaultSettings.getDefaultDownloadLocation());
                }
            }
        });
        // Cancel Button
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // setSelectedIndex fires the combo listener, which sets jlbNextCFU to a computed
                // date and may enable the buttons; the AUTO case keeps that date, the other cases
                // overwrite it, and the disabling at the end clears the dirty state.
                combo.setSelectedIndex(Settings.defaultSettings.getCheckingForUpdateAutoModeInt());
                jtfDownloadLocation.setText(Settings.defaultSettings.getDefaultDownloadLocation());

                // jrb & next CFU date
                switch (Settings.defaultSettings.getCheckingForUpdateMode())
                {
                    case MANUAL:
                        jrbManually.setSelected(true);
                        combo.setEnabled(false);
                        updateJlbNextCFU();
                        break;
                    case AUTO:
                        jrbAuto.setSelected(true);
                        combo.setEnabled(true);
                        break;
                    default:
                        jrbContext.setSelected(true);
                        combo.setEnabled(false);
                        updateJlbNextCFU();
                        break;
                }

                // Only 0 means popups are shown; any other stored value ticks the checkbox.
                if (Settings.defaultSettings.getDisableUpdatePopupNotifications() == 0)
                {
                    chbxDisableUpdatePopupNotifications.setSelected(false);
                }
                else
                {
                    chbxDisableUpdatePopupNotifications.setSelected(true);
                }
                if (Settings.defaultSettings.getDisableLicensePopupNotifications() == 0)
                {
                    chbxDisableLicensePopupNotifications.setSelected(false);
                }
                else
                {
                    chbxDisableLicensePopupNotifications.setSelected(true);
                }

                // Restored widgets match the stored settings, so there is nothing to save or
                // cancel.
                btnCancel.setEnabled(false);
                btnSave.setEnabled(false);
            }
        });
        // Link opening the system info page in the browser
        jlbSendSystemInfoURL.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                Common.openBrowser(Resources.getInstance().getBundle().getString("tab_settings_send_system_info_url_dest"));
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
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Populate all the components with the recorded set up
        combo.setSelectedIndex(Settings.defaultSettings.getCheckingForUpdateAutoModeInt());

        // jrb & next CFU date
        switch (Settings.defaultSettings.getCheckingForUpdateMode())
        {
            case MANUAL:
                jrbManually.setSelected(true);
                combo.setEnabled(false);
                updateJlbNextCFU();
                break;
            case AUTO:
                jrbAuto.setSelected(true);
                combo.setEnabled(true);
                updateJlbNextCFU(map_comboIndex.get(combo.getSelectedIndex()));
                break;
            default:
                jrbContext.setSelected(true);
                combo.setEnabled(false);
                updateJlbNextCFU();
                break;
        }

        // Same mapping as Cancel: 0 unticks the checkbox and any other value ticks it.
        if (Settings.defaultSettings.getDisableUpdatePopupNotifications() == 0)
        {
            chbxDisableUpdatePopupNotifications.setSelected(false);
        }
        else
        {
            chbxDisableUpdatePopupNotifications.setSelected(true);
        }
        if (Settings.defaultSettings.getDisableLicensePopupNotifications() == 0)
        {
            chbxDisableLicensePopupNotifications.setSelected(false);
        }
        else
        {
            chbxDisableLicensePopupNotifications.setSelected(true);
        }

        // Clears the enabling done by the listeners fired during population, so the panel opens
        // with nothing to save.
        btnCancel.setEnabled(false);
        btnSave.setEnabled(false);

        // Five-pixel empty margin around the whole tab.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        refresh();
    }

    /**
     * Removes everything first so repeated calls do not stack copies; each call builds a fresh
     * layout and wrapper panels, and adding a component to the new panel moves it out of the old
     * one.
     */
    public final void refresh()
    {
        removeAll();

        // jlbSettings
        jlbSettings.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        GridBagLayout gbagSettings = new GridBagLayout();
        GridBagConstraints gbcSettings = new GridBagConstraints();

        // One constraints object is reused and changed row by row; GridBagLayout.setConstraints
        // stores a copy, so later changes do not alter rows already set.
        gbcSettings.weightx = 1.0;
        gbcSettings.weighty = 0.0;
        gbcSettings.insets = new Insets(5, 10, 0, 0);
        gbcSettings.anchor = GridBagConstraints.NORTHWEST;
        gbcSettings.gridx = 0;
        gbcSettings.gridy = 0;
        // Full-width rows span three columns, matching the label, field and button cells of the
        // folder row.
        gbcSettings.gridwidth = 3;

        // automatic checking
        gbagSettings.setConstraints(jlbCheck, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.fill = GridBagConstraints.HORIZONTAL;
        gbagSettings.setConstraints(jlbYouCan, gbcSettings);
        gbcSettings.fill = GridBagConstraints.NONE;
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(5, 30, 0, 0);
        gbagSettings.setConstraints(jrbManually, gbcSettings);
        gbcSettings.gridy++;
        gbagSettings.setConstraints(jrbContext, gbcSettings);
        gbcSettings.gridy++;
        // The auto radio button and the combo share one grid cell, side by side with a five-pixel
        // gap.
        JPanel jpnAutoCheckPanel = new JPanel(new BorderLayout(5, 0));
        jpnAutoCheckPanel.add(jrbAuto, BorderLayout.WEST);
        jpnAutoCheckPanel.add(combo, BorderLayout.CENTER);
        gbagSettings.setConstraints(jpnAutoCheckPanel, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(5, 50, 0, 0);
        gbagSettings.setConstraints(jlbNextCFU, gbcSettings);

        // Download for updates
        gbcSettings.gridx = 0;
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(10, 10, 0, 0);
        gbagSettings.setConstraints(jlbDownload, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(5, 10, 0, 0);
        gbagSettings.setConstraints(jlbYouCanFind, gbcSettings);
        gbcSettings.gridy++;
        // The folder row splits into three cells; leftover width goes 0.6 to the field cell and
        // 0.4 to the button cell, the label gets none, and fill BOTH stretches the label and field
        // while the button keeps its own size.
        gbcSettings.gridwidth = 1;
        gbcSettings.weightx = 0.0;
        gbcSettings.fill = GridBagConstraints.BOTH;
        gbcSettings.insets = new Insets(5, 30, 0, 0);
        gbagSettings.setConstraints(jlbFolder, gbcSettings);
        gbcSettings.gridx = 1;
        gbcSettings.weightx = 0.6;
        gbcSettings.insets = new Insets(5, 5, 0, 0);
        gbagSettings.setConstraints(jtfDownloadLocation, gbcSettings);
        gbcSettings.fill = GridBagConstraints.NONE;
        gbcSettings.gridx = 2;
        gbcSettings.weightx = 0.4;
        gbagSettings.setConstraints(btnBrowse, gbcSettings);

        // Notifications and privacy
        gbcSettings.gridx = 0;
        gbcSettings.gridwidth = 3;
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(10, 10, 0, 0);
        gbagSettings.setConstraints(jlbNotifications, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(5, 30, 0, 0);
        gbagSettings.setConstraints(chbxDisableUpdatePopupNotifications, gbcSettings);
        gbcSettings.gridy++;
        gbagSettings.setConstraints(chbxDisableLicensePopupNotifications, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.insets = new Insets(10, 10, 0, 0);
        gbagSettings.setConstraints(jlbPrivacy, gbcSettings);
        gbcSettings.gridy++;
        gbcSettings.gridwidth = 3;
        gbcSettings.weightx = 1.0;
        // Only the last row has vertical weight, so all extra height falls below the feedback
        // button and the rows stay packed at the top.
        gbcSettings.weighty = 1.0;
        gbcSettings.insets = new Insets(5, 30, 0, 0);
        gbagSettings.setConstraints(btnCustomerFeedbackOptions, gbcSettings);

        // Constraints are already registered on the layout, so the order of these add calls does
        // not change placement.
        JPanel jpnSettings = new JPanel(gbagSettings);
        jpnSettings.add(jlbCheck);
        jpnSettings.add(jlbYouCan);
        jpnSettings.add(jrbManually);
        jpnSettings.add(jrbContext);
        jpnSettings.add(jpnAutoCheckPanel);
        jpnSettings.add(jlbNextCFU);
        jpnSettings.add(jlbDownload);
        jpnSettings.add(jlbYouCanFind);
        jpnSettings.add(jlbFolder);
        jpnSettings.add(jtfDownloadLocation);
        jpnSettings.add(btnBrowse);
        jpnSettings.add(jlbNotifications);
        jpnSettings.add(chbxDisableUpdatePopupNotifications);
        jpnSettings.add(chbxDisableLicensePopupNotifications);
        jpnSettings.add(jlbPrivacy);
        jpnSettings.add(btnCustomerFeedbackOptions);
        jpnSettings.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Save / Cancel buttons
        JPanel jpnBtnSaveCancel = new JPanel();
        jpnBtnSaveCancel.add(btnSave);
        jpnBtnSaveCancel.add(btnCancel);

        JPanel jpnBottom = new JPanel(new BorderLayout());
        // EAST keeps Save and Cancel at the right edge of the bottom strip.
        jpnBottom.add(jpnBtnSaveCancel, BorderLayout.EAST);

        setLayout(new BorderLayout());

        add(jlbSettings, BorderLayout.NORTH);
        add(jpnSettings, BorderLayout.CENTER);
        add(jpnBottom, BorderLayout.SOUTH);
    }

    /**
     * Used for manual and context modes: greys out the label and shows the unknown-date text.
     */
    private void updateJlbNextCFU()
    {
        jlbNextCFU.setEnabled(false);
        jlbNextCFU.setText(strNextCFU + " " + strNextCFUDateUnknown);
    }

    /**
     * Enables the label and shows the date SumTimer plans for the given frequency, formatted with
     * Common's date-time format.
     */
    private void updateJlbNextCFU(ECFUAutoMode mode)
    {
        jlbNextCFU.setEnabled(true);
        jlbNextCFU.setText(strNextCFU + " " + Common.getDateTimeFormat().format(SumTimer.getInstance().getNextPlanningCFUDate(mode).getTime()));
    }
}
