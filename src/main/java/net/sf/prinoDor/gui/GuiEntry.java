/*
 * Lays out one form row: a label with an optional unit suffix in column 0, an input component in
 * column 1 that takes any extra width, and optionally a ".." button in column 2. Column counts are
 * turned into pixel sizes for the input component from the width of the letter 'w' in its font.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GuiEntry extends JPanel {

	String labelText="a text label";
	String unitText="";
	JComponent comp = new JTextField("A text field");
	FontMetrics fm;
	int preferredCols;
	int minimumCols;
	int maximumCols;
	JLabel label;
	JLabel labelUnit;
	GridBagConstraints gridBagConstraints;
	GridBagLayout gridBagLayout;
	
	public GuiEntry() {
		this("label", new JTextField());
	}

	/** Creates new form GuiEntry */
	public GuiEntry(String labelText, JComponent comp) {
		this(labelText, comp, GridBagConstraints.NONE);

	}

	public GuiEntry(String labelText, JComponent comp, int minCols, int prefCols) {
		this(labelText, comp, GridBagConstraints.NONE);
		setMinimumCols(minCols);
		setPreferredCols(prefCols);
	}

	/**
	 * fillMode is the GridBagConstraints fill for the input component; the other constructors pass
	 * NONE, so the component keeps its own size.
	 */
	public GuiEntry(String labelText, JComponent comp, int fillMode) {

		this.comp = comp;
		this.labelText = labelText;

		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		label = new JLabel(labelText);

		labelUnit= new JLabel();

		p.add(label,BorderLayout.CENTER);
		p.add(labelUnit,BorderLayout.EAST);



		add(p, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 1), 0, 0));

		gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, fillMode, new Insets(5, 0, 5, 1), 0, 0);
		add(comp, gridBagConstraints);

	}

	/**
	 * Null or empty clears the unit; otherwise "kg" is shown as " [kg]" after the label.
	 */
	public void setLabelUnit(String labelUnitText) {

		if (labelUnitText==null) labelUnitText = "";
		if (labelUnitText.length()>0)  labelUnitText=" ["+labelUnitText+"]";


		labelUnit.setText(labelUnitText);
	}

	public JComponent getComp() {
		return comp;
	}

	/**
	 * Changes only the reference used by getComp and the size setters; the component added in the
	 * constructor stays in the layout.
	 */
	public void setComp(JComponent comp) {
		this.comp = comp;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
		label.setText(labelText);
	}


	/**
	 * Width comes from the column count, height is kept from the component's current minimum size.
	 */
	public void setMinimumCols(int cols) {
		minimumCols = cols;
		int w =computeStringWidth(cols);
		comp.setMinimumSize(new Dimension(w, comp.getMinimumSize().height));

	}

	public void setPreferredCols(int cols) {
		preferredCols = cols;
		int w =computeStringWidth(cols);
		comp.setPreferredSize(new Dimension(w, comp.getPreferredSize().height));
	}

	public void setMaximumCols(int cols) {
		maximumCols = cols;
		int w =computeStringWidth(cols);
		comp.setMaximumSize(new Dimension(w, comp.getMaximumSize().height));
	}


	/**
	 * E.g. a 'w' 8 pixels wide and 10 columns give 80 pixels.
	 */
	private int computeStringWidth(int l) {
		return getFm().charWidth('w')* l;
	}

	/**
	 * Font metrics are taken once from the component's font and cached, so later font changes do
	 * not affect the computed widths.
	 */
	public FontMetrics getFm() {
		if (fm!=null) return fm;
		fm = comp.getFontMetrics(comp.getFont());
		return fm;
	}

	public int getMaximumCols() {
		return maximumCols;
	}

	public int getMinimumCols() {
		return minimumCols;
	}

	public int getPreferredCols() {
		return preferredCols;
	}

	public JButton addLookupButton() {
		JButton b = new JButton("..");
		add(b, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		return b;

	}

}
