/*
 * Writes a map's nodes and roads to an ISO-8859-1 XML file and reads such a file back with SAX
 * into a new BaseMapDataImpl. writeXML prints every node first, then one roadTrack element per
 * road with its track points, so that reading can resolve each road's source and target node IDs
 * when the road's start tag arrives. RMHandler also accepts "road" elements made of crossroad and
 * point children, which MultiNodeRoad splits into one road per pair of consecutive crossroads.
 * Once parsing ends, the node and road ID counters are moved past the highest IDs read. One shared
 * instance holds the altitude-saving flag, and a static elevation handler fills missing altitudes.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import com.bbn.openmap.LatLonPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.profile.SimpleProfilePoint;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.ResDEMHandler;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.util.AboutWindow;
import net.sf.prinoDor.util.ArrangeDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An hanlder for writing and reading the map to XML
 *
 */
public class XMLBaseMap {
	
	private static XMLBaseMap instance;
	/**
	 * Static, so every split road uses the same elevation source for track points whose altitude
	 * is zero or below.
	 */
	private static ResDEMHandler dem = ResDEMHandler.getInstance();
	/**
	 * When false, writeXML omits the node alt attribute, and reading such a file then never sets
	 * the node altitude.
	 */
	protected boolean saveAltData = true;

	private XMLBaseMap(){}
	
	/**
	 * Writes the map in the layout readXML expects. Any exception is printed.
	 * @return false if the file could not be written whole
	 */
	public boolean writeXML(String file, MapData map){
		ArrangeDecimal ad = new ArrangeDecimal();
		ad.setDecimals(3);
		PrintWriter pw = null;
		try {
			FileOutputStream output = new FileOutputStream(file);
			// The encoding given here must match the one named in the XML declaration printed
			// next.
			pw = new PrintWriter(new OutputStreamWriter(output, "ISO-8859-1"));
			pw.println("<?xml version='1.0' encoding='ISO-8859-1' ?>");
			pw.println("<map version=\""+AboutWindow.getVERSION()+"\">");
			
			// Write all nodes
			for(Iterator nodes = map.getMapNodes(); nodes.hasNext();){
				MapNode node = (MapNode)nodes.next();
				LatLonPoint coord = node.getCoords();
				// Attribute names match what RMHandler reads: dim holds the node type, and
				// labelOffset joins both offsets as "x,y", so offsets 5 and -3 become "5,-3".
				pw.print("\t<node ID=\""+node.getID()+
						"\" lat=\""+coord.getLatitude()+
						"\" lon=\""+coord.getLongitude()+
						"\" dim=\""+node.getType()+
						"\" labelAlign=\""+node.getLabelAlign()+
						"\" labelOffset=\""+node.getLabelXOffset()+","+node.getLabelYOffset()+
						"\" ");
				if(saveAltData){
					pw.print("alt=\""+node.getAltitude()+"\" ");
				}
				String name = node.getLabel();
				if(name != null){
					// escape the label so it stays a valid attribute value
					pw.print("name=\""+name.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")+"\" ");
				}
				pw.println(" />");
			}
			
			// Write all roads
			for(Iterator roads = map.getRoads(); roads.hasNext();){
				Road road = (Road)roads.next();
				// Source and target hold node IDs that the reader resolves through getMapNode,
				// which is why the nodes are written above.
				pw.println("\t<roadTrack ID=\""+road.getID()+"\" type=\""+road.getType()+"\" displayAs=\""+road.getDisplayAs()+"\" source=\""+road.getStartNode().getID()+"\" target=\""+road.getEndNode().getID()+"\" >");
				TrackPoint [] rp = road.getTrackPoints();
				for(int i=0;i<rp.length;i++){
					// All four attributes are written because the tp branch of the reader parses
					// each of them unconditionally.
					pw.println("\t\t<tp lat=\""+rp[i].getLatitude()+"\" lon=\""+rp[i].getLongitude()+"\" alt=\""+rp[i].getAltitude()+
							   "\" dist=\""+rp[i].getDistance()+"\"  />");
				}
				pw.println("\t</roadTrack>");
			}

			pw.println("</map>");
			pw.flush();
			pw.close();
			// the writer keeps its write errors (a full disk) to itself
			return !pw.checkError();
		} catch (Exception exc) {
			// This covers a file that cannot be opened as well as an encoding the platform does
			// not support.
			exc.printStackTrace();
			return false;
		} finally {
			// Closes the writer when an exception skipped the close above; on the normal path this
			// second close has no effect.
			if (pw != null)
				pw.close();
		}
	}
	
	/**
	 * Reads a XML file (we assume its XML format corresponds to what is written by {@link #writeXML(String, MapData)}
	 * @param file the file to read
	 * @return the MapData built from the file
	 */
	public BaseMapDataImpl readXML(File file) throws Exception{
		// A fresh handler per call, so nothing parsed by an earlier call leaks into this map.
		RMHandler handler = new RMHandler();
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// external entities are never needed in map files
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		final SAXParser saxParser = factory.newSAXParser();
		saxParser.parse(file, handler);
		return handler.getMapData();
	}
	
	/**
	 * Returns the unique instance of this object
	 */
	public static XMLBaseMap getInstance(){
		// Created on the first call and reused afterwards, so a setSaveAltData call affects every
		// later writeXML caller.
		if(instance == null){
			instance = new XMLBaseMap();
		}
		return instance;
	}	
	
	/**
	 * Sets if altitude should be saved in the XML file (default is true)
	 */
	public void setSaveAltData(boolean b){
		// Only later writeXML calls are affected; reading accepts files with or without alt.
		saveAltData = b;
	}	
	
	/**
	 * A SAX handler building the map data from the XML file
	 *
	 */
	class RMHandler extends DefaultHandler{
		boolean is_road;
		/**
		 * These fields hold the element being parsed; start tags fill them and the matching end
		 * tag consumes them.
		 */
		MultiNodeRoad multiNodeRoad;
		Road road;
		List crossroads;
		List<TrackPoint> points;
		List altVector;
		BaseMapDataImpl mapData;
		/**
		 * Starting at -1 means a file with no nodes leaves the counter at 0 after the increment in
		 * endDocument.
		 */
		long maxIDNodes = -1;
		long maxIDRoads = -1;
		
		/**
		 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
		 */
		public void startDocument() throws SAXException {
			// Each parse starts from an empty map, so getMapData returns only what this document
			// contains.
			mapData = new BaseMapDataImpl();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
		 *      java.lang.String, java.lang.String,
		 *      org.xml.sax.Attributes)
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {

			if (qName.equals("node")) {
				long id = Long.parseLong(attributes.getValue("ID"));
				if(id > maxIDNodes) maxIDNodes = id;
				float lat = Float.parseFloat(attributes.getValue("lat"));
				float lon = Float.parseFloat(attributes.getValue("lon"));
				BaseMapNodeImpl node = new BaseMapNodeImpl(id, lat, lon);
				String label = attributes.getValue("name");
				if(label != null){
					node.setLabel(label);
				}
				// Unlike name, alt, labelAlign and labelOffset, dim is required: a missing value
				// makes parseByte throw.
				byte type = Byte.parseByte(attributes.getValue("dim"));
				node.setType(type);
				String sAlt = attributes.getValue("alt");
				if(sAlt != null) {
					node.setAltitude(Short.parseShort(sAlt));
				}
				String lAlign = attributes.getValue("labelAlign");
				if( lAlign != null ) {
					node.setLabelAlign(Integer.parseInt(lAlign));
				}
				String lOffset = attributes.getValue("labelOffset");
				if( lOffset != null ) {
					// "5,-3" gives an X offset of 5 and a Y offset of -3; a value without a comma
					// makes offsets[1] throw.
					String [] offsets = lOffset.split(",");
					node.setLabelXOffset(Integer.parseInt(offsets[0]));
					node.setLabelYOffset(Integer.parseInt(offsets[1]));
				}
				mapData.addMapNode(node);
				
			} else if (qName.equals("roadTrack")) {
				is_road = true;
				byte type = Byte.parseByte(attributes.getValue("type"));
				long id = Long.parseLong(attributes.getValue("ID"));
				String sDisplayAs = attributes.getValue("displayAs");
				if(id > maxIDRoads) maxIDRoads = id;
				road = new BaseRoadImpl(mapData,id, type);
				if(sDisplayAs != null)
					road.setDisplayAs(Integer.parseInt(sDisplayAs));
				long sourceID = Long.parseLong(attributes.getValue("source"));
				long targetID = Long.parseLong(attributes.getValue("target"));
				// Nodes are looked up now, at the start tag, so only nodes that appear earlier in
				// the file can be found.
				MapNode sourceNode = mapData.getMapNode(sourceID);
				MapNode targetNode = mapData.getMapNode(targetID);
				road.setStartNode(sourceNode);
				road.setEndNode(targetNode);
				// Reset for each roadTrack; the following tp children fill it and endElement turns
				// it into the road's track.
				points = new Vector<TrackPoint>();
				
			} else if (qName.equals("road")) {
				is_road = true;
				byte type = Byte.parseByte(attributes.getValue("type"));
				long id = Long.parseLong(attributes.getValue("ID"));
				String sDisplayAs = attributes.getValue("displayAs");
				int displayAs = 0;
				if(sDisplayAs != null) {
					displayAs = Integer.parseInt(sDisplayAs);
				}
				if(id > maxIDRoads) maxIDRoads = id;
				// Crossroad, point and alt children that follow fill these three lists until the
				// closing road tag.
				multiNodeRoad = new MultiNodeRoad(mapData, id, type);
			    crossroads = new Vector<BaseCrossRoad>();
				points = new Vector<TrackPoint>();
				altVector = new Vector();
		   
			} else if (qName.equals("tp")){
				// Track point
				Float lat = new Float(attributes.getValue("lat"));
				Float lon = new Float(attributes.getValue("lon"));
				Float alt = new Float(attributes.getValue("alt"));
				Float dist = new Float(attributes.getValue("dist"));
				TrackPoint rp = new TrackPoint(lat.floatValue(),lon.floatValue());
				rp.setAltitude(alt);
				rp.setDistance(dist);
				points.add(rp);
			   
			} else if (qName.equals("crossroad")) {
				// index is a position in this road's list of points; dist is stored as the
				// crossroad's distance.
				long ID = Long.parseLong(attributes.getValue("node"));
				int index = Integer.parseInt(attributes.getValue("index"));
				float dist = Float.parseFloat(attributes.getValue("dist"));
				String sPtAlt = attributes.getValue("ptAlt");
				BaseCrossRoad bcr = new BaseCrossRoad(index, mapData.getMapNode(ID));
				bcr.setDistance(dist);
				String sPartDist = attributes.getValue("partialDist");
				if(sPartDist != null){
					float partDistance = Float.parseFloat(sPartDist);
					// A partial distance of -1 leaves the crossroad's partial distance unset.
					if(partDistance != -1)
						bcr.setPartialDistance(partDistance);
				}
				if(sPtAlt != null){
					int ptAlt = Integer.parseInt(attributes.getValue("ptAlt"));
					bcr.setProfilePointIndex(ptAlt);
				}
				crossroads.add(bcr);
				
			} else if (qName.equals("point")) {         
				Float lat = new Float(attributes.getValue("lat"));
				Float lon = new Float(attributes.getValue("lon"));
			   // Points here carry only latitude and longitude; toRoads later fills altitudes of
			   // zero or below from the elevation source.
			   points.add(new TrackPoint(lat.floatValue(),lon.floatValue()));
			   
			} else if (qName.equals("alt")){
				float km = Float.parseFloat(attributes.getValue("km"));
				short alt = Short.parseShort(attributes.getValue("alt"));
			   altVector.add(new SimpleProfilePoint(km, alt));
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
		 *      java.lang.String, java.lang.String)
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {

			if (qName.equals("roadTrack")) {

				// The road gets exactly the points read between its tags, in file order.
				road.setTrackPoints(points.toArray(new TrackPoint[points.size()]));
				mapData.addRoad(road);
   
			} else if (qName.equals("road")) {

				BaseCrossRoad [] cr = (BaseCrossRoad[]) crossroads.toArray(new BaseCrossRoad[crossroads.size()]);
				// A road with no crossroads is dropped with a console message and adds nothing to
				// the map.
				if(cr.length == 0){
					System.out.println("Skipped invalid road ID"+multiNodeRoad.getID()+" (empty)");
					return;
				}
			   
				// Each crossroad needs its own point, so more crossroads than points cannot be
				// placed and the road is dropped.
				if(cr.length > points.size() ){
					System.out.println("Skipped invalid road ID"+multiNodeRoad.getID()+" (too many crossroads)");
					return;
				}
				// Walking backwards, crossroad i may sit no later than leaving one point for each
				// following crossroad: with 5 points and 3 crossroads the limits are 4, 3 and 2,
				// so an index of 7 on the last crossroad becomes 4. Only indices that are too high
				// are changed.
				for(int i = cr.length - 1; i >= 0; i--){
					int maxExp = points.size() - (cr.length - i -1) - 1;
					if(cr[i].getIndex() > maxExp){
						System.out.println("Adjusted invalid road ID"+multiNodeRoad.getID()+" (crossroad "+i+" from "+cr[i].getIndex()+" to "+maxExp+")");
						cr[i].setIndex(maxExp);
					}
				}
				multiNodeRoad.setCrossing(cr);

				multiNodeRoad.setRoadPoints(points.toArray(new TrackPoint[points.size()]));
				// With a single crossroad toRoads yields no road, so nothing is added.
				Road [] roads = multiNodeRoad.toRoads();
				for(Road r : roads){
					mapData.addRoad(r);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
		 */
		public void endDocument() throws SAXException {
			// new IDs start after the highest ones read from the file
			BaseMapNodeImpl.initNodeID(++maxIDNodes);
			// Same rule as for nodes: with no roads read, the counter starts at 0.
			BaseRoadImpl.initRoadID(++maxIDRoads);
		}
		
		/**
		 * Accessor for the mapData built by the handler
		 */
		BaseMapDataImpl getMapData(){
	   	
			// Null until startDocument has run, so it is only meaningful after parse returns.
			return mapData;
		}

	}
	
	/**
	 * A class splitting a road read from a "road" element into roads between its crossroads
	 *
	 */
	class MultiNodeRoad {

		private BaseMapDataImpl mapData;

		/** the crossroads of the road; each pair of consecutive crossroads delimits one road. */
		private BaseCrossRoad[] cr;
		private long id;
		private TrackPoint [] points;
		private byte type;

		public MultiNodeRoad(BaseMapDataImpl mapData, long id, byte type){
			this.mapData = mapData;
			this.id = id;
			this.type = type;
		}
		
		public void setCrossing(BaseCrossRoad[] cr){
			this.cr = cr;
		}
		public void setRoadPoints(TrackPoint [] points){
			this.points = points;
		}

		public long getID(){
			return id;
		}

		/**
		 * An accessor for an array of roads corresponding to this multi-road
		 *
		 */
		public Road [] toRoads(){
			// One road fewer than crossroads: 3 crossroads give 2 roads.
			Road [] roads = new Road[cr.length -1];
			for(int i=1; i < cr.length; i++){
				Road r = new BaseRoadImpl(mapData);
				r.setType(type);
				r.setStartNode(cr[i-1].getNode());
				r.setEndNode(cr[i].getNode());
				// Both ends are inclusive, so crossroad indices 2 and 6 give 5 points; the point
				// at a crossing belongs to both neighbouring roads. An index below the previous
				// one gives a negative length and the array creation throws.
				TrackPoint [] rp  = new TrackPoint[cr[i].getIndex() - cr[i-1].getIndex() + 1];
				// Full track points
				System.arraycopy(points, cr[i-1].getIndex(), rp, 0, rp.length);
				// points on crossings are replaced by nodes 
				rp[0].setLatitude(r.getStartNode().getCoords().getLatitude()); 
				rp[0].setLongitude(r.getStartNode().getCoords().getLongitude());
				rp[rp.length -1].setLatitude(r.getEndNode().getCoords().getLatitude());
				rp[rp.length -1].setLongitude(r.getEndNode().getCoords().getLongitude());
				for (int j=0; j<rp.length; j++) {
					// An altitude of zero or below counts as missing and is replaced by the
					// elevation from the DEM handler.
					if(rp[j].getAltitude() <=0){
						rp[j].setAltitude(dem.getElevation(rp[j]));
					}
				}
				r.setTrackPoints(rp);
				// Roads keep the order of the crossroads, from the first pair to the last.
				roads[i-1] = r;
			}
			return roads;
		}

	}

}
