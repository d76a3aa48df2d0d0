package com.taldatec.smi.examples;

import com.taldatec.smi.IModule;
import com.taldatec.smi.IObject;
import com.taldatec.smi.SMIRepositoryManager;
import com.taldatec.smi.event.ImportModuleEvent;
import com.taldatec.smi.event.ImportModuleListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An example for ImportModuleListener which assigns continuous unique IDs for each new object.
 */
public class DumpObjectNames implements ImportModuleListener
{

   /**
    * The id counter.
    */
   private static int idCounter = 1;

   /**
    * Used to parse module files when modules are not held in memory.
    */
   private SMIRepositoryManager repositoryManager;

   /**
    * Selects the lookup path: true reads moduleCache, false reads files named in fileIndex.
    */
   private boolean inMemory;

   /**
    * Keyed by module name, holding IModule values.
    */
   private Hashtable moduleCache;

   /**
    * Keyed by module name, holding the File to parse.
    */
   private Hashtable fileIndex;

   /**
    * Imports the objects of modules held in memory.
    * @param moduleCache module names with their <code>IModule</code>s
    */
   public DumpObjectNames(Hashtable moduleCache)
   {
      this.inMemory = true;
      this.moduleCache = moduleCache;
   }

   /**
    * Imports the objects of a module by parsing the file that holds it.
    * @param repositoryManager parses the files
    * @param fileIndex module names with the <code>File</code> that holds each
    */
   public DumpObjectNames(SMIRepositoryManager repositoryManager, Hashtable fileIndex)
   {
      this.inMemory = false;
      this.repositoryManager = repositoryManager;
      this.fileIndex = fileIndex;
   }

   /**
    * For each new object a new ID is assigned.
    * @param moduleName String The name of the module.
    * @return	Integer The unique ID.
    */
   @Override
   public final Integer allocateId(String moduleName)
   {
      // The counter is static, so IDs are unique across every instance; e.g. three calls give 1,
      // 2, 3. It is not synchronized.
      return new Integer(idCounter++);
   }



   /**
    * Looks up the requested module and sets its objects on the event.
    * @param importModuleEvent ImportModuleEvent The event object.
    */
   @Override
   public final void importObjects(ImportModuleEvent importModuleEvent)
   {
      if (this.inMemory)
      {
         // lookup module in module cache

         IModule module = (IModule) this.moduleCache.get(importModuleEvent.getModuleName());

         // An unknown module leaves the event's objects null.
         if (module != null)
         {
            Vector vector = module.getObjects();

            // Copied into an array of the Vector's size so the event holds its own array.
            IObject[] objects = new IObject[vector.size()];

            vector.copyInto(objects);

            importModuleEvent.setObjects(objects);
         }
      } else
      {

         // lookup the file in file index

         File file = (File) this.fileIndex.get(importModuleEvent.getModuleName());

         if (file != null)
         {
            try
            {
               FileInputStream fileInputStream = new FileInputStream(file);

               // The importer passes itself as listener so modules imported by this file resolve
               // recursively.
               IModule[] modules;
               try
               {
                  modules = this.repositoryManager.importModules(fileInputStream,
                                                                         this);
               }
               finally
               {
                  // Runs even if importModules throws, so the stream is always closed.
                  fileInputStream.close();
               }

               // now find the module in the loaded modules array

               for (int i = 0; i < modules.length; i++)
               {
                  // importModules returns null while the manager is disabled, which makes this
                  // loop throw; the catch block only prints the trace.
                  if (modules[i].getName().equals(importModuleEvent.getModuleName()))
                  {

                     IObject[] objects = new IObject[modules[i].getObjectCount()];

                     modules[i].getObjects().copyInto(objects);

                     importModuleEvent.setObjects(objects);

                     return;
                  }
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
