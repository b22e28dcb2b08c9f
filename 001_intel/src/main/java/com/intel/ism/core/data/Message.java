/*
 * Holds a message's display data from the server together with flags kept on the client. Access is
 * field-level JAXB and every display field is @XmlTransient, so of the fields here only id,
 * isRemoved, isNew and showNotification reach the XML store. Display text therefore comes fresh
 * from the server, and the flags come back from the local store by id.
 */
package com.intel.ism.core.data;

import com.intel.ism.core.Resources;
import com.intel.ism.core.SumLogger;
import com.intel.ism.gui.Common;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class Message implements Serializable {
    
    /**
     * Stays "-1" until setId is called; stored and server messages are matched on this value.
     */
    private String id = "-1";
    @XmlTransient private String productName = "";
    @XmlTransient private String title = "";
    @XmlTransient private String description = "";
    @XmlTransient private String publishedDateStr = "";
    @XmlTransient private Calendar publishedDate = Resources.getInstance().getMIN_DATE();
    @XmlTransient private String category = "";
    @XmlTransient private String additionalInfoLink = "";
    @XmlTransient private String packageName;

    //FNC-Related
    private boolean isRemoved = false;
    /**
     * True for every newly built message; merging from the local store sets it to false for
     * messages seen before.
     */
    private boolean isNew = true;
    private boolean showNotification = true; //to show or do not show notification popup
    
    public Message()
    {
        packageName = "";
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getId(){
        return id;
    }
    
    public String getProductName(){
        return productName;
    }

    public String getTitle() {
        return title;
    }
        
    public String getPublishedDateStr() {
        return publishedDateStr;
    }
      
    public Calendar getPublishedDate() {
        return publishedDate;
    }

    public String getAdditionalInfoLink() {
        return additionalInfoLink;
    }

    public String getCategory(){
        return category;
    }
    
    public boolean getIsNew()
    {
        return isNew;
    }

    public boolean getIsRemoved()
    {
        return isRemoved;
    }
    
    public String getPackageName(){
        return packageName;
    }

    public boolean getShowNotification(){
        return showNotification;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setId(String id){
        this.id = id;
    }
    
    public void setProductName(String productName){
        this.productName = productName;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * For example, "2015-03-07" becomes midnight on that day in the default time zone, and the
     * display string is then rebuilt with Common.getDateFormat(). SimpleDateFormat is lenient by
     * default, so "2015-13-01" rolls over to 2016-01-01.
     */
    public void setPublishedDateStr(String dateStr) {         
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateStr);
            // Changes the Calendar that publishedDate already refers to in place instead of
            // assigning a new one.
            publishedDate.setTime(date);
            publishedDateStr = Common.getDateFormat().format(date);            
        }
              
        catch (ParseException ex)
        {
             // When parsing fails, publishedDate and publishedDateStr both keep their previous
             // values.
             SumLogger.logger.log(Level.WARNING, "setPublishedDateStr(): error during parsing of date received from FNC Server: {0}", ex.getMessage());                                         
        }                
    }

    public void setAdditionalInfoLink(String additionalInfoLink) {
        this.additionalInfoLink = additionalInfoLink;
    }
    
    public void setCategory(String category){
        this.category = category;
    } 
    
    public void setIsNew(boolean isNew){
        this.isNew = isNew;
    }

    public void setIsRemoved(boolean isRemoved){
        this.isRemoved = isRemoved;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public void setShowNotification(boolean showNotification){
        this.showNotification = showNotification;
    }        
}
