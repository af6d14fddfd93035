/*
 * Accepts every directory, so the chooser can still navigate, and any file whose name ends with
 * the given extension, ignoring case. The description labels the filter in the dialog.
 */
package net.sf.prinoDor.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File Filter object for file selection dialog.
 */
public class GenericFileFilter extends FileFilter {

  private String ext;
  private String desc;

  public GenericFileFilter(String ext, String desc) {
    // Upper-cased once here, so accept only needs to upper-case the file name; "pdf" matches
    // "MAP.PDF".
    this.ext = ext.toUpperCase();
    this.desc = desc;
  }

  public boolean accept(File pathname) {
    if (pathname.isDirectory())
      return true;
    String filename = pathname.getName().toUpperCase();
    return filename.endsWith(ext);
  }
  
  public String getDescription() {
   return desc;
  }
}
