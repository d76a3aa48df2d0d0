package com.taldatec.smi.event;

import com.taldatec.smi.IModule;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/**
 * <p>A RepositoryEvent is used to forward data about an MIB module to a
 * RepositoryListener. It takes the MIB module name as argument of its
 * constructor.</p>
 */
public class RepositoryEvent extends EventObject
{

   /**
    * The input stream provided by a <code>RepositoryListener</code>.
    */
   private InputStream inputStream;

   /**
    * The output stream provided by a <code>RepositoryListener</code>.
    */
   private OutputStream outputStream;

   /**
    * This flag has no accessor and is never changed.
    */
   private boolean moduleDeleted = false;

   /**
    * Set to <code>false</code> to disable the default behavior.
    */
   private boolean useDefaults = true;

   /**
    * Set when a listener could not find the requested module.
    */
   private boolean notFound = false;

   /**
    * The name of the requested module.
    */
   private String moduleName;

   /**
    * The module the event refers to, if any.
    */
   private IModule module;

   /**
    * Constructs a <code>RepositoryEvent</code> object without a module.
    * @param eventObject 		The source of the event.
    * @param moduleName 	The module name.
    */
   public RepositoryEvent(Object eventObject, String moduleName)
   {
      // The source must not be null, as EventObject requires.
      super(eventObject);
      this.moduleName = moduleName;
      // No module is attached; use the three-argument constructor to carry one.
      this.module = null;
   }

   /**
    * Constructs a <code>RepositoryEvent</code> object for the given module.
    * @param eventObject  The source of the event.
    * @param filename The module name.
    * @param module 			The module the event refers to.
    */
   public RepositoryEvent(Object eventObject, String filename, IModule module)
   {
      super(eventObject);
      // The name argument is stored as the module name.
      this.moduleName = filename;
      this.module = module;
   }

   /**
    * Get the <code>InputStream</code> with the content of the requested module.
    * @return <code>InputStream</code> The stream set by a listener.
    */
   public final InputStream getInputStream()
   {
      // Null until a listener supplies a stream.
      return this.inputStream;
   }

   /**
    * Set the input stream with the content of the requested module.
    * @param inputStream The stream to read the module from.
    */
   public final void setInputStream(InputStream inputStream)
   {
      this.inputStream = inputStream;
   }

   /**
    * Set the output stream to save the module to.
    * @param outputStream The stream to write the module to.
    */
   public final void setOutputStream(OutputStream outputStream)
   {
      this.outputStream = outputStream;
   }

   /**
    * Get the <code>OutputStream</code> to save the module to.
    * @return <code>OutputStream</code> The stream set by a listener.
    */
   public final OutputStream getOutputStream()
   {
      // Null until a listener supplies a stream.
      return this.outputStream;
   }

   /**
    * Get the name of the module to access.
    * @return String The name of the module to access.
    */
   public final String getModuleName()
   {
      return this.moduleName;
   }

   /**
    * Disable default behavior.
    */
   public final void disableDefaults()
   {
      // Once cleared, the defaults cannot be turned on again through this event.
      this.useDefaults = false;
   }

   /**
    * Marks the requested module as not found.
    */
   public final void setNotFound()
   {
      this.notFound = true;
   }

   /**
    * Check whether a listener marked the requested module as not found.
    * @return <code>true</code> if the module was not found.
    */
   public final boolean isNotFound()
   {
      return this.notFound;
   }

   /**
    * Check this event for use on defaults.
    * @return Boolean Returns <code>false</code> if the default behavior has been disabled.
    */
   public final boolean isUseDefaults()
   {
      return this.useDefaults;
   }
}
