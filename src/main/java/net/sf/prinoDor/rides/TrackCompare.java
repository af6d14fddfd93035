/*
 * Compares how fast the archived rides covered the same stretch of road. The user picks a start
 * and an end track point in the viewer, and Compute then finds the part of each archived ride that
 * runs from the start to the end point. Each part is resampled at a fixed distance step by linear
 * interpolation and shown in a table with one row per sample and one column per ride. The two
 * chosen points and the sampling field are shared between the button listeners and the
 * computation, and Compute is enabled only once both points are set.
 */
package net.sf.prinoDor.rides;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.gui.RidesViewer;
import net.sf.prinoDor.roadMap.editable.operations.TrackRoadOp;
import net.sf.prinoDor.util.Utils;

public class TrackCompare
{
  // minimum sampling distance (km)
  private static final double NODE_DIST_THRESHOLD = 0.10f;
  // a route length must differ from the curr route length by less
  // than ROUTE_LENGTH_THRESHOLD (km)
  private static final float ROUTE_LENGTH_THRESHOLD = 1.0f;

  /**
   * Start and end points picked through the two buttons; the Compute button is enabled by
   * whichever button sets the second one.
   */
  RideTrackPoint p1,p2;
  RidesViewer viewer;
  JTable table;
  private JButton computeBt;
  /**
   * Switches the centre of the window between the help text card and the result table card.
   */
  private CardLayout cardLayout;
  private JPanel centerP;
  private JFormattedTextField samplingDistTF;

  public TrackCompare(RidesViewer viewer)
  {
    this.viewer=viewer;
    makeGUI();
  }
  
  private void makeGUI()
  {
    JPanel p = new JPanel();
    JButton bP1=new JButton("Set start point");
    bP1.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        p1 = TrackCompare.this.viewer.getSelectedTrackPoint();
        if (p2!=null)
          computeBt.setEnabled(true);
        cardLayout.show(centerP,"help");
      }});
    p.add(bP1);
    JButton bP2=new JButton("Set end point");
    bP2.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        p2 = TrackCompare.this.viewer.getSelectedTrackPoint();
        if (p1 != null)
          computeBt.setEnabled(true);
        cardLayout.show(centerP,"help");
      }});
    p.add(bP2);
    computeBt=new JButton(Utils.getRS("Compute"));
    computeBt.setEnabled(false);
    computeBt.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        cardLayout.show(centerP,"help");
        find_routes();
        cardLayout.show(centerP,"table");
      }});
    p.add(computeBt);

    samplingDistTF=new JFormattedTextField(new DecimalFormat("0.0"));
    samplingDistTF.setValue(new Double(0.1));
    p.add(new JLabel("sampling distance (km):"));
    p.add(samplingDistTF);
    
    table = new JTable();
    JFrame f = new JFrame(Utils.getRS("Track compare"));
    f.getContentPane().setLayout(new BorderLayout());
    f.getContentPane().add(p,BorderLayout.NORTH);
    // a card layout 
    cardLayout = new CardLayout();
    centerP=new JPanel(cardLayout);
    centerP.add(new JScrollPane(table),"table");
    JLabel help = new JLabel();
    String s="<html>Select a track point, either in route table or using the chart "+
            "profile (Ride->Chart) and then press 'Set Start Point' button. <br> "+
            "select, as before, another track point"+
            " and press 'Set End Point' button. <br> press 'Compute': <br> "+
            "a table will show, for all tracks passing from start to end point, in the "+
            "right direction,<br> the delay, in secs, computed every 100m, between these tracks "+
            "</html>";
    help.setText(s);
    centerP.add(help,"help");
    cardLayout.show(centerP,"help");
    f.getContentPane().add(centerP,BorderLayout.CENTER);
    f.pack();
    f.setVisible(true);
  }
  
  /**
   * The selected ride's own start-to-end length is the reference. With the 1 km threshold, a ride
   * measuring 12.4 km over the stretch is kept against a 12.0 km reference, but one measuring 13.2
   * km is skipped. If the path is not found in the selected ride, the reference stays 0 and no
   * ride is filtered by length.
   */
  private void find_routes() {
    ArrayList<RideTrackPoint> currPoints = viewer.getSelectedRide().getRoute().getPoints();
    // find the track part (between check point indexes)
    int r[] = TrackRoadOp.findPath(currPoints, p1, p2, false);
    Vector<DataObj> data = new Vector<DataObj>();
    float currentDistance=0;
    if (r!=null)
    {
      currentDistance=currPoints.get(r[1]).getDistance()-
              currPoints.get(r[0]).getDistance();
    }
    
    for (Ride ride : viewer.getArchive().rides)
    {
      ArrayList<RideTrackPoint> p = ride.getRoute().getPoints();

      r = TrackRoadOp.findPath(p, p1, p2, false);
      if (r == null)
        continue;
      // Elapsed seconds and distance between the matched indexes, taken as differences of the
      // points' cumulative values.
      int timeSecs = p.get(r[1]).getPartialSecs() - p.get(r[0]).getPartialSecs();
      float dist = p.get(r[1]).getDistance() - p.get(r[0]).getDistance();

      float deltaDist=Math.abs(dist-currentDistance);
      if (currentDistance!=0 && deltaDist >= ROUTE_LENGTH_THRESHOLD)
      {
        System.out.println("ride "+ride.getField("date")+" skipped: delta distance="+deltaDist+" >"+ROUTE_LENGTH_THRESHOLD);
        continue;
      }
      
      System.out.println(r[0] + " - " + r[1] + " " + (p.get(r[1]).getDistance() - p.get(r[0]).getDistance()) +
                 "  " + timeSecs+" : "+ride);

      // A ride whose matched indexes run backwards gets null and is left out of the table.
      ArrayList<Partial> partials = compute_progress(p, r[0], r[1]);
      if (partials != null) {
        data.add(new DataObj(ride.getField("date"), timeSecs, partials));
      }
    }
    // Rows follow DataObj's own ordering; whichever ride comes first after sorting becomes the
    // reference column in make_table.
    Collections.sort(data);
           
    table.setModel(make_table(data));
    table.revalidate();
    cardLayout.show(centerP, "table");
  }
  
  
    /**
     * Resamples the track between indexes ct1 and ct2 every threshold km, measured from the
     * distance at ct1. Example with threshold 0.1 and points at 2.00 km and 2.25 km: samples are
     * emitted at 0.1 and 0.2 with ratios 0.4 and 0.8 between the two points, and the loop stops
     * because 2.30 exceeds 2.25. Seconds and altitude are interpolated, while heart rate is taken
     * from the later point. A first sample at 0 and a last one at the exact end are always added.
     */
    private ArrayList<Partial> compute_progress(ArrayList<RideTrackPoint> track, int ct1, int ct2)
    {
        if (ct1 > ct2) {
            return null;
        }
        double dist0 = track.get(ct1).getDistance();
        ArrayList<Partial> partials = new ArrayList<Partial>();
        partials.add(new Partial(0.0f, 0.0f, track.get(ct1).getAltitude(), track.get(ct1).getHeartRate()));
        // interpolate

        double threshold=((Number)samplingDistTF.getValue()).doubleValue();
        // enforce the minimum sampling distance
        if (threshold<NODE_DIST_THRESHOLD)
        {
          threshold=NODE_DIST_THRESHOLD;
          samplingDistTF.setValue(new Float(NODE_DIST_THRESHOLD));
        }
        
        double expectedDistance = threshold;
        for (int i = ct1 + 1; i <= ct2; i++) {
            double actualDistance = track.get(i).getDistance();
            // The while loop lets one long gap between two points yield several samples.
            while (actualDistance > expectedDistance+dist0) {
                double ratio=(dist0+expectedDistance - track.get(i - 1).getDistance()) / (track.get(i).getDistance() - track.get(i - 1).getDistance());
                double apprSecs = track.get(i-1).getPartialSecs() + (track.get(i).getPartialSecs()-track.get(i - 1).getPartialSecs())*ratio;
                double apprAlt= track.get(i-1).getAltitude() + (track.get(i).getAltitude()-track.get(i - 1).getAltitude())*ratio;
                partials.add(new Partial(expectedDistance, apprSecs - track.get(ct1).getPartialSecs(), apprAlt,track.get(i).getHeartRate()));
                expectedDistance+=threshold;
            }

        }
        partials.add(new Partial(track.get(ct2).getDistance() - track.get(ct1).getDistance(), track.get(ct2).getPartialSecs() - track.get(ct1).getPartialSecs(), track.get(ct2).getAltitude(),track.get(ct2).getHeartRate()));

        return partials;

    }

    /**
     * makes table data for datas in objs
     */
    private TableModel make_table(Vector<DataObj> objs) {
        DecimalFormat f = new DecimalFormat("0.00");
        // Rows follow the first DataObj, whose samples give the distance, altitude and slope and
        // whose column holds absolute seconds. Every other ride's column holds its seconds minus
        // the first ride's at the same sample index, so a positive value means it reached that
        // distance later. Rides with fewer samples get empty cells, and samples beyond the first
        // ride's count are not shown.
        Vector data = new Vector();
        Vector cols = new Vector();
        cols.add("distance");
        cols.add("alt.");
        cols.add("slope");
        Vector row = new Vector();
        for (int j = 0; j < objs.size(); j++) {
            cols.add(objs.get(j).name );
        }
        if (objs.size() > 0) {
            for (int i = 0; i < objs.get(0).samples.size(); i++) {
                row = new Vector();
                row.add(f.format(objs.get(0).samples.get(i).dist));
                row.add(f.format(objs.get(0).samples.get(i).alt));
                double slope=0;
                if (i>0)
                {
                  // Slope is 0.1 times the altitude change over the distance change between
                  // consecutive samples; a rise of 5 over 0.1 km gives 5.00. The first row keeps a
                  // slope of 0.
                  slope=0.1*(objs.get(0).samples.get(i).alt-objs.get(0).samples.get(i-1).alt)/
                  (objs.get(0).samples.get(i).dist-objs.get(0).samples.get(i-1).dist);
                }
                row.add(f.format(slope));
                Partial p=objs.get(0).samples.get(i);
                // The heart rate text from getHR is appended directly after the formatted seconds.
                row.add(f.format(p.secs)+p.getHR());
                for (int j = 1; j < objs.size(); j++) {
                    // if available data
                    if (objs.get(j).samples.size() >= i + 1) {
                        p = objs.get(j).samples.get(i);
                        row.add(f.format(p.secs - objs.get(0).samples.get(i).secs) +
                                p.getHR());
                    } else
                        row.add("");
                }
                data.add(row);
            }
        }
        return new DefaultTableModel(data, cols);
    }


   
}
