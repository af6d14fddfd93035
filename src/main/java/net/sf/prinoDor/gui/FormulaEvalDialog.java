/*
 * Dialog for editing a CustomField formula and trying it out in a BeanShell interpreter.
 * showDialog loads the field's formula into the text area, the eval button runs it and shows the
 * result or the error text, and okAction writes the edited text back to the field.
 */
package net.sf.prinoDor.gui;

import bsh.EvalError;
import bsh.Interpreter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.sf.prinoDor.rides.custom.CustomField;

public class FormulaEvalDialog extends BaseDialog {

	JPanel panel;
	JTextArea area;
	JLabel result;
	private Interpreter interpreter;
	private CustomField field;
	/**
	 * Shared by all instances: the help window is built once and reused; if loading the page fails
	 * it stays null and the next request tries again.
	 */
	protected static JDialog infoDialog;
	private static final String HELP_URL = "file:manual/formulaEval.html";

	public FormulaEvalDialog(JDialog dialog) {
		super(dialog,"Evaluate formula",true );
	}

	/**
	 * Builds the components on the first call and returns the same panel afterwards; area and
	 * result exist only after this has run.
	 */
	public JComponent getGUI() {
		if (panel != null)
			return panel;
		panel = new JPanel(new BorderLayout());
		area = new JTextArea(5,20);
		panel.add(new JScrollPane(area),BorderLayout.CENTER);
		JPanel p = new JPanel(new BorderLayout());
		JButton eval = new JButton("eval:");
		eval.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				evaluate();
			}});
		p.add(eval,BorderLayout.WEST);
		result = new JLabel();
		p.add(result,BorderLayout.CENTER);
		panel.add(p,BorderLayout.SOUTH);
		return panel;
	}

	protected void evaluate() {
		String formula = area.getText();
		Object value = null;
		try {
			// Lets the script reach non-public members; the formula is then assigned to the
			// interpreter variable value, overwriting any earlier value there, e.g. "2*3" shows 6.
			interpreter.eval("setAccessibility(true)");
			interpreter.eval("value="+formula);
			value = interpreter.get("value");
			result.setText(String.valueOf(value));
		} catch (EvalError e) {
			result.setText(e.getMessage());
		}		
	}

	public void showDialog(CustomField field, Interpreter interpreter) {
		this.field = field;
		this.interpreter = interpreter;
		//fill GUI
		area.setText(field.getFormula());
		super.showDialog();
	}
	/**
	 * Saves the text as it stands, whether or not it was evaluated.
	 */
	protected void okAction(){
		field.setFormula(area.getText());
		this.setVisible(false);
	}
	protected List getCustomButtons(){
		List customButtonsList = new ArrayList();
		JButton helpButton = new JButton("help");
		helpButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				displayHelp();				
			}});
		customButtonsList.add(helpButton);
		return customButtonsList;
	}
	
	private void displayHelp() {
		if ( infoDialog == null ){ 
			try {
				JEditorPane editorPane = new JEditorPane(HELP_URL);
				editorPane.setEditable(false);
				infoDialog = new JDialog(this,"help",false);
				infoDialog.getContentPane().add(new JScrollPane(editorPane),BorderLayout.CENTER);
				infoDialog.setSize(300,400);
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}	
		if (infoDialog != null) {
			infoDialog.setVisible(true);
		}
	}

}
