package net.sf.prinoDor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.sf.prinoDor.gui.stocksmonitor.UiUtil;
import net.sf.prinoDor.util.Utils;

/** 
 * Base class for PrinoDor dialogs (with the OK / CANCEL command row at bottom right)
 */

public class BaseDialog extends JDialog
{
	/** child classes that want to enable/disable the OK button should call {@link #setOKEnabled(boolean)} */
	private JButton okButton;
	
/**
 * Creates a dialog owned by a frame
 */
	public BaseDialog(JFrame aParent, String title, boolean modal)
	{
		super(aParent, title, modal);
		makeComp();
	}

/**
 * Creates a dialog owned by another dialog
 */
public BaseDialog(JDialog dialog, String title, boolean modal)
{
	super(dialog, title, modal );
	makeComp();
}

/** this method is called by the constructors to create and initialize the gui.  */
	protected void makeComp()
	{
		// Binds ESC to the same cancelAction as the Cancel button.
		addCancelByEscapeKey();

		// create a panel with the standard border
		JPanel standardLayout = new JPanel();
		standardLayout.setLayout( new BoxLayout(standardLayout, BoxLayout.Y_AXIS) );
		standardLayout.setBorder( UiUtil.getStandardBorder() );
		
		// add in it the 2 gui components
		standardLayout.add(getGUI());
		standardLayout.add( getCommandRow() );
		
		this.getContentPane().add(standardLayout);
	}

/**
 * centers the dialog relative to its parent dialog/frame and shows it.
 */
public void showDialog()
{
	UiUtil.centerOnParentAndShow(this);
}

	/**
	 * Child classes will add here the components handling the specific functionalities.
	 * The returned component will be added to standardLayout
	 */
	public JComponent getGUI()
	{
		 return new JPanel();
	}

/**
 * @return panel containing the "Ok" / "Cancel" command row at bottom right
 */
private JComponent getCommandRow()
{
	// okButton is created here, so setOKEnabled and isOkEnabled work only after construction.
	okButton = new JButton( Utils.getRS("OK") );
	okButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent event)
		{
			okAction();
		}
	});
	// When the "ENTER" key is pressed, the default button is activated.
	this.getRootPane().setDefaultButton( okButton );

	JButton cancel = new JButton( Utils.getRS("Cancel") );
	cancel.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent event)
		{
			cancelAction();
		}
	});

	// OK always comes first and Cancel second, with any custom buttons appended after them in list
	// order.
	List buttons = new ArrayList();
	buttons.add(okButton);
	buttons.add(cancel);

	// Returning null means no extra buttons.
	List customButtonsList = getCustomButtons();
	if( customButtonsList != null )
	{
		for (Iterator it = customButtonsList.iterator(); it.hasNext();)
		{
			buttons.add(it.next());
		}
	}

	return UiUtil.getCommandRow( buttons);
}

	/**
	 * Optional extra buttons for the command row
	 */
	protected List getCustomButtons()
	{
		return null;
	}

/**
 * adds a keyboard shortcut for the ESC key, to close this dialog
 */
private void addCancelByEscapeKey()
{
	//Declare "ESCAPE close action" infrastructure.
	final String CANCEL_ACTION_KEY = "CANCEL_ACTION_KEY";
	int noModifiers = 0;
	KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, noModifiers, false);	
	// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child component has focus.
	InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	inputMap.put(escapeKey, CANCEL_ACTION_KEY);

	@SuppressWarnings("serial")
	AbstractAction cancelAction = new AbstractAction(){
		public void actionPerformed(ActionEvent e) {
			cancelAction();
		}
	};
	this.getRootPane().getActionMap().put(CANCEL_ACTION_KEY, cancelAction);
}

	/**
	 * This is the action associated with cancel button. Hides the dialog
	 */
	protected void cancelAction() {
		// Only hides the dialog; it is not disposed, so it can be shown again.
		this.setVisible(false);
	}

	/**
	 * This is the action associated with the OK button. Does nothing
	 */
 protected void okAction() {
	 
 }

/**
 * determines wheter the OK button is enabled or not.
 */
	public void setOKEnabled(boolean enabled)
	{
		this.okButton.setEnabled( enabled );
	}
	
	/**
	 * @return if the ok button is enabled
	 */
	public boolean isOkEnabled()
	{
		return this.okButton.isEnabled();
		
	}
}
