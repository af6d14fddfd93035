/* Replacement written for this program's calls: stands in for OpenMap's CoordMouseMode; not OpenMap's code. */
package com.bbn.openmap.event;

/**
 * The base of modes that follow the mouse's position on the map; a subclass sets its id and
 * name and overrides the mouse methods it handles.
 */
public abstract class CoordMouseMode extends AbstractMouseMode {
}
