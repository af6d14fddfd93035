package net.sf.prinoDor.gui;

/**
 * Declares an empty public class that has no fields or methods.
 */
public class RouteTableModel {
}
