/* Replacement written for this program's calls: stands in for OpenMap's MapHandler; not OpenMap's code. */
package com.bbn.openmap;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds the map's components and introduces each to every other: a new member gets findAndInit
 * with the handler and each older member, and each older member gets findAndInit with the new one.
 * Adding an object twice does nothing; adds made while another add is running wait their turn.
 */
public class MapHandler {

	private final ArrayList<Object> members = new ArrayList<Object>();
	private final LinkedList<Object> pending = new LinkedList<Object>();
	private boolean adding;

	/** Adds an object and introduces it to the other members. */
	public synchronized void add(Object obj) {
		pending.add(obj);
		if (adding) {
			return;
		}
		adding = true;
		try {
			while (!pending.isEmpty()) {
				introduce(pending.removeFirst());
			}
		} finally {
			adding = false;
		}
	}

	private void introduce(Object obj) {
		for (Object m : members) {
			if (m == obj) {
				return;
			}
		}
		Object[] old = members.toArray();
		members.add(obj);
		if (obj instanceof LightMapHandlerChild) {
			((LightMapHandlerChild) obj).findAndInit(this);
		}
		for (Object m : old) {
			if (obj instanceof LightMapHandlerChild) {
				((LightMapHandlerChild) obj).findAndInit(m);
			}
			if (m instanceof LightMapHandlerChild) {
				((LightMapHandlerChild) m).findAndInit(obj);
			}
		}
	}

	/** @return the first member that is an instance of the class, or null. */
	public synchronized Object get(Class c) {
		for (Object m : members) {
			if (c.isInstance(m)) {
				return m;
			}
		}
		return null;
	}

	/** @return the first member that is an instance of the named class, or null. */
	public Object get(String className) {
		try {
			return get(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
