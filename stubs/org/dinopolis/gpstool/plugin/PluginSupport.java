/* Replacement written for this program's calls: stands in for GPSylon's PluginSupport; not GPSylon's code. */
package org.dinopolis.gpstool.plugin;

import java.awt.Component;

import org.dinopolis.gpstool.hook.MapManagerHook;
import org.dinopolis.gpstool.hook.MapNavigationHook;
import org.dinopolis.util.Resources;

/**
 * What the map's plugins are given: the settings, the maps, the map and its navigation.
 */
public interface PluginSupport {

	/** @return the map settings. */
	Resources getResources();

	/** @return the maps of the map folder. */
	MapManagerHook getMapManagerHook();

	/** @return the map's navigation. */
	MapNavigationHook getMapNavigationHook();

	/** @return the map component. */
	Component getMapComponent();
}
