/*
 * Converts between Java values and the text of JDOM elements. The addElement overloads format a
 * value as text and append it to a parent as a new child. The parse methods turn such text back
 * into numbers, times, dates or rectangles. Both directions share the static date and time
 * formats, so text written by one reads back through the other. Most parsers fall back to zero or
 * the epoch on bad input instead of throwing.
 */
package net.sf.prinoDor.util;

import java.awt.Rectangle;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jdom.Element;

public class XMLUtils {
    /**
     * H gives an unpadded hour, so both 9:05:00 and 14:05:00 format and parse.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    static Calendar cal = Calendar.getInstance();
    
    /**
     * Null, empty or unparsable text gives 0.
     */
    public static double parseDouble(String string){
        if (string == null)
            return 0;
        try {
            return Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Any failure, including a NullPointerException from null text, is caught and yields Time(0),
     * the epoch instant.
     */
    public static Time parseTime(String string){
        try {
            return new Time(timeFormat.parse(string).getTime());
        } catch (Exception e) {
            return new Time(0);
        }
    }
    
    public static String timeToString(Time time){
        return timeFormat.format(time);
    }
    
    public static String dateToString(Date date){
        return dateFormat.format(date);
    }
    
    /**
     * Failures print their message to standard output and yield Date(0) rather than propagating.
     */
    public static Date parseDate(String string){
        try {
            return dateFormat.parse(string);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return new Date(0);
        }
    }
    
    /**
     * Each call appends a fresh child, so writing the same type twice produces duplicate sibling
     * elements.
     */
    public static void addElement(Element root, String type, String text){
        Element element = new Element(type);
        root.addContent(element);
        element.setText(text);
    }
    
    public static void addElement(Element root, String type, int value){
        addElement(root, type, Integer.toString(value));
    }
    
    public static void addElement(Element root, String type, double value){
        addElement(root, type, Double.toString(value));
    }
    
    public static void addElement(Element root, String type, float value){
        addElement(root, type, Float.toString(value));
    }
    
    public static void addElement(Element root, String type, Date date){
        addElement(root, type, dateFormat.format(date));
    }

    public static void addElement(Element root, String type, Time time){
        addElement(root, type, timeFormat.format(time));
    }

    /**
     * A rectangle at (5,7) sized 10x20 is written as 5;7;10;20, the layout parseRect splits. A
     * null rectangle adds no element at all.
     */
    public static void addElement(Element root, String type, Rectangle rect){
        if (rect == null) return;
        
        String text = "" + rect.x + ";" + rect.y  + ";" + rect.width + ";" + rect.height;
        addElement(root, type, text);
    }

    /**
     * Empty text is screened first, so only malformed text reaches the catch, which logs it before
     * returning 0.
     */
    public static long parseLong(String string) {
        if (string == null || string.length() == 0)
            return 0;
        
        
        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {
            System.out.println(e.getMessage());
            return 0;
        }
    }

    public static float parseFloat(String string) {
        if (string == null || string.length() == 0)
            return 0;
        
        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {
            System.out.println(e.getMessage());
            return 0;
        }
    }
    
    /**
     * An out-of-range value such as 3000000000 fails Integer.parseInt and also returns 0.
     */
    public static int parseInt(String string) {
        if (string == null || string.length() == 0)
            return 0;
        
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            System.out.println(e.getMessage());
            return 0;
        }
    }

    public static Rectangle parseRect(String string) {
        if (string == null || string.length() == 0)
            return null;
        
        // Nothing is caught here, so fewer than four fields throw ArrayIndexOutOfBoundsException
        // and a non-integer field throws NumberFormatException. Fields after the fourth are
        // ignored.
        String[] elems = string.split(";");
        int x = Integer.parseInt(elems[0]);
        int y = Integer.parseInt(elems[1]);
        int width = Integer.parseInt(elems[2]);
        int height = Integer.parseInt(elems[3]);
        return new Rectangle(x,y,width,height);
    }
}
