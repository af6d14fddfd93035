package net.sf.prinoDor.profile.comp;

import javax.swing.JPanel;

/**
 * Swing implementation of the DrawableComp interface
 *
 */
public class SwingDrawable extends JPanel implements DrawableComp
{
}
