/*
 * Holds every GUI image as a shared static ImageIcon, loaded from the classpath once when the
 * class is first used. PanelTop, for example, reads its header images from here. The class carries
 * only constants and cannot be instantiated.
 */
package com.intel.ism.gui;

import javax.swing.ImageIcon;

/**
 * Contains all images used in the GUI
 */
public final class SumImages {

    /**
     * Each path starts with a slash, so it resolves from the classpath root rather than from this
     * package. getResource returns null for a missing file, and ImageIcon cannot load from that
     * null, so the failure shows up while the class initializes, before any field can be read.
     */
    public static final ImageIcon imgWarn = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/warn.png"));
    public static final ImageIcon imgInfo = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/info.png"));
    /**
     * imgTopHeaderBg, imgLeftTopHeader, imgHeaderText and imgIntelLogo feed PanelTop. There the
     * background is stretched to the header width, the text and logo are drawn over it, and the
     * left arc sits in its own label.
     */
    public static final ImageIcon imgTopHeaderBg = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/top_hdr_background.png"));
    public static final ImageIcon imgLeftTopHeader = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/top_hdr_left_arc_icon.png"));
    public static final ImageIcon imgHeaderText = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/top_hdr_text.png"));
    public static final ImageIcon imgAppIcon32x32 = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/app_icon_32x32.png"));
    public static final ImageIcon imgIntelLogo = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/top_hdr_intel_logo.png"));
    /**
     * Each constant is one shared instance, so a change made to an icon, such as through setImage,
     * shows wherever that icon is used.
     */
    public static final ImageIcon imgDownloadTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_downloads_icon.png"));
    public static final ImageIcon imgMessagesTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_messages_icon.png"));
    public static final ImageIcon imgActivationTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_activation_icon.png"));
    public static final ImageIcon imgUpdatesTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_updates_icon.png"));
    public static final ImageIcon imgHistoryTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_history_icon.png"));
    public static final ImageIcon imgSettingsTab = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/tab_settings_icon.png"));
    public static final ImageIcon imgPauseButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_pause.png"));
    public static final ImageIcon imgCancelButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_cancel.png"));
    public static final ImageIcon imgResumeButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_resume.png"));
    public static final ImageIcon imgStartButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_start.png"));
    public static final ImageIcon imgInfoButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_info.png"));
    public static final ImageIcon imgInstallButton = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_download_install.png"));
    public static final ImageIcon imgMarkAsRead = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_mark_as_read.png"));
    public static final ImageIcon imgMarkAsUnread = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_mark_as_unread.png"));
    public static final ImageIcon imgMoveToHistory = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/btn_move_to_history.png"));
    public static final ImageIcon imgStatusLicense = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/status_license.png"));
    public static final ImageIcon imgStatusMsgRead = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/status_msg_read.png"));
    public static final ImageIcon imgStatusMsgUnread = new ImageIcon(SumImages.class.getResource("/com/intel/ism/gui/icons/status_msg_unread.png"));

    /**
     * Private constructor to prevent class instantiation from outside
     */
    private SumImages() {
        // Throwing AssertionError also stops instantiation through reflection, which can reach a
        // private constructor.
        throw new AssertionError();
    }
}
