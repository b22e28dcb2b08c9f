/*
 * Builds a two-level Swing tree for one kind of data: a hidden root, one Group per package name,
 * and leaf nodes that wrap updates, license messages or marketing messages. The class passed to
 * the constructor chooses which list is loaded. Each leaf prebuilds the labels, progress bar and
 * buttons that callers fetch through getters. Many of these labels override getForeground, getFont
 * or getText, so what they show follows the wrapped data's current state whenever Swing asks, not
 * just its state at construction. getTreePathForUpdateByGuid and getListOfUpdates walk the tree
 * depth-first from root.
 */
package com.intel.ism.gui.treetable;

import com.intel.ism.core.Resources;
import com.intel.ism.core.data.LicenseMessage;
import com.intel.ism.core.data.Update;
import com.intel.ism.core.objects.LicenseMessageData;
import com.intel.ism.core.objects.LicenseMessages;
import com.intel.ism.core.objects.MarketingMessageData;
import com.intel.ism.core.objects.MarketingMessages;
import com.intel.ism.core.objects.UpdatesAndDownloads;
import com.intel.ism.gui.SumImages;
import com.intel.ism.gui.controllers.FontManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DataTree 
{
    /**
     * Unnamed container whose direct children are only Group nodes. getGroupByName relies on that
     * when it casts each child.
     */
    private Group root = new Group("root");

    /**
     * Any class other than the three checked leaves root without children, and getLeafCount then
     * reports 0.
     */
    public DataTree(Class ctype)
    {
        if(ctype == Update.class){
            List<Update> list = new UpdatesAndDownloads().getUpdatesAndDownloadsList();
            for(Update u : list){
                // Groups are found by linear search on name, so they appear in the order their
                // package name is first met in the list.
                Group g_item = getGroupByName(u.getPackageName());
                if(g_item == null){
                    g_item = new Group(u.getPackageName());
                    root.add(g_item);
                }
                ItemUpdate u_item = new ItemUpdate(u);
                
                // A BUNDLE is inserted at index 0 so it sits above its parts. For example, parts A
                // and B followed by bundle X give the order X, A, B; if several bundles share a
                // group, the last one added comes first.
                if(u.getUpdateType().equals(Update.EUpdateType.BUNDLE)){
                    g_item.insert(u_item, 0);
                }
                else{
                    g_item.add(u_item);
                }
            }
        }
        else if(ctype == LicenseMessageData.class){
            List<LicenseMessageData> list = new LicenseMessages().getMessagesList();
            for(LicenseMessageData lmsg : list){
                Group g_item = getGroupByName(lmsg.getPackageName());
                if(g_item == null){
                    g_item = new Group(lmsg.getPackageName());
                    root.add(g_item);
                }
                ItemLicense l_item = new ItemLicense(lmsg);
                g_item.add(l_item);
            }
        }
        else if(ctype == MarketingMessageData.class){
            List<MarketingMessageData> list = new MarketingMessages().getMarketingMessagesList();
            for(MarketingMessageData mmsg : list){
                Group g_item = getGroupByName(mmsg.getPackageName());
                if(g_item == null){
                    g_item = new Group(mmsg.getPackageName());
                    root.add(g_item);
                }
                ItemNews n_item = new ItemNews(mmsg);
                g_item.add(n_item);
            }
        }
    }
    
    public Group getRoot()
    {
        return root;
    }
    
    /**
     * Compares names with equals against each direct child of root and returns the first match, or
     * null when none exists.
     */
    private Group getGroupByName(String name)
    {
        int c_count = root.getChildCount();
        for(int i=0; i<c_count; i++){
            Group g = (Group)root.getChildAt(i);
            if(g.getName().equals(name))
                return g;
        }
        return null;
    }
    
    public TreePath getTreePathForUpdateByGuid(String guid)
    {
        // depthFirstEnumeration visits nodes in postorder, leaves before their group. The first
        // update whose product guid matches gives a path root, group, item; no match gives null.
        Enumeration t_enum = root.depthFirstEnumeration();
        while(t_enum.hasMoreElements()){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)t_enum.nextElement();
            if(node instanceof ItemUpdate){
                Update update = ((ItemUpdate)node).getUpdate();
                if(update.getProductGuid().equals(guid))
                    return new TreePath(node.getPath());
            }
        }
        
        return null;
    }
    
    public List<Update> getListOfUpdates()
    {
        // The list follows tree order: groups in creation order, and within a group the bundle
        // first, then its parts.
        Enumeration t_enum = root.depthFirstEnumeration();
        List<Update> list = new ArrayList<Update>();
        while(t_enum.hasMoreElements()){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)t_enum.nextElement();
            if(node instanceof ItemUpdate){
                list.add(((ItemUpdate)node).getUpdate());
            }
        }
        
        return list;
    }
    
    public int getLeafCount()
    {
        // A childless root is itself a leaf and DefaultMutableTreeNode would count it as 1, so an
        // empty tree is reported as 0. One group holding 3 items gives 3.
        return !root.isLeaf() ? root.getLeafCount() : 0;
    }
    
    /**
     * Package heading node. Its name is fixed at construction and is also its toString text.
     */
    public class Group extends DefaultMutableTreeNode
    {
        private String name;
        private JLabel jlbTitle;
        
        public Group(String name)
        {
            this.name = name;
            // The overrides make the label always dark blue with FontManager's current plain font,
            // so setForeground or setFont on it have no visible effect.
            jlbTitle = new JLabel(name){
                @Override
                public Color getForeground() {
                    //set title color to dark-blue manually                    
                    return new Color(45,75,190);
                }
                
                @Override
                public Font getFont() {
                    return FontManager.getPlainFont();
                }
            };
            jlbTitle.setToolTipText(name);
        }
        
        public void setJlbTitle(JLabel jlbTitle)
        {
            this.jlbTitle = jlbTitle;
        }
        
        public JLabel getJlbTitle()
        {
            return this.jlbTitle;
        }
        
        public String getName()
        {
            return this.name;
        }
        
        @Override
        public String toString()
        {
            return getName();
        }
    }
    
    /**
     * Row for one update. It keeps the Update object and queries it again for colours, status text
     * and the progress bar's availability.
     */
    public class ItemUpdate extends DefaultMutableTreeNode
    {
        private Update update;
        
        private JPanel jpnlButtons;
        private JLabel jlbUpdateName;
        private JLabel jlbPublishedDate;
        private JLabel jlbDownloadSize;
        private JLabel jlbDownloadStatus;
        private JProgressBar jprbrProgress;
        private JLabel jlbDownloadSpeed;
        
        private JButton btnPause;
        private JButton btnStartResume;
        private JButton btnCancel;
        private JButton btnInstall;
        private JButton btnInfo;
        
        public ItemUpdate(Update update)
        {
            this.update = update;
            
            // Parts of a bundle are indented by four spaces so they read as children of the bundle
            // row placed above them. toString still uses the plain title.
            String uTitle = update.getUpdateType().equals(Update.EUpdateType.PART_OF_BUNDLE) ? "    " + update.getTitle() : update.getTitle();
                        
            // Colour is evaluated on every call, so a change in getIsAllowToDownload greys or
            // restores the row without rebuilding the node.
            jlbUpdateName = new JLabel(uTitle){
                @Override
                public Color getForeground() {
                    //update name is gray if an update is unavailable
                    if(!update.getIsAllowToDownload()){
                        return Color.GRAY;
                    }
                    else{
                        return Color.BLACK;
                    }
                }
            };
            
            jlbPublishedDate = new JLabel(update.getPublishedDateStr()){
                @Override
                public Color getForeground() {
                    //update date is gray if an update is unavailable
                    if(!update.getIsAllowToDownload()){
                        return Color.GRAY;
                    }
                    else{
                        return Color.BLACK;
                    }
                }
            };
            jlbDownloadSize = new JLabel(update.getDownloadSizeStr()){
                @Override
                public Color getForeground() {
                    //update size is gray if an update is unavailable
                    if(!update.getIsAllowToDownload()){
                        return Color.GRAY;
                    }
                    else{
                        return Color.BLACK;
                    }
                }
            };
            
            // Text is worked out on every call: the "unavailable" string when downloading is not
            // allowed, otherwise the update's own status string.
            jlbDownloadStatus = new JLabel(){
                @Override
                public String getText(){
                    if(!update.getIsAllowToDownload()){
                        return Resources.getInstance().getBundle().getString("status_unavailable");
                    }
                    else{
                        return update.getUpdateDownloadStatusString();
                    }
                }
                
                @Override
                public Color getForeground() {
                    //status is gray if an update is unavailable
                    if(!update.getIsAllowToDownload()){
                        return Color.GRAY;
                    }
                    else{
                        return Color.BLACK;
                    }
                }
            };
            
            jlbDownloadSpeed = new JLabel();
            // Range 0 to 100. It is seeded from the update's progress here only, so later progress
            // has to be set on the bar returned by getProgressBar.
            jprbrProgress = new JProgressBar(0, 100);
            //accessible names carry the update id
            jprbrProgress.getAccessibleContext().setAccessibleName("progressBar" + update.getId());
            jprbrProgress.setValue(update.getDownloadProgress());
            
            // Left-aligned flow with 1-pixel gaps. The buttons are created below but not added to
            // this panel here.
            jpnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
            btnPause = new JButton(SumImages.imgPauseButton);
            btnStartResume = new JButton(SumImages.imgResumeButton);
            btnCancel = new JButton(SumImages.imgCancelButton);
            btnInstall = new JButton(SumImages.imgInstallButton);
            btnInfo = new JButton(SumImages.imgInfoButton);

            // Each accessible name ends with the update id, so buttons of different rows can be
            // told apart.
            btnStartResume.getAccessibleContext().setAccessibleName("btnStartResume" + update.getId());
            btnPause.getAccessibleContext().setAccessibleName("btnPause" + update.getId());
            btnCancel.getAccessibleContext().setAccessibleName("btnCancel" + update.getId());
            btnInfo.getAccessibleContext().setAccessibleName("btnInfo" + update.getId());
            btnInstall.getAccessibleContext().setAccessibleName("btnInstall" + update.getId());
            
            btnStartResume.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_start"));
            btnPause.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_pause"));
            btnCancel.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_stop"));
            btnInfo.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_info"));
            btnInstall.setToolTipText(Resources.getInstance().getBundle().getString("tab_downloads_popup_item_install"));
            
            // Preferred size equals the icon's size, so each button is sized to its image.
            btnPause.setPreferredSize(new Dimension(SumImages.imgPauseButton.getIconWidth(), SumImages.imgPauseButton.getIconHeight()));
            
            btnStartResume.setPreferredSize(new Dimension(SumImages.imgResumeButton.getIconWidth(), SumImages.imgResumeButton.getIconHeight()));
            
            btnCancel.setPreferredSize(new Dimension(SumImages.imgCancelButton.getIconWidth(), SumImages.imgCancelButton.getIconHeight()));
            
            btnInstall.setPreferredSize(new Dimension(SumImages.imgInstallButton.getIconWidth(), SumImages.imgInstallButton.getIconHeight()));
            
            btnInfo.setPreferredSize(new Dimension(SumImages.imgInfoButton.getIconWidth(), SumImages.imgInfoButton.getIconHeight()));
        }
        
        public void setBtnPanel(JPanel panel)
        {
            jpnlButtons = panel;
        }
        
        public JPanel getBtnPanel()
        {
            return this.jpnlButtons;
        }
        
        public void setJlbUpdateName(JLabel name)
        {
            jlbUpdateName = name;
        }
        
        public JLabel getJlbUpdateName()
        {
            return this.jlbUpdateName;
        }
        
        public void setJlbPublishedDate(JLabel date)
        {
            jlbPublishedDate = date;
        }
        
        public JLabel getJlbPublishedDate()
        {
            return this.jlbPublishedDate;
        }
        
        public void setJlbDownloadSize(JLabel size)
        {
            jlbDownloadSize = size;
        }
        
        public JLabel getJlbDownloadSize()
        {
            return this.jlbDownloadSize;
        }
        
        public void setJlbDownloadStatus(JLabel status)
        {
            jlbDownloadStatus = status;
        }
        
        public void setDownloadStatusText(String status)
        {
            jlbDownloadStatus.setText(status);
        }
        
        public JLabel getJlbDownloadStatus()
        {
            return this.jlbDownloadStatus;
        }
        
        public void setProgressBar(JProgressBar progress)
        {
            jprbrProgress = progress;
        }
        
        /**
         * Returns null whenever the update may not be downloaded, so callers must check before
         * using the bar.
         */
        public JProgressBar getProgressBar()
        {
            if(update.getIsAllowToDownload()){
                return this.jprbrProgress;
            }
            else{
                return null;
            }
        }
        
        public void setJlbDownloadSpeed(JLabel speed)
        {
            jlbDownloadSpeed = speed;
        }
        
        public void setDownloadSpeedText(String speed)
        {
            jlbDownloadSpeed.setText(speed);
        } 
        
        public JLabel getJlbDownloadSpeed()
        {
            return this.jlbDownloadSpeed;
        }

        public JButton getBtnStartResume()
        {
            return this.btnStartResume;
        }

        public JButton getBtnCancel()
        {
            return this.btnCancel;
        }

        public JButton getBtnPause()
        {
            return this.btnPause;
        }

        public JButton getBtnInstall()
        {
            return this.btnInstall;
        }

        public JButton getBtnInfo()
        {
            return this.btnInfo;
        }
        
        public Update getUpdate()
        {
            return update;
        }
        
        @Override
        public String toString()
        {
            return update.getTitle();
        }
    }
    
    /**
     * Row for one license message. Title and status labels re-read type and status on every call,
     * while the action and activation links are fixed at construction.
     */
    public class ItemLicense extends DefaultMutableTreeNode
    {
        LicenseMessageData lmd;
        
        private JLabel jlbTitle;
        private JLabel jlbStatus;
        private JLabel jlbAction;
        private JLabel jlbActivation;
        
        public ItemLicense(LicenseMessageData lm)
        {
            lmd = lm;
            
            // Grey when the message type is Unknown. Bold for Expired, ExpiredMoreThanAYearAgo and
            // Warning, plain otherwise.
            jlbTitle = new JLabel(lm.getTitle()){
                @Override
                public Color getForeground() {
                    //message name is gray if type is unknown, black otherwise
                    if(lm.getMessageType() == LicenseMessage.EMessageType.Unknown){
                        return Color.GRAY;
                    }
                    else{
                        return Color.BLACK;
                    }
                }
                
                @Override
                public Font getFont() {
                    switch(lm.getMessageStatus()){
                        //expired and warning statuses use bold font
                        case Expired:
                        case ExpiredMoreThanAYearAgo:
                        case Warning:
                            return FontManager.getBoldFont();

                        default:
                            return FontManager.getPlainFont();
                    }
                }
            };
            jlbTitle.setIcon(SumImages.imgStatusLicense);
            
            // The link text is chosen once. OK or Unknown status gives an empty label, and
            // Evaluation gives "buy". Otherwise the status decides: Expired gives "renew",
            // ExpiredMoreThanAYearAgo gives "buy", and Warning gives "extend". For example, a
            // Subscription with Warning shows "link_extend".
            if(lm.getMessageStatus().equals(LicenseMessage.EMessageStatus.OK) || lm.getMessageStatus().equals(LicenseMessage.EMessageStatus.Unknown)){
                jlbAction = new JLabel();
            }
            else{
                if(lm.getMessageType().equals(LicenseMessage.EMessageType.Evaluation)){
                    jlbAction = new JLabel(Resources.getInstance().getBundle().getString("link_buy"));
                }
                else{
                    switch(lm.getMessageStatus()){
                        case Expired:
                            jlbAction = new JLabel(Resources.getInstance().getBundle().getString("link_renew"));
                            break;

                        case ExpiredMoreThanAYearAgo:
                            jlbAction = new JLabel(Resources.getInstance().getBundle().getString("link_buy"));
                            break;

                        case Warning:
                            jlbAction = new JLabel(Resources.getInstance().getBundle().getString("link_extend"));
                            break;
                                
                        default:
                            jlbAction = new JLabel(Resources.getInstance().getBundle().getString("link_renew"));
                            break;
                    }
                }
            }
            // Link styling is set directly, not through overrides, so it does not change later
            // with the message's state.
            jlbAction.setFont(FontManager.getUnderlinedFont());
            jlbAction.setForeground(Color.BLUE);

            jlbActivation = new JLabel(Resources.getInstance().getBundle().getString("link_activate"));
            jlbActivation.setFont(FontManager.getUnderlinedFont());
            jlbActivation.setForeground(Color.BLUE);
            
            // Shows the end date. An Unknown type forces grey before status is checked; for
            // example, a Subscription with Expired status gets darker red.
            jlbStatus = new JLabel(lm.getEndDate()){
                @Override
                public Color getForeground() {
                    // color status message according the status value: expired message is red and unknown is gray
                    if(lm.getMessageType() == LicenseMessage.EMessageType.Unknown){
                        return Color.GRAY;
                    }
                    else{
                        switch(lm.getMessageStatus()){
                            case Expired:
                                return Color.RED.darker();

                            case ExpiredMoreThanAYearAgo:
                                return Color.RED.darker().darker();

                            case Warning:
                                return Color.ORANGE;

                            case OK:
                                return Color.GREEN.darker();

                            default:
                                return Color.BLACK;
                        }
                    }
                }
                
                @Override
                public Font getFont() {
                    switch(lm.getMessageStatus()){
                        //expired and warning statuses use bold font
                        case Expired:
                        case ExpiredMoreThanAYearAgo:
                        case Warning:
                            return FontManager.getBoldFont();

                        default:
                            return FontManager.getPlainFont();
                    }
                }
            };
        }
        
        public JLabel getJlbTitle()
        {
            return jlbTitle;
        }
        
        public void setJlbTitle(JLabel jlbTitle)
        {
            this.jlbTitle = jlbTitle;
        }

        public JLabel getJlbStatus()
        {
            return jlbStatus;
        }

        public void setJlbStatus(JLabel jlbStatus)
        {
            this.jlbStatus = jlbStatus;
        }

        public JLabel getJlbAction()
        {
            return jlbAction;
        }

        public void setJlbAction(JLabel jlbAction)
        {
            this.jlbAction = jlbAction;
        }

        public JLabel getJlbActivation()
        {
            return jlbActivation;
        }

        public void setJlbActivation(JLabel jlbActivation)
        {
            this.jlbActivation = jlbActivation;
        }

        public LicenseMessageData getLicenseMessageData()
        {
            return lmd;
        }
        
        @Override
        public String toString()
        {
            return lmd.getTitle();
        }
    }
    
    /**
     * Row for one marketing message. Title and date switch to bold while the message is unread.
     */
    public class ItemNews extends DefaultMutableTreeNode
    {
        MarketingMessageData mmd;
        
        private JLabel jlbTitle;
        private JLabel jlbDate;
        
        public ItemNews(MarketingMessageData mm)
        {
            mmd = mm;
            
            jlbTitle = new JLabel(mm.getTitle()){
                @Override
                public Font getFont() {
                    //change message name font to the bold if message is not read
                    return mm.getIsRead() ? FontManager.getPlainFont() : FontManager.getBoldFont();
                }
            };
            // The icon is picked once from the read flag, while the fonts re-check it on every
            // call. After a message is read the font turns plain but the icon stays "unread" until
            // the node is rebuilt.
            Icon icon = mmd.getIsRead() ? SumImages.imgStatusMsgRead : SumImages.imgStatusMsgUnread;
            jlbTitle.setIcon(icon);
            
            jlbDate = new JLabel(mm.getPublishedDate()){
                @Override
                public Font getFont() {
                    //change message date font to the bold if message is not read
                    return mm.getIsRead() ? FontManager.getPlainFont() : FontManager.getBoldFont();
                }
            };
        }
        
        public JLabel getJlbTitle()
        {
            return jlbTitle;
        }
        public void setJlbTitle(JLabel jlbTitle)
        {
            this.jlbTitle = jlbTitle;
        }
        
        public JLabel getJlbDate()
        {
            return jlbDate;
        }
        public void setJlbDate(JLabel jlbDate)
        {
            this.jlbDate = jlbDate;
        }
        
        public MarketingMessageData getMarketingMessageData()
        {
            return mmd;
        }
        
        @Override
        public String toString()
        {
            return mmd.getTitle();
        }
    }
}
