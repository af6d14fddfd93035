/* Replacement written for this program's calls: stands in for GPSylon's SplashScreen; not GPSylon's code. */
package org.dinopolis.util.gui;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * A window in the screen's middle showing a banner over a progress bar, shown at once.
 */
public class SplashScreen extends JWindow {
	private final JProgressBar bar;

	/**
	 * @param banner the picture shown.
	 * @param displayMillis how long it stays: this one stays until close(), as for the program's -1.
	 * @param progressMin the progress bar's start.
	 * @param progressMax the progress bar's end.
	 */
	public SplashScreen(Icon banner, int displayMillis, int progressMin, int progressMax) {
		bar = new JProgressBar(progressMin, progressMax);
		getContentPane().add(new JLabel(banner), BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** Moves the progress bar to value. */
	public void setProgress(int value) {
		bar.setValue(value);
	}

	/** Closes the window. */
	public void close() {
		dispose();
	}
}
