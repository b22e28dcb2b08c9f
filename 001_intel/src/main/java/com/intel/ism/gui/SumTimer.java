/*
 * Plans one automatic check for updates at a future time. When the check mode is AUTO, updateTimer
 * computes a date one day, week or month from now, cancels any earlier timer and schedules a
 * SumTimerTask for that date. The task starts a check through the bottom panel unless one is
 * already running, then cancels its own timer. The planned date is kept for
 * getNextScheduledCFUDate, which returns null until updateTimer has planned one.
 */
package com.intel.ism.gui;

import com.intel.ism.core.Settings;
import com.intel.ism.core.SumLogger;
import com.intel.ism.gui.controllers.ApplicationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class SumTimer
{
    private static SumTimer sumTimer;
    private Timer timer;
    /**
     * Set only by updateTimer in AUTO mode; other modes leave the last value, or null, in place.
     */
    private Calendar nextScheduledCFUDate = null;
    
    private SumTimer()
    {
        
    }
    
    public static synchronized SumTimer getInstance()
    {
        if (sumTimer == null)
        {
            sumTimer = new SumTimer();
        }
        return sumTimer;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }    
    
    public class SumTimerTask extends TimerTask
    {           
        @Override
        public void run() 
        {     
            // A check that is already running is not started a second time, but the timer is
            // cancelled in both cases.
            if (!ApplicationManager.getInstance().isCheckForUpdatesRunning())
            {
                SumLogger.logger.info("sum timer task: running check-for-updates...");
                PanelBottom.getInstance().btnCheckForUpdatesClick();
            }
            
            // Cancelling ends the timer's background thread after this single run, so a later
            // check needs another updateTimer call.
            if (timer != null)
            {
                timer.cancel();
            }            
        }
    }
    
    public void updateTimer()
    {
        Settings.ECFUMode CFUmode = Settings.defaultSettings.getCheckingForUpdateMode();
        		
	// In any mode other than AUTO nothing is planned, and an existing timer is left running.
	if(CFUmode != Settings.ECFUMode.AUTO)
        {
            return;
        }        
                   
        nextScheduledCFUDate = getNextPlanningCFUDate();
        
        // A timer still pending from an earlier call is dropped, so only the new date is planned.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();        
        timer.schedule(new SumTimerTask(), nextScheduledCFUDate.getTime());
    }

    private Calendar getNextPlanningCFUDate()
    {       
        return getNextPlanningCFUDate(Settings.defaultSettings.getCheckingForUpdateAutoMode());
    }
    
    /**
     * Counts from the current time; Calendar.add keeps the time of day and clamps the day of
     * month, so 31 January plus one month gives the last day of February.
     */
    public Calendar getNextPlanningCFUDate(Settings.ECFUAutoMode mode)
    {       
        Calendar calNext = Calendar.getInstance();
        calNext.setTime(new Date());      
        
        switch (mode)
        {
            case EVERYDAY:
                // Adding to DAY_OF_WEEK moves the date by whole days, rolling into the next week
                // or month as needed.
                calNext.add(Calendar.DAY_OF_WEEK, 1);
                SumLogger.logger.info("getNextCFUDate(): updating timer schedule: + 1 day from now");
                break;
            case EVERYWEEK:
                calNext.add(Calendar.WEEK_OF_MONTH, 1);
                SumLogger.logger.info("getNextCFUDate(): updating timer schedule: + 1 week from now");
                break;
            default: // in any other case use "every month" interval
                 calNext.add(Calendar.MONTH, 1);                 
                 SumLogger.logger.info("getNextCFUDate(): updating timer schedule: + 1 month from now");
                 break;
        }    
        
        return calNext;
    }

    public Calendar getNextScheduledCFUDate()
    {
        return nextScheduledCFUDate;
    }        
}
