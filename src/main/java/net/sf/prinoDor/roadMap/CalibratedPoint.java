/*
 * Pairs a pixel offset inside the image, dx from the left edge and dy from the top edge, with the
 * true latitude and longitude the user typed for it.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;

class CalibratedPoint {
        float dx,dy;
        LatLonPoint llp;
        public CalibratedPoint(float dx,float dy, LatLonPoint llp) {
            this.dx=dx;this.dy=dy;this.llp=llp;    
        }
        public float getDx() {
            return dx;
        }
        public float getDy() {
            return dy;
        }
        public LatLonPoint getLlp() {
            return llp;
        }
    } // CalibratedPoint
