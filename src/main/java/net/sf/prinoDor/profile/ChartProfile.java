/*
 * Shows a ride as a chart frame with a heart-rate plot stacked above an elevation plot, both
 * sharing one distance axis. generate loads a RideTrack: it clears earlier labels, builds
 * altitude, slope and heart-rate series from the track points, and labels commented points on the
 * elevation plot. After each redraw, chartProgress reads the crosshair position on the elevation
 * plot, maps it to an index into the track points and fires a property change, and
 * getSelectedTrackPoint returns the point at that index. The two plots are static fields set by
 * createCombinedChart, so the last chart created, by a constructor or by createDemoPanel, is the
 * one every instance updates.
 */
package net.sf.prinoDor.profile;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JPanel;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.util.Utils;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;
import org.jfree.ui.TextAnchor;

public class ChartProfile extends ApplicationFrame implements ChartProgressListener {

    private ArrayList<RideTrackPoint> trackPoints;
    private ArrayList<XYAnnotation> annotations;
    private static XYPlot elevPlot;
    private JFreeChart jfreechart;
	public static final String PROP_CROSSHAIR = "Crosshair";


    public ChartProfile(String title) {
        super(title);
        // createCombinedChart also assigns the static plots, so it must run before generate or
        // chartProgress use them.
        jfreechart = createCombinedChart();
        jfreechart.addProgressListener(this);
        // The flags turn on the properties, save and print menu entries and tooltips, and turn off
        // the zoom entries.
        ChartPanel chartpanel = new ChartPanel(jfreechart, true, true, true,false, true);
        chartpanel.setPreferredSize(new Dimension(500, 270));
        setContentPane(chartpanel);
        propertySupport = new PropertyChangeSupport(this);
 
    }
    
    public void generate(RideTrack track){
    	// Labels from the previous track are removed first, so they do not pile up across calls.
    	removeAnnotations();
    	trackPoints = track.getPoints();
		
        // Dataset 0 of the elevation plot holds the altitude series first, which chartProgress
        // searches to find the selected index.
        elevPlot.setDataset(makeDistanceAltitudeSeries());
        hrPlot.setDataset(makeHeartRateSeries());
        // the elevation range was fitted to the previous ride's distances: fit it to this ride's
        elevPlot.configureRangeAxes();
    }
    private void removeAnnotations(){
    	// On the first call there is nothing to remove; the list is created here, so
    	// makeDistanceAltitudeSeries relies on generate calling this first.
    	if(annotations == null){
    		annotations = new ArrayList<XYAnnotation>();
    		return;
    	}
    	for(XYAnnotation ann:annotations)
    		elevPlot.removeAnnotation(ann);
    	annotations.clear();
    }
    
    /**
     * Creates the altitude and slope dataset and annotates commented points.
     * 
     * @return a dataset.
     */
    private XYDataset makeDistanceAltitudeSeries() {
        XYSeries series = new XYSeries("Altitude");
        XYSeries slopeSeries = new XYSeries("Slope");
        RideTrackPoint lastPoint=null;
				
        for(RideTrackPoint point:trackPoints){
    		// The false flag skips a change notification for each point; the plot receives the
    		// finished collection.
    		series.add(point.getDistance(), point.getAltitude(), false);
    		if(lastPoint != null){
    			float deltaDistance = point.getDistance()-lastPoint.getDistance();
    			// A slope value is added only once the distance has grown by more than 0.1 since
    			// the last slope point, and lastPoint moves only then; for example, from 2.0 to
    			// 2.15 with 12 more altitude gives 12 / 0.15 = 80.
    			if(deltaDistance > .1){
    				double deltaAlt = point.getAltitude()-lastPoint.getAltitude();
    				slopeSeries.add(point.getDistance(), deltaAlt/deltaDistance);
    				lastPoint = point;
    			}
    		}
    		else
    			lastPoint = point;
    		if(point.getComment() != null){
    			XYTextAnnotation annotation = new XYTextAnnotation(point
    					.getComment(), point.getDistance(),
    					point.getAltitude());
    			annotation.setFont(labelFont);
    			annotation.setTextAnchor(TextAnchor.CENTER_LEFT);
    			annotation.setRotationAnchor(TextAnchor.CENTER_LEFT);
    			annotation.setRotationAngle(30);
    			// Each label is also kept in annotations so the next generate can remove exactly
    			// these.
    			elevPlot.addAnnotation(annotation);
    			annotations.add(annotation);
    		}
       	}
        XYSeriesCollection seriesCollection = new XYSeriesCollection(series);

        // Becomes series 1, so the altitude stays series 0.
        seriesCollection.addSeries(slopeSeries);
        
       return seriesCollection;
    }
    
    private XYDataset makeHeartRateSeries() {
        XYSeries series = new XYSeries("HR");
	        
        for(RideTrackPoint point:trackPoints){
    		// One heart-rate value per track point, at the same distance as its altitude.
    		series.add(point.getDistance(), point.getHeartRate(), false);
       	}
       return new XYSeriesCollection(series);
    }

    /**
     * Creates the combined heart rate and elevation chart.
     *
     * @return The chart.
     */
    private static JFreeChart createCombinedChart() {
    	
    	// heart rate plot
        StandardXYItemRenderer rendererHR = new StandardXYItemRenderer();
        NumberAxis rangeAxisHR = new NumberAxis(Utils.getRS("Heart Rate"));
        // The axis fits the heart-rate values instead of starting at zero.
        rangeAxisHR.setAutoRangeIncludesZero(false);
        hrPlot = new XYPlot(null, null, rangeAxisHR, rendererHR);
    	
        // elevation plot
		NumberAxis rangeAxisElevation = new NumberAxis(Utils.getRS("Elevation"));
		// Adds room above the highest altitude equal to 60% of the data range.
		rangeAxisElevation.setUpperMargin(.6);
		XYItemRenderer renderer = null;
        // The flag is false, so the standard renderer is used.
        if (USE_SLOPE_AREA_RENDERER) {
            renderer = new SlopeAreaRenderer();
        }
        else {
            renderer = new StandardXYItemRenderer();
        }
        elevPlot = new XYPlot(null, null, rangeAxisElevation, renderer);
        elevPlot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
        
        rangeAxisElevation.setAutoRangeIncludesZero(false);
        // chartProgress reads this plot's domain crosshair value to find the selected point.
        elevPlot.setDomainCrosshairVisible(true);

        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(new NumberAxis("Distance"));
        plot.setGap(5.0);
        // Weights 2 and 3 give the heart-rate plot two fifths and the elevation plot three fifths
        // of the height.
        plot.add(hrPlot, 2);
        plot.add(elevPlot, 3);
        plot.setOrientation(PlotOrientation.VERTICAL);

        // The last argument hides the legend.
        return new JFreeChart(null,
        		JFreeChart.DEFAULT_TITLE_FONT, plot, false);

    }
    
    /**
     * Creates a panel for the demo.
     * 
     * @return A panel.
     */
    public static JPanel createDemoPanel() {
        JFreeChart chart = createCombinedChart();
        return new ChartPanel(chart);
    }
    
    public JFreeChart getChart(){
    	return jfreechart;
    }
    
    public RideTrackPoint getSelectedTrackPoint(){
    	// Any index outside the list, including the negative one from a failed lookup, yields
    	// null.
    	if(crosshairIndex>=0 && crosshairIndex < trackPoints.size())
    		return trackPoints.get(crosshairIndex);
    	return null;
    }
//	Interface ChartProgressListener
	public void chartProgress(ChartProgressEvent chartProgressEvent) {
	    // The crosshair value is read once drawing has finished.
	    if (chartProgressEvent.getType() == ChartProgressEvent.DRAWING_FINISHED) {
	        // acquire crosshair parameter....
	        if(jfreechart != null){
	            final XYPlot plot =  elevPlot;
	            final double x = plot.getDomainCrosshairValue();
	            // Dataset 0 is the collection built by makeDistanceAltitudeSeries; before any
	            // generate it is null and nothing is fired.
	            XYSeriesCollection reportingDataset = (XYSeriesCollection) plot.getDataset(0);
	            if (reportingDataset == null) {
	                return;
	            }
	        	// XYSeries sorts by x by default, so this index matches a position in trackPoints only
	        	// while distances never decrease along the list. An x that is not found gives a
	        	// negative index, which getSelectedTrackPoint turns into null.
	        	int index = reportingDataset.getSeries(0).indexOf(x);
	        	int old = crosshairIndex;
	        	crosshairIndex = index;
	        	// PropertyChangeSupport notifies listeners only when old and new differ, so
	        	// redraws that leave the crosshair on the same point fire nothing.
	        	propertySupport.firePropertyChange(PROP_CROSSHAIR, old, crosshairIndex);
	        }
	    }
	}
	
    public XYPlot getElevPlot(){
    	return elevPlot;
    }
	
	
    public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Starts at 0, so before the first redraw getSelectedTrackPoint refers to the first track
	 * point.
	 */
	private int crosshairIndex =0;
	private PropertyChangeSupport propertySupport;
	private static XYPlot hrPlot;
	private static Font labelFont = new Font("SansSerif", Font.PLAIN, 9);
	private static boolean USE_SLOPE_AREA_RENDERER = false;
	
    public static void main(String[] args) {
        // Opens the frame with no track loaded, so both plots are empty.
        ChartProfile demo = new ChartProfile("CombinedDomainXYPlot Demo");
        demo.pack();
        RefineryUtilities.centerFrameOnScreen(demo);
        demo.setVisible(true);

    }
}
