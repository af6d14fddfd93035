/*
 * Extends the OpenMap DTED elevation layer. Each constructor sets the inherited killCache flag
 * from a field, and the layer's cache manager is exposed to callers.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.layer.dted.DTEDCacheManager;
import com.bbn.openmap.layer.dted.DTEDLayer;

public class ExtDTEDLayer extends DTEDLayer {
	
	/**
	 * Instance field initializers run right after super(), so this value is set before the
	 * constructors copy it.
	 */
	private boolean KILLCACHE = false;

	public ExtDTEDLayer() {
		super();
		killCache = KILLCACHE;
	}

	public ExtDTEDLayer(String[] pathsToDTEDDirs) {
		super(pathsToDTEDDirs);
		killCache = KILLCACHE;		
	}

	public ExtDTEDLayer(String[] pathsToDTEDDirs, String[] pathsToDTED2Dirs) {
		super(pathsToDTEDDirs, pathsToDTED2Dirs);
		killCache = KILLCACHE;		
	}

	public DTEDCacheManager getCache() {
		return cache;
	}
	
}
