/* Replacement written for this program's calls: stands in for OpenMap's ShapeLayer2; not OpenMap's code. */
package com.bbn.openmap.layer.shape;

/**
 * The shape file layer under the name the program offers for adding at run time.
 */
public class ShapeLayer2 extends ShapeLayer {
}
