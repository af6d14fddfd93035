/* Replacement written for this program's calls: stands in for OpenMap's FormatException; not OpenMap's code. */
package com.bbn.openmap.io;

/**
 * Data read from a file does not have the expected form.
 */
public class FormatException extends Exception {
}
