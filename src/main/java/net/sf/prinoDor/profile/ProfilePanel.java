package net.sf.prinoDor.profile;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import net.sf.prinoDor.profile.comp.DrawableComp;
import net.sf.prinoDor.profile.comp.ScrollBarComp;
import net.sf.prinoDor.profile.comp.VertFontManager;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.Utils;

public class ProfilePanel {

    private static final int offPixel = Utils.getIntProperty("altOffsetX", 30);
    private static final double altMinZoomIn = 0.01;
    private static final double altLimitXY = 50;

    private static final int baseColor = Utils.getIntProperty("altBaseColor", 150);
    private static final int factorColor = Utils.getIntProperty("altFactorColor", 10);

    private static final int fontSize = Utils.getIntProperty("altFontSize", 10);

    private static final Color altBackColor = new Color(245, 245, 245);

    private static final boolean DEBUG = false;

    private static final String EMPTY = "";

    protected DrawableComp drawingArea;

    protected ProfileData profileData;

    // Start screen pixel (profile scroll)
    protected int startX = 0;

    // Y values for borders
    protected double upperAreaPercent = 40D;
    protected double lowerAreaPercent = 82D;
    protected double groundAreaPercent = 87D;

    protected int upperAreaYCoord;
    protected int groundAreaYCoord;
    protected int minProfileValue;

    protected double userWidth;
    protected ScrollBarComp scroll;
    protected boolean centered = false;
    public boolean showPoly = true;

    protected double scaleFactorX = 1D;
    protected double scaleFactorY = 1D;

    protected MapData mapData;
    protected Rectangle graphicsExtent;

    // Number format for the total length
    private DecimalFormat decF = new DecimalFormat();
    private VertFontManager vertFontMan;

    // Color or b/w
    public boolean colorMode = true;

    // Empty tooltip text
    private String nullString = EMPTY;

    protected double yRatio = 1;

    private int extraWidth = 1;

    public ProfilePanel(DrawableComp drawingArea, ScrollBarComp scroll,
        VertFontManager vertFontMan, boolean showScrollBar) {

        this.drawingArea = drawingArea;

        // Store scroll bar references
        this.scroll = scroll;

        this.vertFontMan = vertFontMan;

        // Setup panel
        Font f = new Font("Dialog", Font.PLAIN, fontSize);

        drawingArea.setFont(f);
        drawingArea.setBackground(Color.white);

        // Decimal format
        decF = new DecimalFormat();
        decF.setMaximumFractionDigits(2);
    }

    /** Recalculate scale factors and area coordinates
     */
    public void center() {

        if (profileData == null || graphicsExtent == null) {
            return;
        }

        centered = true;

        // Calculate scaleFactor
        scaleFactorX = userWidth / (graphicsExtent.width - (2 * offPixel));

        int maxAlt = profileData.getMaxAlt();

        // Y scale
        minProfileValue = profileData.getMinAlt();
        // The altitude range is stretched so that it fills only the band between the upper and
        // lower percentages. With the defaults that is 100/(82-40) ≈ 2.38, so a 420 m climb
        // becomes about 1000 m spread over the full panel height.
        double dy = (maxAlt - minProfileValue) * (100D / (lowerAreaPercent - upperAreaPercent));
        scaleFactorY = dy / (double) graphicsExtent.height;

        // This caps how steep the profile can look: metres per pixel vertically is never less than
        // 50 times km per pixel horizontally. A flat route therefore is not blown up to fill the
        // band.
        if (scaleFactorY / scaleFactorX < altLimitXY) {
            scaleFactorY = altLimitXY * scaleFactorX;
        }

        // user assign to the y scale
        scaleFactorY *= yRatio;

        // Calculate upper limit screen coordinate
        upperAreaYCoord = (int) (((double) graphicsExtent.height * lowerAreaPercent / 100D));
        // The ground line sits 3 pixels above the ground percentage, which leaves room for the
        // distance axis drawn at groundY ± 1.
        groundAreaYCoord = ((int) ((double) graphicsExtent.height * groundAreaPercent / 100D)) - 3;

        return;
    }

    /** Zoom panel. It calls <b>doZoom</b>
     * @see #doZoom
     */
    public void zoomin() {

        // Zooming in stops once a pixel covers less than 0.01 km, so userWidth cannot be halved
        // indefinitely.
        if (scaleFactorX < altMinZoomIn) {
            return;
        }
        userWidth /= 2;
        doZoom();
    }

    /** Zoom out panel. It calls <b>doZoom</b>
     * @see #doZoom
     */
    public void zoomout() {
        userWidth *= 2;
        doZoom();
    }

    public void extYIn() {
        yRatio *= 1.5;
        center();
        drawingArea.repaint();
    }

    public void extYOut() {
        yRatio /= 1.5;
        center();
        drawingArea.repaint();
    }

    public void setFontSize(int size) {

        Font f = drawingArea.getFont().deriveFont((float) size);
        drawingArea.setFont(f);
    }

    public void setColorMode(boolean cm) {
        colorMode = cm;
        if (cm) {
            drawingArea.setBackground(altBackColor);
        } else {
            drawingArea.setBackground(Color.white);
        }
    }

    /** Store Map data
     */
    public void setMapData(MapData mapData) {
        this.mapData = mapData;
    }

    /** Store Altitude data
     */
    public void setProfileData(ProfileData altData) {
        setProfileData(altData, true, true);
    }

    /** Store Altitude data. Optional: show or recalculate
     */
    public void setProfileData(ProfileData altData, boolean show, boolean recalculate) {

        profileData = altData;

        // Any new data resets the user's vertical stretch.
        yRatio = 1;

        if (altData == null) {
            userWidth = 0;
            centered = false;
            drawingArea.repaint();
            return;
        }

        if (recalculate) {
            // The extra width keeps the last point from lying exactly on the right margin. doZoom
            // also uses this sum as the upper limit for zooming out.
            userWidth = altData.getLength() + extraWidth;

            if (scroll != null) {
                scroll.setValues(0, (int) userWidth, 0, (int) userWidth);
            }

            center();
        }

        if (show) {
            drawingArea.repaint();
        }

    }

    protected void setGraphicsExtent(Rectangle extent) {
        graphicsExtent = extent;
        center();
    }

    /** Convert screen x coordinate into km
     * @param pixel Graphic position
     */
    public int toAltX(int pixel) {
        return (int) ((pixel - ProfilePanel.offPixel - startX) * scaleFactorX);
    }

    /** Convert screen x coordinate into km
     * @param pixel Graphic position
     */
    public int toAltX(double pixel) {
        return (int) ((pixel - ProfilePanel.offPixel - startX) * scaleFactorX);
    }

    /** Convert screen y coordinate into meters.
     * @param y Graphic position
     */
    public int toAltY(int y) {
        return (int) ((((double) upperAreaYCoord - (double) y) * scaleFactorY)
        + (double) minProfileValue);
    }

    /** Convert screen coordinate (double) into meters.
     * @param y Graphics y position
     */
    public int toAltY(double y) {
        return (int) ((upperAreaYCoord - y) * scaleFactorY + minProfileValue);
    }

    /* Convert a distance into the x screen coordinate
     * @param km Map position (km)
     * @return x screen coordinate*/
    public int toScreenX(float km) {
        return (int) (offPixel + startX + ((double) km / scaleFactorX));
    }

    /* Convert a distance into the x screen coordinate
     * @param km Map position (km)
     * @return x screen coordinate*/
    public double toScreenXD(float km) {
        return offPixel + startX + ((double) km / scaleFactorX);
    }

    /**  Convert an altitude into the y screen coordinate.
     * @param y Altitude (m)
     * @return y screen coordinate
     */
    public int toScreenY(int y) {
        return upperAreaYCoord - (int) ((double) (y - minProfileValue) / scaleFactorY);
    }

    /**  Convert an altitude into the y screen coordinate.
     * @param y Altitude (m)
     * @return y screen coordinate
     */
    public double toScreenYD(int y) {
        return (double) upperAreaYCoord - (((double) y - (double) minProfileValue) / scaleFactorY);
    }

    /** Set scroll value: scroll to it using <b>repaint</b>
     * @param scrollValue Scroll value (km)
     */
    public void setScrollValue(int scrollValue) {

        // Scrolling right gives a negative startX, which shifts every screen x left by scrollValue
        // km converted to pixels.
        startX = (int) (-scrollValue / scaleFactorX);
        drawingArea.repaint();
    }

    public void drawProfile(Graphics g) {

        // Cache constant values to speed up access
        int groundY = (int) ((double) graphicsExtent.height * groundAreaPercent / 100D);
        int upperY = (int) ((double) graphicsExtent.height * upperAreaPercent / 100D);
        int lowerY = (int) ((double) graphicsExtent.height * lowerAreaPercent / 100D);

        vertFontMan.setGraphics(g);

        if (!centered) {
            center();
        }

        double startKm = 0D;
        double endKm = 0D; // Visible profile end point (km)

        if (profileData == null || profileData.getPointsNumber() == 0) {
            return;
        }

        Rectangle clipRect = g.getClipBounds();

        startKm = toAltX(0);

        if (clipRect != null) {
            endKm = toAltX(clipRect.width);
        } else {
            endKm = userWidth;
        }

        // Drawn points
        int startIndex;

        // This finds the first point beyond the left edge, then steps back one, so the segment
        // crossing the edge is still drawn. startIndex is 0 when the view starts before the first
        // point.
        for (startIndex = 1; startIndex < profileData.getPointsNumber(); startIndex++) {
            if (profileData.getPoint(startIndex).getDistance() > startKm) {
                break;
            }
        }

        startIndex--;

        int[] polX = new int[4]; // coordinates for filled rectangle
        int[] polY = new int[4]; // coordinates for filled rectangle

        ProfilePoint pp = profileData.getPoint(startIndex);
        ProfilePoint last = null;
        float lx = pp.getDistance();
        int ly = pp.getAltitude();
        int lxT = toScreenX(lx);
        int lyT = toScreenY(ly);

        // For polygon
        polY[0] = groundAreaYCoord; // null point
        // Each segment is filled as a quad: ground, previous point, current point, ground. Indexes
        // 0 and 3 stay on the ground line.
        polY[3] = polY[0];
        polX[2] = lxT;
        polY[2] = lyT;
        // For normal line
        g.drawLine(lxT, groundAreaYCoord, lxT, lyT);

        // Draw altitude profile
        for (int i = startIndex; i < profileData.getPointsNumber(); i++) {

            pp = profileData.getPoint(i);

            float lx1 = pp.getDistance();
            int ly1 = pp.getAltitude();
            int lx1T = toScreenX(lx1);
            int ly1T = toScreenY(ly1);

            // Prepare filled polygon
            polX[1] = polX[2];
            polY[1] = polY[2];
            polX[0] = polX[1];
            polX[2] = lx1T;
            polX[3] = lx1T;
            polY[2] = ly1T;

            // Find slope
            float pend; // slope
            int color;
            if (lx - lx1 != 0) {
                // The slope is Δaltitude in metres over Δdistance in km times 10, which is a
                // percent. For example, 50 m over 1 km gives 5.
                pend = (ly - ly1) / ((lx - lx1) * 10F);
                // Define color from slope
                color = Math.abs(Math.round(baseColor - (factorColor * pend)));
            } else {
                pend = 0F;
                // A zero-length step, such as the first iteration where i equals startIndex, gets
                // colour 0 and no slope label.
                color = 0;
            }

            if (color > 255) {
                color = 255;
            }
            if (color < 0) {
                color = 0;
            }

            // Fill color depends on the slope
            if (colorMode) {
                g.setColor(new Color(255 - color, color, 0));
            } else {
                int col = 255 - (color / 4);
                g.setColor(new Color(col, col, col));
            }

            // Finally paint filled polygon
            g.fillPolygon(polX, polY, 4);

            // Write slope (i.e. +1%)
            if (Math.abs(pend) > 0 && lx1T - lxT > 10) {
                g.setColor(Color.white);

                String s = Integer.toString(Math.round(pend));

                g.drawString(s, lxT + ((lx1T - lxT) / 3), groundY - 4);
            }

            // Vertical line
            g.setColor(Color.darkGray);

            if (scaleFactorX < 0.05)
            {
                g.drawLine(lxT, lyT, lxT, groundAreaYCoord);
            }

            // Draw profile stretch
            g.setColor(Color.black);
            g.drawLine(lxT, lyT, lx1T, ly1T);

            lx = lx1;
            ly = ly1;
            lxT = lx1T;
            lyT = ly1T;

            // Print label
            // minimal label print
            if (last != null &&
                (toScreenX(pp.getDistance()) - toScreenX(last.getDistance())) > 8) {
                printLabel(g, last);
                last = pp;
            // prefer to display points with a description
            } else if (last == null || pp.getDescription() != null &&
                last.getDescription() == null) {
                last = pp;
            }

        } // for i

        // end.
        g.setColor(Color.black);
        g.drawLine(lxT, lyT, lxT, groundAreaYCoord);
        g.drawLine(lxT, groundAreaYCoord, toScreenX(0F), groundAreaYCoord);
        g.drawLine(toScreenX(0F), groundAreaYCoord, toScreenX(0F),toScreenY(profileData.getPoint(0).getAltitude()));


        // Draw distance axis
        int stepKm = (scaleFactorX < 0.05) ? 1 : 10;
        float maxLen = Utils.toDistUnit(profileData.getLength());
        stepKm = Utils.fromDistUnit(stepKm);

        int stepKm2 = (2 * stepKm);
        int j0 = (startKm < 0D) ? 0 : (((int) (startKm / stepKm2)) * stepKm2);

        // The end is rounded up to the next double step, but never past the route length.
        float j1 = Math.min(profileData.getLength(),
            ((((int) ((endKm / stepKm2) + 1)) * stepKm2)));

        g.drawLine(toScreenX(0F), groundY - 1, toScreenX(profileData.getLength()), groundY - 1);
        g.drawLine(toScreenX(0F), groundY + 1, toScreenX(profileData.getLength()), groundY + 1);

        for (int i = j0; i < j1; i += stepKm2) {
            float j = (i + stepKm);

            if (j > j1) {
                j = j1;
            }

            int iScr = toScreenX(i);
            int jScr = toScreenX(j);
            g.drawLine(iScr, groundY, jScr, groundY);
        }

        // Write total length
        g.drawString(decF.format(maxLen), toScreenX(profileData.getLength()) + 3, groundY + 3);
        g.setColor(Color.black);
        // The final point is always labelled, because the loop only prints a point once a later
        // one moves far enough away.
        printLabel(g, profileData.getPoint(profileData.getPointsNumber() - 1));

        // Draw distance labels
        FontMetrics fm = drawingArea.getFontMetrics(g.getFont());

        for (int i = 0; i < profileData.getLength(); i += stepKm) {
            String s = Integer.toString(Utils.toDistUnit(i));
            vertFontMan.drawString(s, toScreenX(i), groundY + fm.stringWidth(s) + 3);
        } // for i

    }

    /** Perform zoom.
     */
    private void doZoom() {

        if (profileData == null) {
            return;
        }

        // Zooming out cannot show more than the whole route plus the extra width.
        if (userWidth > (profileData.getLength() + extraWidth)) {
            userWidth = profileData.getLength() + extraWidth;
        }

        center();

        if (scroll != null) {
            scroll.setVisibleAmount((int) userWidth);
        }

        drawingArea.repaint();

    }

    private void printLabel(Graphics g, ProfilePoint point) {

        int px0 = toScreenX(point.getDistance());
        int py0 = toScreenY(point.getAltitude());

        g.drawLine(px0, py0 - 4, px0, py0 - 9);
        StringBuffer sb = new StringBuffer(Integer.toString(Utils.toAltUnit(point.getAltitude())));
        sb.append(" ");

        String label = point.getDescription();

        if (label == null) {
            label = "";
        }

        sb.append(label);

        vertFontMan.drawString(sb.toString(), px0, py0 - 10);
    }

    /** Return tooltip string
     * @param pixel Graphic x position
     * @return Tooltip string
     */
    protected String getTooltipString(int pixel) {

        if (profileData == null || profileData.getPointsNumber() == 0) {
            return nullString;
        }

        // Positions at or beyond either end of the route give the empty tooltip.
        double km = toAltX((double) pixel);

        if (km <= 0D || km >= profileData.getLength()) {
            return nullString;
        }

        // Index
        float lx1 = 0;

        for (int i = 0; i < profileData.getPointsNumber(); i++) {
            lx1 = profileData.getPoint(i).getDistance();

            if (lx1 > km) {
                break;
            }
        }

        StringBuffer sb = new StringBuffer("TODO");

        return sb.toString();
    } // getTooltipString

} // ProfilePanel
