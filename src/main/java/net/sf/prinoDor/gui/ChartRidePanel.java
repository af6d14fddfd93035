/*
 * Builds a panel around a ChartProfile elevation chart, with a label above and a slider below. The
 * label shows the chart's selected track point, and the slider moves the plot's domain crosshair.
 * makeGUI creates the chart once, showChartPanel regenerates it from a ride's route, and
 * displayInFrame places the panel in a frame created on demand.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ChartProfile;
import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.util.Utils;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * panel for displaying a ride elevation profile
 */
public class ChartRidePanel extends JPanel {

    private JSlider slider;
    protected JFrame frame;
    private ChartProfile chart;
    private JLabel info;

    /**
     * Constructs a ChartRidePanel.
     */
    public ChartRidePanel() {
        super(new BorderLayout());
        makeGUI();
    }

    /**
     * Generate the chart for the ride's route.
     *
     * @param ride the ride
     */
    public void showChartPanel(Ride ride) {
        RideTrack track = ride.getRoute();
        chart.generate(track);
    }

    private void makeGUI() {
        // initialize
        chart = new ChartProfile("chart");
        
        ChartPanel cp = new ChartPanel(chart.getChart());
        
        // info
        info = new JLabel();
        add(info, BorderLayout.NORTH);
        add(cp, BorderLayout.CENTER);
                
        // slider
        slider = new JSlider(0,100,50);
        ChangeListener cl = new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            int i =slider.getValue();
            XYPlot elevPlot = chart.getElevPlot();
            ValueAxis valueaxis = elevPlot.getDomainAxis();
            Range range=valueaxis.getRange();
            // Maps the slider's 0..100 linearly onto the axis's current range; e.g. with an axis
            // from 0 to 40, a value of 25 puts the crosshair at 10.
            double d=valueaxis.getLowerBound()+(i/100d)*range.getLength();
            elevPlot.setDomainCrosshairValue(d);
          }
        } ;
        slider.addChangeListener(cl);
        add(slider, BorderLayout.SOUTH);

        // information
        chart.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // Any property change from the chart refreshes the label; a null selected point
                // leaves the previous text shown.
                RideTrackPoint tp = chart.getSelectedTrackPoint();
                if (null!=tp){
                    info.setText("Dist:"+tp.getDistance()+
                     "  Alt:"+tp.getAltitude()+
                     "  HR:"+tp.getHeartRate()+
                     "  CAD:"+tp.getCadence());
                }
            }

        });
    }

    public ChartProfile getChart() {
        return chart;
    }

    /**
     * Display the chart panel in a frame.
     */
    public void displayInFrame() {
        // The frame is created on the first call and reused afterwards, with this panel as its
        // content pane.
        if (null==frame) {
            frame = new JFrame("Chart");
            frame.setContentPane(this);
            frame.setSize(800, 600);
            Utils.centerComp(frame);
        }
        frame.setVisible(true);
    }
    
}
