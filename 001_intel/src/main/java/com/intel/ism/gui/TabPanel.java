package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.UsageStatisticsManager;

import java.awt.ComponentOrientation;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabPanel extends JTabbedPane {

    private static TabPanel tabPanel;

    public static synchronized TabPanel getInstance() {
        if (tabPanel == null) {
            tabPanel = new TabPanel();
        }
        return tabPanel;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private TabPanel() {
        super(SwingConstants.LEFT);
        setUI(new AlignedTabbedPaneUI());
        setTabPlacement(SwingConstants.LEFT);
        setFocusable(false);
        this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // count tab opens for statistical purposes
                int selectedIdx = getSelectedIndex();
                switch (selectedIdx) {
                    case 0:
                        UsageStatisticsManager.getInstance().increaseTabUpdates();
                        break;
                    case 1:
                        UsageStatisticsManager.getInstance().increaseTabLicenses();
                        break;
                    case 2:
                        UsageStatisticsManager.getInstance().increaseTabNews();
                        break;
                    case 4:
                        UsageStatisticsManager.getInstance().increaseTabHistory();
                        break;
                    case 5:
                        UsageStatisticsManager.getInstance().increaseTabSettings();
                        break;
                    default:
                        break;
                }
            }
        });
        this.addTab(Resources.getInstance().getTabNameDownloads() + " (0)", SumImages.imgDownloadTab, TabUpdatesAndDownloads.getInstance());
        this.addTab(Resources.getInstance().getTabNameActivations() + " (0)", SumImages.imgActivationTab, TabLicenses.getInstance());
        this.addTab(Resources.getInstance().getTabNameMessages() + " (0)", SumImages.imgMessagesTab, TabMessages.getInstance());
        this.addTab("", null);
        setEnabledAt(3, false);
        this.addTab(Resources.getInstance().getTabNameHistory(), SumImages.imgHistoryTab, TabHistory.getInstance());
        this.addTab(Resources.getInstance().getTabNameSettings(), SumImages.imgSettingsTab, TabSettings.getInstance());
    }

    public void setUpdatesAndDownloadsTabTitle(String count) {
        this.setTitleAt(0, Resources.getInstance().getTabNameDownloads() + " (" + count + ")");
    }

    public void setActivationsTabTitle(String count) {
        this.setTitleAt(1, Resources.getInstance().getTabNameActivations() + " (" + count + ")");
    }

    public void setMessagesTabTitle(String count) {
        this.setTitleAt(2, Resources.getInstance().getTabNameMessages() + " (" + count + ")");
    }
}
