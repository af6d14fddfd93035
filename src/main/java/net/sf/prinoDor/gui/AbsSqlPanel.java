/*
 * Abstract Swing panel that runs the SQL typed in its top text area through the ArchiveDAO and
 * shows the result in one of three cards: a sortable grid, a 3D bar chart or an error text.
 * execSQL fills both the table model and the raw row list queryData, and resets the chart so that
 * displayView rebuilds it from queryData when the chart card is next shown. Selecting a grid row
 * in a result that has an "ID" column passes that row's ID string to the registered observers.
 * Subclasses supply the left-hand command panel, and displayInFrame must create the frame before
 * any query runs.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.sf.prinoDor.rides.ArchiveDAO;
import net.sf.prinoDor.util.MyObservable;
import net.sf.prinoDor.util.Utils;

import org.dinopolis.gpstool.gui.util.TableSorter;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public abstract class AbsSqlPanel extends JPanel
{
  private static final Font defFont = new Font( "Dialog", Font.PLAIN, 12 );

	// internazionalizzazione risorse
	private static final char translChar='_';
	
	Connection cConn;
  Statement sStatement;
  
  public AbsSqlPanel(String title)
  {
  	super(new BorderLayout());
  	this.title=title;
		// makeGUI runs inside this constructor, so a subclass's getCommandPanel is called before
		// that subclass's own field initializers have run.
		makeGUI();
  }

	protected void makeGUI()
  {
  	JButton b1;

    //Create Top Panel with text area and buttons
    txtSQLCommand = new JTextArea( 5, 40 );
    txtSQLCommand.setFont( defFont );
    txtSQLCommand.setMargin( new Insets( 5, 5, 5, 5 ) );
    // F9 in the SQL area runs the query, just like the OK button beside it.
    txtSQLCommand.addKeyListener(new KeyAdapter() {
        @Override
		public void keyPressed(KeyEvent evt) {
          if (evt.getKeyCode()==KeyEvent.VK_F9)
            execSQL();
        }
      });
    txtSQLCommandScroll = new JScrollPane( txtSQLCommand );
    //Panel contenente il testare dei comandi SQL
    sqlPane = new JPanel(new BorderLayout());
    sqlPane.add(txtSQLCommandScroll,BorderLayout.CENTER);
    b1 = new JButton(Utils.getRS("OK"));
    sqlPane.add(b1,BorderLayout.EAST);

    b1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          execSQL();
        }
      });

    //Create center grid output panel
    resultTableModel = new ExtGridSwing();
    
    // The JTable shows the sorter, not the model, so row indices from the selection model are view
    // indices and must be read back through the sorter.
    sorter = new TableSorter(resultTableModel);
    gResultTable = new JTable(sorter);
    sorter.addMouseListenerToHeaderInTable(gResultTable);
    gScrollPane = new JScrollPane( gResultTable );
    
    gResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = gResultTable.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Selection events are ignored while the mouse is still dragging and when the last result
        // had no "ID" column.
        if (e.getValueIsAdjusting() || indexIDColumn == -1) {
          return;
        }

        ListSelectionModel lsm =
            (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
          int selectedRow = lsm.getMinSelectionIndex();
          // Reading through the sorter maps the clicked view row to the right data row after a
          // header-click sort.
          String ID=sorter.getValueAt(selectedRow, indexIDColumn).toString();
          changed(ID);
        } 
      }
    });
    chartsPanel=new JPanel(new BorderLayout() );
    pSQLResult = new JPanel();
    pSQLResult.setLayout( new CardLayout() );
    // The card names "G", "C" and "E" are the keys that displayView and setErrorMessage pass to
    // CardLayout.show.
    pSQLResult.add( gScrollPane, "G" ); // Grid
    pSQLResult.add( chartsPanel, "C" ); // Chart
    errorArea = new JTextArea( 5, 40 );
    errorAreaScroll = new JScrollPane( errorArea );
    pSQLResult.add( errorAreaScroll, "E" ); // Error


    //Create split pane panel
    split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, sqlPane, pSQLResult );
    split.setOneTouchExpandable( true );

    //
    //Create button panel
    //
    JPanel buttonPanel = new JPanel();

    //Load all icons
    ImageIcon closeII = Utils.makeImageIcon( "images/close" );
    ImageIcon gridII = Utils.makeImageIcon( "images/grid" );
    ImageIcon chartII = Utils.makeImageIcon( "images/chart" );
    ImageIcon sqlII = Utils.makeImageIcon( "images/sql" );
    ImageIcon sqlOnII = Utils.makeImageIcon( "images/sqlOn" );

    //Close button
    b1 = new JButton( closeII );
    buttonPanel.add( b1 );
    b1.setToolTipText( Utils.getRS("Close") );
    b1.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // The frame is only hidden, so displayInFrame can show the same frame again later.
        frame.setVisible(false);
      }
    } );

    //Grid button
    b1 = new JButton( gridII );
    buttonPanel.add( b1 );
    b1.setToolTipText( Utils.getRS("Grid") );
    b1.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        displayGrid();
      }
    } );

    //Chart button
    b1 = new JButton( chartII );
    buttonPanel.add( b1 );
    b1.setToolTipText(Utils.getRS("Chart") );
    b1.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        displayChart();
      }
    } );

    //SQL button
    JCheckBox ckSQL = new JCheckBox( sqlII, false);
    buttonPanel.add( ckSQL );
    ckSQL.setToolTipText(Utils.getRS("Show_SQL_pane") );
    ckSQL.addItemListener(new ItemListener(){
    	public void itemStateChanged( ItemEvent e ) {
        setSQLPaneVisible( (e.getStateChange() == ItemEvent.SELECTED));
      	}
    });

    
    JPanel pMain = new JPanel( new BorderLayout() );
    pMain.add( split, BorderLayout.CENTER );
    pMain.add( buttonPanel, BorderLayout.SOUTH );

    //
    //Create Main container contain control panel and grid panel
    //
    JSplitPane split1 = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, getCommandPanel(), pMain );
    split1.setOneTouchExpandable( true );
    add( split1, BorderLayout.CENTER );

    //icon for the selected state
    ckSQL.setSelectedIcon(sqlOnII);
    //init with one panel.
    setSQLPaneVisible(false);
  }

	/**
	 * Builds the component placed to the left of the SQL and result area; it is called once, while
	 * the GUI is being built.
	 */
	public abstract JComponent getCommandPanel();

  /**
   * @param dbProxy The dbProxy to set.
   */
  public void setDBProxy(ArchiveDAO dbProxy) {
    this.dbProxy = dbProxy;
  }

	/**
	 * Runs the SQL text, rebuilds headers and rows, and switches to the current view, or shows the
	 * error card on an SQLException.
	 */
	public void execSQL() {

    // Uses frame, so displayInFrame has to have created it before the first call.
    frame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    resultTableModel.clear();
    // Both column indices are reset so that values from an earlier query never apply to the new
    // result.
    indexIDColumn=-1;
    chartLabelColumn=-1;
    try {
      ResultSet r = dbProxy.executeQuery(txtSQLCommand.getText() );
      if (r != null) {
        ResultSetMetaData m = r.getMetaData();
        int col = m.getColumnCount();
        // Every column after the first one may become a chart series, so numSets is the column
        // count minus one.
        numSets=col-1;
        headerS = new String[col];
        String sH1 = null;
        for (int i = 1; i <= col; i++) {
          String sH = m.getColumnLabel(i);
					// If several columns are labelled "ID", the last one wins.
					if (sH.equals("ID")) indexIDColumn=i-1;

        	// The first column whose SQL type name starts with VARCHAR names the chart categories.
        	// For example, with "select ID, NAME, KM from RIDES", where NAME is VARCHAR, this
        	// gives chartLabelColumn 1, indexIDColumn 0 and numSets 2.
        	if (chartLabelColumn==-1 && m.getColumnTypeName(i).startsWith("VARCHAR") )
          	chartLabelColumn=i-1;
          // A label that starts with '_' is a resource key: "_Distance" is looked up as
          // "Distance".
          if (sH.length() > 0 && sH.charAt(0) == translChar) {
						sH1 = sH.substring(1);
						sH = Utils.getRS(sH1);
					}
          // If the resource lookup returns null, the key without its '_' is used as the header.
          headerS[i - 1] = sH != null ? sH : sH1;
        }

        resultTableModel.setHead(headerS);
        // With no VARCHAR column, the second column labels the chart, so a single-column result
        // has no such column.
        if (chartLabelColumn==-1) chartLabelColumn=1;


        queryData.clear();
        while (r.next()) {
          Object[] h = new Object[col];
          for ( int i = 0; i < col;i++){
            // SQL NULLs are stored as Java null, so cells and chart checks see null rather than a
            // driver default.
            h[i] = r.getObject(i+1);
            if ( r.wasNull() )
              h[i] = null;
          }
          // Each row goes both to the grid model, where Time values become strings, and to
          // queryData, which keeps the raw objects for the chart.
          resultTableModel.addRow(h);
          queryData.add(h);
        }
        r.getStatement().close();
        r.close();
      }
      errorAreaVisible = false;
      // Clearing freeChart makes displayView build a new chart from this result the next time the
      // chart card is shown.
      freeChart=null;
      displayView();
    }
    catch ( java.sql.SQLException e ) {
      // The error text joins the message, the vendor error code and the SQLState, separated by " /
      // ".
      String s = e.getMessage();
      s+=" / Error Code: " + e.getErrorCode();
      s += " / State: " + e.getSQLState();
      setErrorMessage(s );

    }
    finally {
      // The wait cursor is removed whether the query succeeds or fails.
      frame.setCursor( Cursor.getDefaultCursor() );
    }

  }


  public void displayInFrame(){
    // The frame is created and centred only on the first call and reused afterwards.
    if (frame==null){
      frame = new JFrame(title);
      frame.setContentPane(this);
      frame.setSize( 800, 600 );
      Utils.centerComp(frame);
    }
    frame.setVisible(true);
    // Each opening resets the SQL text to the full RIDES query and runs it at once.
    txtSQLCommand.setText("select * from RIDES");
    execSQL();
  }

  private void setErrorMessage( String err ) {
    // The error card is switched in only if it is not already showing; the text is replaced in
    // either case.
    if ( !errorAreaVisible ) {
      CardLayout cl = (CardLayout)(pSQLResult.getLayout());
      cl.show(pSQLResult, "E" );
    }
    errorArea.setText( err );
    txtSQLCommand.requestFocus();
    errorAreaVisible = true;
  }

  /**
   * Builds the bar chart from the dataset and puts it into chartsPanel, replacing any earlier
   * chart; any exception shows the error card instead.
   */
  protected void makeFC(){
    try {
      setDataJFC();
      freeChart=ChartFactory.createBarChart3D("", "", "", catDataset, PlotOrientation.VERTICAL, true, true, false);
            
      chartPanel = new ChartPanel(freeChart);
      chartPanel.setChart(freeChart);
      chartsPanel.removeAll();
      chartsPanel.add(chartPanel, BorderLayout.CENTER);
      chartsPanel.doLayout();
    } catch (Exception e) {
      setErrorMessage( e.toString() );
    }
  	
  }

	private void setDataJFC() {
		catDataset = new DefaultCategoryDataset();

		// At most MAX_DATA_IN_CHART rows are charted.
		for (int rowIndex = 0; rowIndex < queryData.size() && rowIndex<MAX_DATA_IN_CHART; rowIndex++) {
		  // Only the first MAX_DATA_IN_CHART rows are read, and column 0 is never charted.
		  Object[] row = (Object[]) queryData.elementAt(rowIndex);
		  for (int colIndex = 1; colIndex <= numSets; colIndex++) {
        // to optimize please
        if (row[colIndex] instanceof Number && !headerS[colIndex].toUpperCase().equals("ID")){
          Number value = (Number) row[colIndex];
          catDataset.addValue(value, headerS[colIndex], row[chartLabelColumn].toString() );		         
        }
      }
    }
  }
  /**
   * When the SQL pane is shown, the divider moves to 30% of the split height.
   */
  private void setSQLPaneVisible(boolean visible) {
    sqlPane.setVisible(visible);
    if (visible)
      split.setDividerLocation(0.3);
  }

  protected void displayGrid(){
    // Switches views only when the grid is not already showing and no error is displayed.
    if (!gridDisplayed && !errorAreaVisible){
      gridDisplayed = true;
      displayView();
    }

  }

  protected void displayChart(){
    // Switches views only when the grid is showing and no error is displayed.
    if (gridDisplayed && !errorAreaVisible){
      gridDisplayed=false;
      displayView();
    }
  }

  protected void displayView()
  {
    CardLayout cl = (CardLayout)(pSQLResult.getLayout());
    if(gridDisplayed) {
      cl.show(pSQLResult, "G" );
      resultTableModel.fireTableChanged(null);
    }
    else{
    	// The chart is built only when first shown after a query, then reused. A failed build
    	// leaves the error card showing.
    	if (freeChart==null)
    		makeFC();
      if (!errorAreaVisible)
        cl.show(pSQLResult, "C" );	
    }

  }
  /**
   * Table model that holds one header array and a Vector of row arrays, filled by execSQL.
   */
  class ExtGridSwing extends AbstractTableModel
  {

    String[] headers = new String[0];
    Vector rows = new Vector();
    
    public ExtGridSwing() {
      super();
    }
    public String getColumnName(int i){
      return headers[i];
    }
    public int getColumnCount(){
      return headers.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
      // With no rows, getColumnClass returns null; otherwise the class of the first row's value in
      // that column is used for every cell in the column.
      if ( rows.size() == 0 )
        return null;
      Object value = getValueAt( 0, columnIndex );
      if ( value != null )
        return value.getClass();
      return Object.class;

    }

    public int getRowCount(){
      return rows.size();
    }

    public String[] getHead(){
      return headers;
    }
    public Vector getData()
    {
      return rows;
    }

    public Object getValueAt( int row, int col )
    {

      // Rows are stored as arrays, so col must be below that row's length.
      return ( (Object[]) rows.elementAt( row ) )[col];

    }

    /**
     * The header array is copied, so later changes to the caller's array do not reach the table.
     */
    public void setHead(String[] h){
      headers = new String[h.length];
      for( int i = 0; i < h.length; i++)
      {
        headers[i] = h[i];
      }
    }

    public void addRow(String[] r)
    {
      String[] row = new String[r.length];
      for( int i = 0; i < r.length; i++)
      {
        row[i] = r[i];
      }
      rows.addElement(row);
    }

    public void clear(){
      rows.removeAllElements();
    }

    public void addRow( Object[] r )
    {
      Object[] row = new Object[r.length];
      for ( int i = 0; i < r.length; i++ ) {
        // Time values are stored as their string form, so that column is shown and sorted as text.
        if ( r[i] instanceof Time ) {
          row[i] = r[i].toString();
        }
        else
          row[i] = r[i];
      }
      rows.addElement( row );
    }

  }
  /**
   * The number of columns that may become chart series, always one less than the column count.
   */
  private int numSets = 0;
  /**
   * Raw rows of the last query, read by setDataJFC.
   */
  private Vector queryData = new Vector();
  JTextArea txtSQLCommand;
  JScrollPane txtSQLCommandScroll;


  JPanel pSQLResult;
  ExtGridSwing resultTableModel;
  JTable gResultTable;
  JScrollPane gScrollPane;


  JTextArea errorArea;
  JScrollPane errorAreaScroll;

  /**
   * While true, displayGrid and displayChart do nothing; each new query or an explicit error
   * message changes it.
   */
  private boolean errorAreaVisible = false;

  //
  //Panel contenente la griglia
  //
  private TableSorter sorter;
  
  //
  //Panel contenente i dati da visualizzare nel grafico
  //
  protected JFreeChart freeChart;
  protected DefaultCategoryDataset 	catDataset;
  protected ChartPanel chartPanel;
  protected JPanel chartsPanel;
  protected String[] headerS;
  int type;
  

  protected JPanel sqlPane;
  protected JSplitPane split;
  protected JFrame frame;
	protected String title;
  /**
   * Chooses between the grid and chart cards in displayView.
   */
  protected boolean gridDisplayed=true;
  protected ArchiveDAO dbProxy;
  /**
   * The position of the "ID" column in the last result, or -1 when there is none, which turns off
   * row-selection notifications.
   */
  private int indexIDColumn=-1;
  // Observer actions to others opened windows 
  protected Observable notifier=new MyObservable();
  // max record in chart
  private static final int MAX_DATA_IN_CHART=20;
  // colonna che descriverà i dati nella chart (di solito una stringa)
  private int chartLabelColumn;

  /**
   * Adds an observer
   * @param o
   */
  public void addObserver(Observer o){
  	notifier.addObserver(o);
  }
  /**
   * Removes an observer
   * @param o
   */
  public void deleteObserver(Observer o){
  	notifier.deleteObserver(o);
  }

  /**
   * Passes the selected row's ID string to the notifier's observers.
   */
  private void changed(String rideID){
  	notifier.notifyObservers(rideID);
  }
}
