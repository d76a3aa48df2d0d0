package com.taldatec.smi;

import java.util.Vector;

/**
 * A module is the unit of syntactical scoping for identifiers and represents the 
 * top-level element in a MIB-specification.
 * <pre>
 * ModuleDefinition ::=
 *                   module_label --!!! must start with upper case letter !!!
 *                   DEFINITIONS ::=
 *                   BEGIN
 *                   ExportsPart
 *                   ImportsPart
 *                   AssignmentList
 *                   END
 * </pre>
 * @see SMIModule 
 */
public interface IModule extends IObject
{
   /**
    * Number of objects this module defines; sized to match the Vector returned by getObjects.
    */
   public int getObjectCount();

   /**
    * The module's objects, which callers copy into an IObject array.
    */
   public Vector getObjects();

   public String getName();
}
