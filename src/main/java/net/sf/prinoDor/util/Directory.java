package net.sf.prinoDor.util;

import java.io.File;

/**
 * <code>Directory</code> class Class for create property directory.
 *
 */
class Directory {
  /**
   * Type marker so the property sheet edits this value with a directory editor.
   */
  File path;

  Directory(File path) {
    this.path = path;
  }

  public String toString() {
    return path.toString();
  }
}
