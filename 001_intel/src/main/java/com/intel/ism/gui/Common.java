package com.intel.ism.gui;

import com.intel.ism.core.Resources;
import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.core.data.Update;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.treetable.DataTree;
import com.intel.ism.gui.treetable.TreeTable;
import com.intel.ism.gui.treetable.TreeTableInterface;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This class contains GUI common functions
 */
public final class Common
{
    //region FileSystemError Definition
    public enum EFileSystemError
    {
        ERR_OK,
        ERR_NOT_ENOUGH_SPACE,
        ERR_DIR_IS_NOT_WRITABLE,
        ERR_CANNOT_CREATE_DIR
    }
    //endregion

    /**
     * Returns date and time format used in application.
     */
    public static DateFormat getDateTimeFormat()
    {
        return getDateTimeFormat(Locale.getDefault());
    }

    /**
     * Returns date and time format used in application.
     */
    public static DateFormat getDateTimeFormat(Locale locale)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
    }

    /**
     * Returns date format used in application.
     */
    public static DateFormat getDateFormat()
    {
        return getDateFormat(Locale.getDefault());
    }

    /**
     * Returns date format used in application.
     */
    public static DateFormat getDateFormat(Locale locale)
    {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

    private Common()
    {
        throw new AssertionError();
    }

    /**
     * Read once at class load and lower-cased, so "Linux" or "Mac OS X" match the lower-case
     * checks below.
     */
    private static String osName = System.getProperty("os.name").toLowerCase();

    public static boolean isLinux()
    {
        if (osName.contains("linux"))
        {
            return true;
        }
        return false;
    }

    public static boolean isMac()
    {
        if (osName.contains("mac"))
        {
            return true;
        }
        return false;
    }

    /**
     * Opens specified URL in a browser.
     *
     * @param url URL to be opened
     */
    static public void openBrowser(String url)
    {
        Runtime rt = Runtime.getRuntime();
        try
        {
            // On any other platform nothing is opened and nothing is logged.
            if (isLinux())
            {
                String[] browsers =
                {
                    "firefox", "epiphany", "mozilla", "konqueror", "netscape", "opera", "links", "lynx"
                };

                // URL is passed as positional parameter $1 so the shell does not interpret it
                StringBuilder cmd = new StringBuilder();
                for (int i = 0; i < browsers.length; i++)
                {
                    // Builds a fallback chain such as firefox "$1"  || epiphany "$1" ... so each
                    // browser runs only if the one before it could not start or exited non-zero.
                    cmd.append((i == 0 ? "" : " || ")).append(browsers[i]).append(" \"$1\" ");
                }

                // The extra "sh" becomes $0 of the script, which puts url into $1.
                rt.exec(new String[]
                {
                    "sh", "-c", cmd.toString(), "sh", url
                });
            }
            else if (isMac())
            {
                rt.exec(new String[]
                {
                    "open", url
                });
            }
        }
        catch (Exception ex)
        {
            // A failure to start the process is only logged; the caller gets no signal that
            // nothing was opened.
            SumLogger.logger.log(Level.SEVERE, "Exception in open browser: {0}\nStacktrace:\n{1}", new Object[]
            {
                ex, Arrays.toString(ex.getStackTrace())
            });
        }
    }

    /**
     * Performing checking of default download directory.
     * If directory does not exist, trying to create it with parent directories (if it requires).
     * If directory is not writable, returning error.
     * Calculates needed spacing for download updates and checking how many space is available on drive.
     *
     * @param curUpdateSpace Needed space for selected update.
     * @return EFileSystemError value.
     */
    public static EFileSystemError checkDownloadDirectory(float curUpdateSpace)
    {
        String msg;

        //checking is directory exists
        String location = Settings.defaultSettings.getDefaultDownloadLocation();
        File downloadLocation = new File(location);
        // Each failure branch shows its own error dialog before returning, so callers only need to
        // act on the returned value.
        if (!downloadLocation.exists())
        {
            //trying to create directory
            if (!downloadLocation.mkdirs()) //mkdirs -- create directory with parent paths.
            {
                msg = String.format(Resources.getInstance().getBundle().getString("message_cannot_create_dir"), Settings.defaultSettings.getDefaultDownloadLocation());
                JOptionPane.showMessageDialog(Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
                return EFileSystemError.ERR_CANNOT_CREATE_DIR;
            }
        }

        //is directory writable
        if (!downloadLocation.canWrite())
        {
            msg = String.format(Resources.getInstance().getBundle().getString("message_directory_is_not_writable"), Settings.defaultSettings.getDefaultDownloadLocation());
            JOptionPane.showMessageDialog(Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
            return EFileSystemError.ERR_DIR_IS_NOT_WRITABLE;
        }

        //calculate needed spacing on disk
        float neededSpace = curUpdateSpace;

        UpdatesAndDownloads updateAndDownloads = new UpdatesAndDownloads();
        //if update just downloading
        List<Update> downloads = updateAndDownloads.getUpdatesAndDownloadsList();
        // Updates still downloading keep claiming disk space, so their sizes are added to the one
        // being requested.
        for (Update u : downloads)
        {
            if (u.getUpdateDownloadStatus() == Update.UpdateDownload.Downloading)
            {
                // Sizes are compared against usable space in KB, so curUpdateSpace and
                // getDownloadSize are treated as KB. For example, 2147483648 usable bytes give
                // 2097152 KB.
                neededSpace += u.getDownloadSize();
            }
        }

        //calculating available space on disk (in KB).
        float freeSpace = new File(location).getUsableSpace() / 1024F; // in KB

        //checking are we have enough space to download updates
        if (neededSpace > freeSpace)
        {
            msg = String.format(Resources.getInstance().getNoEnoughSpaceMessage(), Settings.defaultSettings.getDefaultDownloadLocation());
            JOptionPane.showMessageDialog(Gui.getInstance(), msg, Resources.getInstance().getProductName(), JOptionPane.ERROR_MESSAGE);
            return EFileSystemError.ERR_NOT_ENOUGH_SPACE;
        }

        return EFileSystemError.ERR_OK;
    }

    /**
     * Fits columns with width.
     *
     * @param treeTable Instance of TreeTable object.
     * @param columns Array of columns' indexes.
     */
    public static void fitColumnsWidth(TreeTable treeTable, int[] columns)
    {
        // Each listed column gets the widest JLabel preferred width, floored at 50, plus 30
        // pixels. Labels of 120 give 150; no labels or narrower ones give 80.
        int rowCount = treeTable.getTree().getRowCount();
        for (int col : columns)
        {
            int width = 10;
            int maxWidth = 50;

            for (int row = 0; row < rowCount; row++)
            {
                // getPathForRow is only evaluated for the tree column, where group rows are
                // skipped; other columns measure every row.
                if ((treeTable.getColumnClass(col) != TreeTableInterface.class) || !(treeTable.getTree().getPathForRow(row).getLastPathComponent() instanceof DataTree.Group))
                {
                    if (treeTable.getValueAt(row, col) instanceof JLabel)
                    {
                        width = ((JLabel) treeTable.getValueAt(row, col)).getPreferredSize().width;
                        if (width > maxWidth)
                        {
                            maxWidth = width;
                        }
                    }
                }
            }
            treeTable.getColumnModel().getColumn(col).setPreferredWidth(maxWidth + 30);
        }
    }
}
