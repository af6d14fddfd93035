package net.sf.prinoDor.rides;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.prinoDor.rides.custom.CustomField;

/**
 * Keeps rides in one HSQLDB table "rides": ID, NAME, then one column per custom field key.
 * fieldList order binds every statement parameter, so one thread only.
 */
public class ArchiveDAO {

	public ArchiveDAO() {
		initDB();
	}
	/**
	 * @param archive the archive to set
	 */
	public void setArchive(RideArchive archive) {
		// Rebuilds the table from scratch, so every stored ride is dropped. getFieldList must run
		// before makeCreateTable, which reads fieldList.
		this.archive = archive;
		// make table creation statement
		getFieldList( archive );
		String create = makeCreateTable( archive );
		
		// then create it (drop old table before)
		try {
			executeQuery("DROP TABLE rides IF EXISTS");
			executeQuery( create );
			prepareStat();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * this method adds a ride to the archive.
	 * 
	 * @param ride the ride with std and custom field data
	 * @throws Exception if I get a SQL exception
	 */
	public void addRide( Ride ride ) throws Exception {

		ResultSet rs = null;
		Statement stat = null;
		String key = null;
		try {

			// Statements are null after a column change and are rebuilt here.
			if (insertRidePS == null) prepareStat();
			insertRidePS.clearParameters();
			// the first to fields are std's
			insertRidePS.setString(1, ride.getName() );
			insertRidePS.setString(2, ride.getID());
			// insert remaining no. custom types
			for (int i = 0; i < fieldList.size(); i++) {
				key = (String) fieldList.get(i);
				// Parameters 1 and 2 are name and ID, so custom field i goes to i+3, in the same
				// order createStatement lists the columns.
				insertRidePS.setObject(i+3, ride.getField(key));
			}
			key = null;

			insertRidePS.execute();
            
			
			stat = conn.createStatement();

            
			stat.close();
			
		} catch (SQLException e) {
			System.out.println( e.getMessage() );
			if (key != null)
				System.out.println( "  (key=" + key + ")");
			throw new Exception("Error adding ride",e);
		} finally {
			// release resources
			ensureClose( stat );
			ensureClose( rs );
		}
		
	}
	
	/**
	 * this method lets update the ride in the archive with id = to ride.ID
	 * It will use existing table structure, so all custom fields stored in the
	 * archive will be left and eventually updated.
	 * 
	 * @param ride the new one
	 */
	public void updateRide( Ride ride ) {
		
		try {
			if (updPS == null) prepareStat();
			updPS.clearParameters();
			// additional arguments
			updPS.setString(1, ride.getName() );		//name
			// add custom fields
			for (int i = 0; i < fieldList.size(); i++) {
				String key = ( String ) fieldList.get( i );
				// name is parameter 1, custom fields start at 2, and the WHERE ID comes last: with
				// 3 fields, ID is parameter 5.
				updPS.setObject( i+2, ride.getField( key ));
			}
			updPS.setString( fieldList.size()+2, ride.getID() );	//ID (and WHERE)
			updPS.execute();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete from ( table ) where ID = ..
	 * @param id
	 */
	public void removeRide( String id ) {
		String sql = "DELETE FROM rides WHERE ID=?";
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement( sql );
			ps.setString( 1, id );
			ps.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ensureClose( ps );
		}
	}
		
	public Ride getRide( String ID ){
		Ride ride = null;
		ResultSet rs = null;
		Statement st = null;

		try {
			PreparedStatement ps = conn.prepareStatement( "select * from rides where ID=?" );
			st = ps;
			ps.setString( 1, ID );
			rs = ps.executeQuery();
			// Returns null when no row has this ID. On a later SQL error the ride may be only
			// partly filled.
			if (!rs.next()) return null;
			ride = new Ride();
			// the first to fields are std's
			ride.setName(rs.getString("name"));
			ride.setID( rs.getString("ID") );
			// get the custom fields 
			Iterator it = fieldList.iterator();
			while ( it.hasNext() ) {
				String key = (String ) it.next();
				ride.setField( key, rs.getObject( key ));
			}
            
			st = rs.getStatement();
            
		} catch (SQLException e) {
			// quietly ??
			System.out.println( e.getMessage() );
		} finally {
			// release resources
			ensureClose( rs );
			ensureClose( st );
		}
		return ride;
	}
	
	public void addField( CustomField cf ) throws SQLException {
		
		// The archive must already hold cf, because prepareStat reloads the field list from the
		// archive, not from the table.
		String sql = "ALTER TABLE rides ADD COLUMN " + cf.getID() + " " + cf.getSqlType();
		executeStatement( sql );
		// statements are rebuilt with the new field list on next use
		invalidateStat();
		
	}
	
	public void removeField( String key ) {
		String sql = "ALTER TABLE rides DROP COLUMN " + key;
		executeStatement( sql );
		// statements are rebuilt with the new field list on next use
		invalidateStat();
	}
	
    /** Generic query func. */
	public ResultSet executeQuery( String query ) throws SQLException {
		Statement stat;
		stat = conn.createStatement();
		stat.execute(query);
		return stat.getResultSet();
        
	}
	/** Generic execute func. */
	private void executeStatement( String sql ) {
		Statement stat = null;
		try {
			stat = conn.createStatement();
			stat.execute( sql );
		} catch (SQLException e) {		
			e.printStackTrace();
		}  finally {
			ensureClose( stat );
		}
	
	}
    
	/**
	 * Closes and nulls both statements so addRide and updateRide rebuild them with the new column
	 * list.
	 */
	private void invalidateStat() {
		ensureClose( insertRidePS );
		ensureClose( updPS );
		insertRidePS = null;
		updPS = null;
	}
        
	/**
	 * Needs archive to be set, since createStatement refreshes fieldList from it.
	 */
	private void prepareStat() throws SQLException {           
		ensureClose( insertRidePS );
		ensureClose( updPS );
		String[] sql = createStatement();
		getFieldList( archive );
		insertRidePS = conn.prepareStatement( sql[0] );
		updPS = conn.prepareStatement( sql[1] );
	}
    
	private void ensureClose( Statement ps ) {
		if (ps!=null)
			try {
				ps.close();
			} catch (SQLException e1) {
				// quietly
			}
	}
	private void ensureClose( ResultSet rs ) {
		if ( rs != null )
			try {
				rs.close();
			} catch (SQLException e1) {
				// quietly
			}
        
	}
	/**
	 * Copies the archive keys into a list. HashMap iteration fixes the column and parameter order,
	 * so every statement must be built from the same copy.
	 */
	private void getFieldList( RideArchive archive ) {
		Set keys = archive.getCustomFieldKeys();
		fieldList = new ArrayList( keys.size() );
		Iterator it = keys.iterator();
		while( it.hasNext() ) {
			String key = (String ) it.next();
			fieldList.add( key );
		}
	}

	/**
	 * One field "km" whose getSqlType is REAL gives: CREATE cached TABLE rides (ID VARCHAR PRIMARY
	 * KEY, NAME VARCHAR, km REAL )
	 */
	private String makeCreateTable( RideArchive archive ) {
		StringBuffer sb = new StringBuffer();
		sb.append( "CREATE cached TABLE rides (" );
		sb.append( "ID VARCHAR PRIMARY KEY, " );
		sb.append( "NAME VARCHAR" );
		Iterator it = fieldList.iterator();
		while( it.hasNext() ) {
			String key = (String ) it.next();
			sb.append( ", " );
			sb.append( key );
			sb.append( " " );
			CustomField field = archive.getCustomField( key );
			sb.append( field.getSqlType() );
		}
		sb.append( " )" );
		return sb.toString();
	}


	/**
	 * The aliases and the user already exist on a reused database. The SQLException is ignored,
	 * and later statements in the block are skipped.
	 */
	protected void initDB() {
		try {
            
			Class.forName("org.hsqldb.jdbcDriver");
            
			String dbURL = "jdbc:hsqldb:" + DB_FILE;
			conn = DriverManager.getConnection(dbURL, DB_USER, DB_PASSW);

			Statement stat = conn.createStatement();
			try {
				stat.executeUpdate( "GRANT ALL ON CLASS \"net.sf.prinoDor.rides.StoredProcedure\" TO PUBLIC" );
				stat.executeUpdate( "CREATE ALIAS getSecs FOR \"net.sf.prinoDor.rides.StoredProcedure.getSecs\"");
				stat.executeUpdate( "CREATE ALIAS getRS FOR \"net.sf.prinoDor.rides.StoredProcedure.getRS\"");
				stat.executeUpdate( "CREATE ALIAS getSlope FOR \"net.sf.prinoDor.rides.StoredProcedure.getSlope\"");
				stat.executeUpdate( "CREATE ALIAS getTime FOR \"net.sf.prinoDor.rides.StoredProcedure.getTime\"");
				stat.executeUpdate( "create user test password test" );
				stat.executeUpdate( "GRANT select on RIDES to test" );
			} catch (SQLException e) { }
           
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
        
	/* builds the insert and update statements from the current field list */
	protected String[] createStatement() {
		getFieldList( archive );
		StringBuffer sbIns = new StringBuffer();
		StringBuffer sbUpd = new StringBuffer();
		sbIns.append("INSERT INTO rides (name,ID" );
		sbUpd.append("UPDATE rides set name=?" );
		Iterator it = fieldList.iterator();
		while( it.hasNext() ) {
			String key = (String ) it.next();
			sbIns.append(  ", " );
			sbIns.append(  key );
			sbUpd.append( ", ");
			sbUpd.append( key );
			sbUpd.append( "=? " );
		}
		sbIns.append(" ) VALUES (" );
		for (int i=0;i<fieldList.size();i ++) {
			sbIns.append("?,");
		}
		sbIns.append("?,?)");
		sbUpd.append(" WHERE ID=?");
		String[] out = new String[2];
		out[0] = sbIns.toString();
		out[1] = sbUpd.toString();
		return out;
	}
	

	private static final String DB_FILE = ".";
	private static final String DB_USER = "sa";
	private static final String DB_PASSW = "";
	// we have just one connection
	Connection conn;
	// get rid Archive must be injected
	RideArchive archive;
       
	PreparedStatement insertRidePS, updPS;
	// the current keys, in sequence (works because we have just one thread using this)
	List fieldList;

}
