/* Replacement written for this program's calls: stands in for GPSylon's HookManager; not GPSylon's code. */
package org.dinopolis.gpstool.hook;

import java.awt.Component;

import org.dinopolis.gpstool.plugin.PluginSupport;
import org.dinopolis.gpstool.util.UnitHelper;
import org.dinopolis.util.Resources;
import org.dinopolis.util.servicediscovery.ServiceDiscovery;

/**
 * Holds what the plugins are given; its owner fills it.
 */
public class HookManager implements PluginSupport {
	private Component mapComponent;
	private MapManagerHook mapManager;
	private MapNavigationHook mapNavigation;
	private Resources resources;

	protected void setMapComponent(Component mapComponent) {
		this.mapComponent = mapComponent;
	}

	protected void setMapManagerHook(MapManagerHook hook) {
		mapManager = hook;
	}

	public void setMapNavigationHook(MapNavigationHook hook) {
		mapNavigation = hook;
	}

	protected void setResources(Resources resources) {
		this.resources = resources;
	}

	/** No plugin here looks for services, so it is not kept. */
	protected void setServiceDiscovery(ServiceDiscovery serviceDiscovery) {
	}

	/** The plugins here show metric units only, so it is not kept. */
	protected void setUnitHelper(UnitHelper unitHelper) {
	}

	public Component getMapComponent() {
		return mapComponent;
	}

	public MapManagerHook getMapManagerHook() {
		return mapManager;
	}

	public MapNavigationHook getMapNavigationHook() {
		return mapNavigation;
	}

	public Resources getResources() {
		return resources;
	}
}
