/* Replacement written for this program's calls: stands in for GPSylon's ServiceDiscovery; not GPSylon's code. */
package org.dinopolis.util.servicediscovery;

/**
 * Finds plugin services; the program's plugins need none, so it finds nothing.
 */
public class ServiceDiscovery {
}
