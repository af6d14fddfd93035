/*
 * A panel of ready-made SQL queries read from a text file, where each query is shown only if the
 * current archive has the custom fields it needs. Picking one puts its text into the SQL command
 * field and runs it. getCommandPanel loads the file once and creates the list, so it must run
 * before loadQueryForArchive or clearQueryList. In the file, a [TITLE] line starts a query, a
 * [FIELDS] line gives its required fields separated by semicolons, and every other line is added
 * to the query text.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.prinoDor.rides.RideArchive;
import net.sf.prinoDor.util.Utils;

public class QueryPanel extends AbsSqlPanel {

	private static final String SQL_FILENAME = 
		"resources"+ File.separator +"sqlQuery.txt";
	private static final String SQL_TITLE_TOKEN = "[TITLE]";

	private JList queriesList;

	public QueryPanel() {
		super(Utils.getRS("Query"));
	}

	/**
	 * Rebuilds the list from scratch for each archive. It needs sqlData and listModel, which are
	 * both set up in getCommandPanel.
	 */
	public void loadQueryForArchive(RideArchive archive) {
		clearQueryList();
		Iterator iter = sqlData.iterator();
		while (iter.hasNext()) {
			SqlDataInfo element = (SqlDataInfo) iter.next();
			if (checkAllFieldsPresent(archive, element)) {
				listModel.addElement(element);
			}
		}
	}
	
	private DefaultListModel listModel;
	public JComponent getCommandPanel() {
		if (sqlData == null) {
			loadSQLQuery();
		}
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(new JLabel(Utils.getRS("Select")+" "),"North");
		listModel = new DefaultListModel();
		queriesList = new JList(listModel);
		queriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel1.add(new JScrollPane(queriesList),"Center");
		queriesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				// Intermediate drag events are ignored so that each selection runs its query once,
				// and the value is null when the selection is cleared, for instance by
				// clearQueryList.
				if (evt.getValueIsAdjusting()) return;
				SqlDataInfo info = (SqlDataInfo) queriesList.getSelectedValue();
				if (info == null) return;
				showQuery(info.query);
			}
		});
		return panel1;
	}
	
	private Vector sqlData;
	
	@SuppressWarnings({ "deprecation" })
	private void loadSQLQuery() {
		// The Vector is created before the file is read, so a file that cannot be read leaves an
		// empty list rather than null, and getCommandPanel does not try again.
		sqlData = new Vector();
		StringBuffer sb = null;
		int ct = 0;
    	try (BufferedReader in = new BufferedReader(new FileReader(SQL_FILENAME))) {
            String l;
            for (l = in.readLine(); l != null; l = in.readLine()) {
            	// A new title ends the previous query: the text gathered so far becomes that
            	// entry's query. ct counts the titles seen.
            	if (l.startsWith(SQL_TITLE_TOKEN)) {
            		if (ct > 0) {
            			getLastQueryData().query =sb.toString(); 
            		}
    				// The text after the token and its separator is split on ';'. The first part
    				// is a resource key, and if no resource is found the second part is used as
    				// the title. For example "[TITLE];myKey;My title" gives the key myKey and the
    				// fallback "My title".
    				StringTokenizer st = new StringTokenizer(l.substring(fileDelLen),";");
            		String s1 = Utils.getRS(st.nextToken());
            		if (s1 == null)
            			s1 = st.nextToken();
					sqlData.addElement(new SqlDataInfo(s1));
            		sb = new StringBuffer(); 
                	ct++;
                    continue;
            	} 
				// The field list belongs to the most recent title and is not added to the query
				// text.
				if (l.startsWith("[FIELDS]")) {
					((SqlDataInfo)sqlData.lastElement()).requiredfields = l.substring("[FIELDS]".length());
					continue;
				}
    			sb.append(l);
            	sb.append("\n");
            }
        	// The last query has no title after it to close it, so its text is stored here after
        	// the loop.
        	if (ct > 0){
            	getLastQueryData().query = sb.toString(); 
        	}

        } catch(EOFException e) {
        	if (ct > 0){
            	getLastQueryData().query = sb.toString(); 
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	private SqlDataInfo getLastQueryData() {
		return (SqlDataInfo) sqlData.lastElement();
	}

	
	private boolean checkAllFieldsPresent(RideArchive archive, SqlDataInfo sqlInfo) {
		// A query with no [FIELDS] line is always offered. Otherwise each name is trimmed and must
		// be among the archive's custom field keys; "weight; hr" needs both weight and hr.
		if (sqlInfo.requiredfields == null) return true;
		Set archiveFields = archive.getCustomFieldKeys();
		String[] requiredFields = sqlInfo.requiredfields.split(";");
		for (int i = 0; i < requiredFields.length; i++) {
			if (! archiveFields.contains(requiredFields[i].trim()))
				return false;
		}
		return true;
	}
	
	class SqlDataInfo {
		String queryTitle;
		String requiredfields;
		String query;
		
		public SqlDataInfo(String queryTitle) {
			this.queryTitle = queryTitle;
		}
		
		/**
		 * JList shows each entry through toString, so the list displays the title.
		 */
		public String toString() {
			return queryTitle;
		}
		
	}

    // title token plus the separator that follows it
    private static final int fileDelLen = 8;

	public void clearQueryList() {
		listModel.clear();
	}

	/**
	 * Replaces the command text and runs it through the base class's execSQL.
	 */
	public void showQuery(String query) {
		txtSQLCommand.setText(query);
		execSQL();
	}
	
}
