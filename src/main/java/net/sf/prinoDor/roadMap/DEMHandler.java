package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.dataAccess.dted.DTEDFrame;
import com.bbn.openmap.io.BinaryFile;
import com.bbn.openmap.io.FormatException;
import com.bbn.openmap.proj.Projection;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Singleton class that read altitude from DEM files. 
 * It look for altitude in SRTM files and in DTED files (level 1 then 0).
 */
public class DEMHandler {
    
    /**
     * Created lazily on the first getInstance call.
     */
    private static DEMHandler instance = null;
    
    /**
     * @return the unique instance.
     */
    public static DEMHandler getInstance() {
        if (instance==null) {
            instance = new DEMHandler();
        }
        return instance;
    }
    
    private DEMHandler() {
    }
    
    //*****************************************   vvv STATIC PART vvv   *****************************************
    private static  boolean pathDTEDSet = false;
    private static  boolean pathSRTMSet = false;
    private static  String pathSRTM;
    private static  String pathDTED;
    /**
     * 1200 intervals per degree, so each row holds 1201 two-byte samples spaced 1/1200 degree
     * apart.
     */
    private static final int   DEM_ROWCOLS = 1200;
    private static final int   DEM_COLS    = 1201;
    
    /**
     * Set the directory containing SRTM data files. 
     * @param the directory or null.
     */
    public static void setSRTMDirectory(String path) {
        if (path!=null && !path.endsWith(File.separator)) {
            path=path+File.separator;
        }
        pathSRTM = path;
        // Null or an empty string turns SRTM lookup off.
        pathSRTMSet=path!=null && path.length()>0;
        if (!pathSRTMSet) {
            System.out.println("No DEM directory set.");
        }
        else {
            // Have to check if directory exists (or create pref dir?)
            if (!path.endsWith(File.separator)) {
                path = path+File.separator;
            }
        }
    }
    
    /**
     * Set the directory containing DTED data files. 
     * @param the directory or null.
     */
    public static void setDTEDDirectory(String pathDTED) {
        if (pathDTED!=null && !pathDTED.endsWith(File.separator)) {
            pathDTED=pathDTED+File.separator;
        }
        DEMHandler.pathDTED = pathDTED;
        // Null or an empty string turns DTED lookup off.
        pathDTEDSet = pathDTED!=null && pathDTED.length()>0;
    }
    
    //*****************************************   ^^^ STATIC PART ^^^   *****************************************
    
    /**
     * Return the elevation (in meter) at the given point.
     * @param llp the location.
     * @return the elevation in meter or UNDEF_ALT if not available. 
     */
    public int getElevation(LatLonPoint llp) {
        return getElevation(llp.getLatitude(),llp.getLongitude());
    }

    /**
     * Return the elevation (in meter) at the given point (lat/lon).
     * @param lat the latitude.
     * @param lon the longitude.
     * @return the elevation in meter or UNDEF_ALT if not available. 
     */
    public short getElevation(float lat, float lon) {
        // Lookup order is DTED level 1, then SRTM, then DTED level 0. Any value of 0 or below
        // counts as missing, so points at or below sea level end as UNDEF_ALT.
        short dtedElev1 = getDTEDElevation(lat,lon,1);
        // if not available look for SRTM data.
        if (dtedElev1>0) {
            return dtedElev1;
        }
        short srtmElev = getSRTMElevation(lat,lon);
        // if not available look for DTED0 data.
        if (srtmElev>0) {
            return srtmElev;
        }
        else {
            short dtedElev0 = getDTEDElevation(lat,lon,0);
            if (dtedElev0 > 0) {
                return dtedElev0;
            }
            else {
                return UNDEF_ALT;
            }
        }
    }    
    
    
    /**
     * Read an altitude in a SRTM file.  
     * @param lat latitude 
     * @param lon longitude
     * @return altitude in meter or UNDEF_ALT if not available.
     */
    protected short getSRTMElevation(float lat, float lon) {
        if (!pathSRTMSet) {
            return UNDEF_ALT;
        }
        // One SRTM file stays open between calls. A point in the same tile reuses it, and a point
        // in another tile closes it first.
        try {
            // Look for the needed file (DEM).
            String fileName = pathSRTM+getSRTMFileName(lat,lon);
            BinaryFile file;
            if (lastFileName!=null && lastFileName.equals(fileName)) {
               file = lastFile;
            }
            else {
                if (lastFile!=null) {
                   // Free the last file.
                   lastFile.close(); 
                   lastFileName = null;
                }
                // Check for the existence of the new file.
                if (BinaryFile.exists(fileName)) {
                    file = new BinaryFile(fileName);
                    // SRTM .hgt samples are big-endian 16-bit values.
                    file.byteOrder(true);
                    lastFile=file;
                    lastFileName=fileName;
                }
                else {
                    // If not existing return undefined height.
                    return UNDEF_ALT;
                }
            }
            // The file exists, read the data.
            return readSRTMFile(lat,lon, file);
            
        } catch (IOException e) {
            // IO and format errors are printed and yield UNDEF_ALT.
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } 
        return UNDEF_ALT;
    }

    
    /**
     * -1 here, but callers of the lookups treat any value of 0 or below as missing.
     */
    private short UNDEF_ALT = -1;
    private BinaryFile lastFile;
    private String     lastFileName;
    // reference to the last DTEDFrame read to avoid reloading from disk a 1.0x1.0 frame.
    private SoftReference<DTEDFrame> dtedFrameRef;
    private String dtedFrameRefName = "";  // keep the filename of the last DTEDFrame 
    
    private boolean useInterpolated=false;  // use interpolated elevation values
    
    /**
     * Get the elevation from DTED file.
     * @param lat latitude
     * @param lon longitude
     * @param level the DTED level
     * @return altitude in meter or undefined.
     */
    private short getDTEDElevation(float lat, float lon, int level) {
        if (!pathDTEDSet ) {
            return UNDEF_ALT;
        }
        
        String fileName = getDTEDFileName(lat, lon, level);
        File f = new File(fileName);
        if (!f.exists()) {
            return UNDEF_ALT;
        }
        DTEDFrame frame=null;
        // The cached frame is reused only for the same file and only while it has not been
        // collected.
        if (fileName.equals(dtedFrameRefName) && dtedFrameRef!=null) {
            frame = dtedFrameRef.get();
        }
        if (frame == null) {
            frame = new DTEDFrame(fileName);
            dtedFrameRefName= fileName;
            dtedFrameRef = new SoftReference<DTEDFrame>(frame);
        }
        if (useInterpolated) {
            return (short)frame.interpElevationAt(lat,lon);
        }
        else {
            return (short)frame.elevationAt(lat,lon);
        }
    }
    
/* ********************************************************************************************
 *                          Elevation model file handling                                     *
******************************************************************************************** */

    /**
     * Make the height map.
     * @param row
     * @param col
     * @return an array of three Object:
     * #0: The height map as an array of row*col int. 
     * #1: The minimum value as an Integer.
     * #2: The maximum value as an Integer.
     */
    public Object[] makeHeightMap(Projection proj, int row, int col, int exag) {  
        // Samples a row x col grid over the projection's bounds. Row 0 is the southern edge and is
        // stored as the last line, so pix runs north to south. Example: row = 2, col = 3 puts ii =
        // 0 into pix[3..5].
        int[] pix = new int[row*col];
        int np=0;
        
        // Compute the lat/long of the boundary.
        LatLonPoint ul = proj.getUpperLeft();
        LatLonPoint lr = proj.getLowerRight();
        // Samples start at the lower-left corner, so the last one falls a step short of the far
        // edge. Example: 1 degree wide with col = 4 gives offsets 0, 0.25, 0.5 and 0.75.
        float deltaLon = (Math.abs(ul.getLongitude()-lr.getLongitude()))/col;
        float deltaLat = (Math.abs(ul.getLatitude()-lr.getLatitude()))/row;
        float lat0 = Math.min(ul.getLatitude(),lr.getLatitude());
        float lon0 = Math.min(ul.getLongitude(), lr.getLongitude());
        LatLonPoint llp = new LatLonPoint(lat0,lon0);
        // Returned min is at most 10000 and max at least 0.
        int minVal = 10000;
        int maxVal = 0;
        
        for (int ii = 0; ii < row; ii++) {
            for (int jj = 0; jj < col; jj++) {
                llp.setLatitude(lat0+deltaLat*ii);
                llp.setLongitude(lon0+deltaLon*jj);
                // A missing elevation (-1) times exag is negative and is stored as 0.
                int val = Math.max(0,getElevation(llp)*exag);
                pix[(jj+(col*((row-ii-1))))]=val;
                np++;
                if (val<minVal) {
                    minVal = val;
                }
                if (val>maxVal) {
                    maxVal = val;
                }                     
            }
        } //  for ii, jj
        
        Object[] data = new Object[3];
        data[0]=pix;
        data[1]=new Integer(minVal);
        data[2]=new Integer(maxVal);
        return data;
    }    
    
    
    /**    
     * Read the height in a SRTM file.
     * @param lat  latitude.
     * @param lon  longitude.
     * @param file the file containing the heights.
     * @return the height, negative values read as 0.
     * @throws IOException
     * @throws EOFException
     * @throws FormatException
     */
    private short readSRTMFile(float lat, float lon, BinaryFile file) 
        throws IOException, EOFException, FormatException {
        
        // getRow counts from the tile's southern edge, but the file's rows run from the north.
        // Example: lat 45.25 gives getRow 300 and file row 900, read at byte (900*1201 + col)*2.
        int row=DEM_ROWCOLS-getRow(lat);
        int col=getCol(lon);
        // Fits in int: the largest value is (1200*1201 + 1200)*2 = 2,884,802.
        long pos = ((row*DEM_COLS+col)*2);  // SRTM grid start at the NW corner.
        file.seek(pos);
        short s = file.readShort();
        // Negative samples become 0, which getElevation then treats as missing.
        if (s<0) {
            s = 0;
        }        
        return s;        
    }
    
    /**
     * Return the nearest DTED row for a latitude. The DEM grid have one more rows 
     * and one more column than the number of row/column. The return value may be 
     * out of range (1..1201). 
     * @param lat a latitude.
     * @return the row (or column).
     */
    private int getRow(float lat) {
        // Example: lat 45.5 gives round(0.5*1200) = 600.
        return  Math.round((lat-(float)Math.floor(lat))*DEM_ROWCOLS);
    }

    /**
     * Return the nearest DTED column for a longitude. The DEM grid have one more rows 
     * and one more column than the number of row/column. The return value may be 
     * out of range (1..1201). 
     * @param lon a longitude.
     * @return the column.
     */
    private int getCol(float lon) {
        return Math.round((lon-(float)Math.floor(lon))*DEM_ROWCOLS);
    }
    
    
    /**
     * Compute the filename containing the SRTM data. 
     * @param lat
     * @param lon
     * @return
     */
    private String getSRTMFileName(float lat, float lon) {
        // Tiles are named after their south-west corner, padded to 2 latitude and 3 longitude
        // digits. Example: lat 45.3, lon 6.7 gives N45E006.hgt; lat -0.3, lon -0.7 gives S01W001.hgt.
        String lo = Integer.toString((int)Math.abs(Math.floor(lon)));
        while(lo.length()<3) {
            lo = "0"+lo;
        }
        String la = Integer.toString((int)Math.abs(Math.floor(lat)));
        while (la.length()<2) {
            la="0"+la;
        }
        return (lat>=0 ? "N":"S")+la+(lon>=0?"E":"W")+lo+".hgt";
    }
    
    /**
     * Compute the filename containing the dted data.
     * @param lat  the latitude (S for negative).
     * @param lon  the longitude (W for negative).
     * @param level The DTED level (0 or 1).  
     * @return the file containing the DTED grid. Ex: e005/s47.dt1. lon_dir, lon, sep, sep lat_dir, lat ,sep lat_dir.lon_dir. 
     */
    private String getDTEDFileName(float lat, float lon, int level) {
        // Shifting negatives by 1 makes truncation land on the lower/left corner. Example: lon
        // -3.2 becomes -4.2, giving w004; lat 47.4, lon 5.2 gives e005/n47.dt1 under pathDTED.
        float lon_ = lon>0 ? lon : lon-1;  // DTED file are named after the lower/left corner.
        float lat_ = lat>0 ? lat : lat-1;  // DTED file are named after the lower/left corner.
        String lo = Integer.toString((int)Math.abs(lon_));
        while(lo.length()<3) {
            lo = "0"+lo;
        }
        String la = Integer.toString((int)Math.abs(lat_));
        while (la.length()<2) {
            la="0"+la;
        }
        return pathDTED+(lon>0?"e":"w")+lo+File.separator+(lat>0?"n":"s")+la+".dt"+level;
    }
    
    /**
     * Close the elevation model file if open.
     */
    protected void finalize() throws Throwable {
        // Closes the SRTM file kept open by getSRTMElevation.
        if (lastFile!=null) {
            lastFile.close();
        }
        super.finalize();
    }
   
}
