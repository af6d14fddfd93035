/*
 * Unchecked exception that carries a message, so callers need not declare it.
 */
package net.sf.prinoDor.roadMap;

public class InvalidRoadExcp extends RuntimeException {

	public InvalidRoadExcp(String string) {
		super(string);
	}

}
