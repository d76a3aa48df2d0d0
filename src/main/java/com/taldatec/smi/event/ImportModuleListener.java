package com.taldatec.smi.event;

import java.util.EventListener;

/**
 * <p>A <code>ImportModuleListener</code> provides the objects of imported modules
 * and allocates IDs for new objects.</p>
 */
public interface ImportModuleListener extends EventListener
{

   /**
    * Returns a new ID for an object of the specified module.
    * @param moduleName String The name of the module the new object belongs to.
    * @return Integer The allocated ID.
    */
   public Integer allocateId(String moduleName);

   /**
    * Called when a module has to be imported; the listener sets the objects
    * of the requested module on the event.
    * @param importModuleEvent ImportModuleEvent The <code>ImportModuleEvent</code> to fill.
    */
   public void importObjects(ImportModuleEvent importModuleEvent);
}
