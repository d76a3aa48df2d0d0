package com.taldatec.smi.event;

import com.taldatec.smi.IObject;

import java.util.EventObject;

/**
 * <p>A <code>ImportModuleEvent</code> names a MIB module
 * whose objects are requested from a <code>ImportModuleListener</code>.</p>
 */
public class ImportModuleEvent extends EventObject
{

   /**
    * The objects to be imported.
    */
   private IObject[] objects;

   /**
    * The name of the module.
    */
   private String moduleName;

   /**
    * Constructs an <code>ImportModuleEvent</code> object.
    * @param source Object	The source of the event.
    * @param moduleName String	The module name.
    */
   public ImportModuleEvent(Object source, String moduleName)
   {
      // EventObject rejects a null source with an IllegalArgumentException.
      super(source);

      this.moduleName = moduleName;
   }

   /**
    * Sets the objects of the module to import.
    * @param objects An array of objects.
    */
   public final void setObjects(IObject[] objects)
   {
      // The array is stored as given, so later changes by the caller show through.
      this.objects = objects;
   }

   /**
    * The objects to be imported.
    * @return	Object[] An array of <code>Objects</code>.
    */
   public final IObject[] getObjects()
   {
      // Stays null if no listener supplied objects for the module.
      return this.objects;
   }

   /**
    * get the name of the module to import.
    * @return String The name of the imported module.
    */
   public final String getModuleName()
   {
      return this.moduleName;
   }
}
