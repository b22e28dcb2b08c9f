/*
 * Counts tab visits and user actions in one process-wide instance, with a separate method to bump
 * each of the thirteen counters. dumpCollectedStatistics writes all the counters as a text file
 * under /tmp, grouped into [features] and [actions] sections. It then starts a helper program
 * chosen by platform and passes it that file. Nothing in this class resets the counters, so each
 * dump reports totals since the class was loaded.
 */
package com.intel.ism.core;

import com.intel.ism.gui.Common;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;

/**
 * Provides methods to collect usage statistics.
 *
 */
public class UsageStatisticsManager {
    
    /**
     * Created once in the static block. The private constructor keeps other code from making a
     * second instance.
     */
    private static final UsageStatisticsManager defaultUsageStatistics;
    
    private int tabUpdates;
    private int tabLicenses;
    private int tabNews;
    private int tabHistory;
    private int tabSettings;
    private int actionDownload;
    private int actionPause;
    private int actionResume;
    private int actionCancelDownload;
    private int actionInstall;
    private int actionRenew;
    private int actionActivate;
    private int actionRefresh;

    static 
    {
        defaultUsageStatistics = new UsageStatisticsManager();
    }
    
    /**
     * Setting every counter to zero here matches Java's default value for int fields.
     */
    private UsageStatisticsManager() 
    {
        tabUpdates = 0;
        tabLicenses = 0;
        tabNews = 0;
        tabHistory = 0;
        tabSettings = 0;
        actionDownload = 0;
        actionPause = 0;
        actionResume = 0;
        actionCancelDownload = 0;
        actionInstall = 0;
        actionRenew = 0;
        actionActivate = 0;
        actionRefresh = 0;
    }
    
    public static UsageStatisticsManager getInstance()
    {
        return defaultUsageStatistics;
    }
    
    public void increaseActionActivate()
    {
        actionActivate++;
    }
    
    public void increaseActionCancelDownload()
    {
        actionCancelDownload++;
    }
    
    public void increaseActionDownload()
    {
        actionDownload++;
    }
    
    public void increaseActionInstall()
    {
        actionInstall++;
    }
    
    public void increaseActionPause()
    {
        actionPause++;
    }
    
    public void increaseActionRefresh()
    {
        actionRefresh++;
    }
    
    public void increaseActionRenew()
    {
        actionRenew++;
    }
    
    public void increaseActionResume()
    {
        actionResume++;
    }
    
    public void increaseTabHistory()
    {
        tabHistory++;
    }
    
    public void increaseTabLicenses()
    {
        tabLicenses++;
    }
    
    public void increaseTabNews()
    {
        tabNews++;
    }
    
    public void increaseTabSettings()
    {
        tabSettings++;
    }
    
    public void increaseTabUpdates()
    {
        tabUpdates++;
    }
    
    public void dumpCollectedStatistics()
    {
        // One file per user name. Each call replaces the previous dump.
        String statFile = "/tmp/intel.ism.usagestat." + System.getProperty("user.name");
        
        File file = new File(statFile);
        
        try
        {
            // The parent of this path is /tmp, which normally exists already, so mkdirs just
            // returns false. Its result is not checked, and a missing directory surfaces later as
            // an IOException in the outer catch.
            if (file.getParent() != null)
            {
                new File(file.getParent()).mkdirs();
            }
            
            // Whatever stands at the shared path, a link included, is removed, and the file is
            // created only if the path is still free, so the writer never follows a link.
            Files.deleteIfExists(file.toPath());
            // CREATE_NEW throws FileAlreadyExistsException, an IOException, if a file appears
            // between the delete and this call. The outer catch then logs it, and the helper is
            // not started.
            BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardOpenOption.CREATE_NEW);
            
            // Each counter becomes a key=value line. For example, tabUpdates equal to 3 is written
            // as "tab.updates=3".
            out.write("[features]\n");
            out.write("tab.updates=" + tabUpdates +    "\n");
            out.write("tab.licenses=" + tabLicenses +   "\n");
            out.write("tab.news=" + tabNews +       "\n");
            out.write("tab.history=" + tabHistory +    "\n");
            out.write("tab.settings=" + tabSettings +   "\n");
            
            out.write("[actions]\n");
            out.write("update.download=" + actionDownload +        "\n");
            out.write("update.pause=" + actionPause +           "\n");
            out.write("update.resume=" + actionResume +          "\n");
            out.write("update.cancel=" + actionCancelDownload +  "\n");
            out.write("update.install=" + actionInstall +         "\n");
            out.write("license.renew=" + actionRenew +           "\n");
            out.write("license.activate=" + actionActivate +   "\n");
            out.write("ism.refresh=" + actionRefresh +     "\n");
            
            
            // Closing flushes the buffered text, which must happen before the helper starts so
            // that it reads the whole file.
            out.close();
            
            // The helper gets "-p ism-<version> -t i -e usage_info -m
            // /tmp/intel.ism.usagestat.<user>".
            String remotemon = "";
            // Every helper path below is built by appending a bin subdirectory to this base path.
            String path_to_jar = ApplicationManager.getInstance().getPathToJar();
            
            if (Common.isMac())
            {
                remotemon = path_to_jar + "/bin/universal_mac10/intelremotemon";
            }
            else
            {
                // Tools.getArch returns only IA32 or INTEL64, so on systems other than Mac one of
                // these two cases always sets remotemon.
                switch (Tools.getArch())
                {
                    case IA32:
                        remotemon = path_to_jar + "/bin/ia32/intelremotemon";
                        break;
                    case INTEL64:
                        remotemon = path_to_jar + "/bin/intel64/intelremotemon";
                        break;
                }
            }
            
            if (!remotemon.isEmpty())
            {
                try
                {
                    // With an argument array, each element reaches the helper unchanged without
                    // shell splitting, so a statFile containing spaces still arrives as one
                    // argument. exec only starts the process, and this method returns without
                    // waiting for it.
                    Runtime.getRuntime().exec(new String[] {remotemon, "-p", "ism-" + ApplicationManager.getInstance().getAppVersion(),
                            "-t", "i", "-e", "usage_info", "-m", statFile});
                }
                catch (IOException ex)
                {
                    // A failed launch is only logged as a warning, and the statistics file stays
                    // in /tmp.
                    SumLogger.logger.log(Level.WARNING, "dumpCollectedStatistics(): {0}", ex.toString());
                }
            }
            
        }
        catch (IOException ex)
        {
            // Any failure to delete, create or write the file ends up here, and the helper is
            // never started.
            SumLogger.logger.log(Level.INFO, "dumpCollectedStatistics(): cannot create output file ({0})", statFile);
        }
    }
}
