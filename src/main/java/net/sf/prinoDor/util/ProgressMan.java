/*
 * Drives a startup splash screen with a progress bar through static calls on one lazily created
 * instance. setMax creates the instance and a new splash screen. inc advances the counter and, if
 * no splash exists yet, first builds one sized to DEF_MAX (5). close shuts the current splash
 * screen.
 */
package net.sf.prinoDor.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.dinopolis.util.gui.SplashScreen;

public class ProgressMan {
  static ProgressMan instance = null;

  private int DEF_MAX = 5;

  int splash_progress = 0;
  int splash_max_progress;

  SplashScreen splash_screen;

  private ProgressMan() {
  }

  public static void inc() {
    // Before the first setMax call there is no instance, so increments are silently dropped.
    if (instance != null)
      instance.inc_();
  }

  private void inc_() {
    splash_progress++;
    if (splash_screen == null) {
      setMax(DEF_MAX);
    }
    splash_screen.setProgress(splash_progress);
  }

  /**
   * Every call closes the previous splash screen and builds a new one sized to max. The progress
   * counter keeps its value.
   */
  public static void setMax(int max) {
    if (instance == null) {
      instance = new ProgressMan();
    }
    instance.setMax_(max);
  }

  private void setMax_(int max) {
    splash_max_progress = max;
    // The image path is relative to the working directory.
    Icon splash = new ImageIcon("images" + File.separator + "splash.jpg");
    if (splash_screen != null)
      splash_screen.close();
    splash_screen =
      new SplashScreen(splash, -1, 0, splash_max_progress);

  }

  public static void close() {
    instance.splash_screen.close();
  }

}
