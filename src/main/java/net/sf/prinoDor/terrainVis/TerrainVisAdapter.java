/*
 * Turns the map area currently shown into a textured 3D terrain view. The constructor reads limits
 * from ResManager and refuses map scales outside the allowed range. It then starts a background
 * thread that renders the map as a texture. The thread builds a matching height map through
 * makeHeightMap and passes both to TeVi.activate, while a progress monitor tracks the steps.
 */
package net.sf.prinoDor.terrainVis;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import net.sf.prinoDor.roadMap.DEMHandler;
import net.sf.prinoDor.roadMap.MapPanel;
import net.sf.prinoDor.util.ResManager;

/** 
 * Builds a profile of the visible map and calls the 3D viewer
 */
public class TerrainVisAdapter {
    /**
     * Defaults used when the configuration has no value for the matching prinoDor.3D key.
     */
    protected static int DEF_MAP_POINTS = 512;
    protected static int DEF_MAX_DELTA_HEIGHT = 400;
    protected static int DEF_MAXSCALE = 1000000;
    protected static int DEF_MINSCALE = 5000;
    protected static int DEF_VERT_EXAG = 3;

	
	public MapPanel map;
	MapBean mapBean;
	boolean flag = false;
	Graphics gBImage;
	ProgressMonitor progress;
	/**
	 * Points per side of the texture; the height grid requested has one more point per side.
	 */
	public final int mapSize;
    /**
     * A float, so the scale factor in makeHeightMap is computed by floating-point division rather
     * than integer division.
     */
    float maxDeltaHeight;
    int vertExag;
	
	public TerrainVisAdapter(MapPanel map) {
		this.map=map;
		mapBean = (MapBean) map.getMapHandler().get("com.bbn.openmap.MapBean");
        ResManager  res = ResManager.getInstance();
        int maxScaleAllowed = res.getInt("prinoDor.3D.maxScale",DEF_MAXSCALE);
        int minScaleAllowed = res.getInt("prinoDor.3D.minScale",DEF_MINSCALE);
        mapSize = res.getInt("prinoDor.3D.points", DEF_MAP_POINTS);
        maxDeltaHeight = res.getInt("prinoDor.3D.maxDeltaHeight",DEF_MAX_DELTA_HEIGHT);
        vertExag = res.getInt("prinoDor.3D.verticalExag",DEF_VERT_EXAG);
		
		
		// check scale against the allowed range
		int actualScale= Math.round(mapBean.getProjection().getScale());
		
		// Larger scale numbers show more area. Above the maximum the user is asked for a smaller
		// scale, below the minimum for a bigger one, and nothing further is done.
		if(actualScale > maxScaleAllowed || actualScale < minScaleAllowed) {
			Component parent = SwingUtilities.getRoot(map);
			String message;
			if(actualScale > maxScaleAllowed) {
				message = "Please use a smaller scale";
			} else {
				message = "Please use a bigger scale";
			}
			JOptionPane.showMessageDialog(parent, message);
			return;
		} 

		// Seven steps in all: 1 at start, 4 after the texture and 7 after the heights, which
		// reaches the maximum.
		progress = new ProgressMonitor(map, "3D map view", "",0,7);
		progress.setMillisToDecideToPopup(0);
		progress.setMillisToPopup(0);
		progress.setProgress(0);
		
		// Runs off the event thread so the progress monitor can repaint meanwhile.
		Thread thread = new Thread() {
			public void run() {
				int progressCount = 0;

				progress.setNote("generating texture image");
				progress.setProgress(++progressCount);
				long start = System.currentTimeMillis();
				//get the texture image
				Projection originalProj = mapBean.getProjection();
				// generateMapTexture may change the bean's projection. The projection it leaves is
				// kept so the heights line up with the image, and then the original view is
				// restored.
				BufferedImage b = map.generateMapTexture(mapSize ,mapSize , false);
				Projection imageProjection = mapBean.getProjection();
				mapBean.setProjection(originalProj);
				progressCount += 3;
				progress.setProgress(progressCount);
				
				progress.setNote("computing elevation data");
				long elapsedTimeMillis = System.currentTimeMillis() - start;
				System.out.println(" done. Time : " + elapsedTimeMillis);				
				
				int[] elev =  makeHeightMap(imageProjection);
				progressCount += 3;
				progress.setProgress(progressCount);
				
				TeVi.activate(elev, b);
                System.gc();
				progress.close();
			}
		};
		thread.start();
	}
	
	/**
	 * Asks DEMHandler for a (mapSize+1)-square grid, returned as heights plus their minimum and
	 * maximum. It then shifts the heights so the minimum becomes 0, scaling them down if their
	 * range exceeds maxDeltaHeight.
	 */
	public int[] makeHeightMap(Projection p){
		
		int[] pix;
		int pointCount;
		int minVal;
		int maxVal;
		System.out.print("compute profile ... "); 
		long elapsedTimeMillis;
		long start = System.currentTimeMillis();
		
		Object[] data=DEMHandler.getInstance().makeHeightMap(p,mapSize+1,mapSize+1,vertExag);
		pix = (int[]) data[0];
		minVal = ((Integer)data[1]).intValue();
		maxVal = ((Integer)data[2]).intValue();
		
		pointCount =(mapSize+1)*(mapSize+1);
        
		double delta = 1;

		// Example: min 100, max 1100 and a limit of 400 give delta 0.4, so a height of 600 becomes
		// (600-100)*0.4 = 200; a range within the limit keeps delta 1.
		if (maxVal - minVal > maxDeltaHeight ) {
			delta = maxDeltaHeight/(maxVal-minVal);
		}
		
		for(int i=0;i<pointCount;i++) {		
			pix[i] =(int) ((pix[i]-minVal)*delta);
		}
		
		elapsedTimeMillis = System.currentTimeMillis() - start;
		System.out.println(" done. Time : " + elapsedTimeMillis);
		return pix;
	}


}
