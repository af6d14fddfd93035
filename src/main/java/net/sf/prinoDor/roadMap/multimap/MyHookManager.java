package net.sf.prinoDor.roadMap.multimap;

import java.awt.Component;

import org.dinopolis.gpstool.hook.HookManager;
import org.dinopolis.gpstool.hook.MapManagerHook;
import org.dinopolis.gpstool.util.UnitHelper;
import org.dinopolis.util.Resources;
import org.dinopolis.util.servicediscovery.ServiceDiscovery;

/** Exports the setXXX methods of org.dinopolis.gpstool.hook.HookManager that are not public.
 */
public class MyHookManager extends HookManager
{
    /**
     * Sets the map component.
     *
     * @param map_component the map component to use.
     */
    public void setMapComponent(Component map_component)
    {   super.setMapComponent(map_component);
    }

    /**
     * Sets the MapManagerHook that is responsible for the map
     * environment.
     *
     * @param hook the MapManager hook.
     */
    public void setMapManagerHook(MapManagerHook hook)
    {   super.setMapManagerHook(hook);
    }

    /**
     * Sets the resources.
     *
     * @param resources the resources to use.
     */
    public void setResources(Resources resources)
    {   super.setResources(resources);
    }

    /**
     * Sets the ServiceDiscovery instance to interact with the
     * environment.
     *
     * @param service_discovery the ServiceDiscovery to use
     */
    public void setServiceDiscovery ( ServiceDiscovery service_discovery)
    {
        // Only widens access to the superclass setter, so outside code can wire the manager. There
        // is no extra behaviour.
        super.setServiceDiscovery(service_discovery);
    }

    /**
     * Set the unit helper.
     *
     * @param unit_helper the unit helper to use.
     */
    public void setUnitHelper(UnitHelper unit_helper)
    {
        // Delegates unchanged, like the other setters here, so outside code can supply the helper.
        super.setUnitHelper(unit_helper);
    }
}
