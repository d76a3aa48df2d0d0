package com.taldatec.smi.examples;

import com.taldatec.smi.event.RepositoryEvent;
import com.taldatec.smi.event.RepositoryListener;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An example for RepositoryListener which reads MIB modules from a ZIP or JAR file.
 */
public class DumpObjectTypes implements RepositoryListener
{
   /**
    * A path ending in .JAR, ignoring case, is opened as a JarFile, any other as a ZipFile.
    */
   private File repositoryFile;

   /**
    * @param repositoryFile the ZIP or JAR file holding one entry per MIB module
    */
   public DumpObjectTypes(File repositoryFile)
   {
      this.repositoryFile = repositoryFile;
   }


    /**
    * Opens a module from the repository file and sets its input stream on the event.
    * @param REvent RepositoryEvent The event object.
    */
   @Override
   public final void openModule(RepositoryEvent REvent)
   {
      try
      {
         ZipFile zipFile;

         if (repositoryFile.getPath().toUpperCase().endsWith(".JAR"))
         {
            zipFile = new JarFile(repositoryFile);
         } else
         {
            zipFile = new ZipFile(repositoryFile);
         }

         // The module name must match the entry name exactly, including any directory prefix.
         ZipEntry zipEntry = zipFile.getEntry(REvent.getModuleName());

         // A missing entry sets no stream. The zip file stays open while its stream is read and
         // is closed with it.
         if (zipEntry != null)
         {
            final ZipFile archive = zipFile;
            REvent.setInputStream(new FilterInputStream(zipFile.getInputStream(zipEntry))
            {
               @Override
               public void close() throws IOException
               {
                  try
                  {
                     super.close();
                  } finally
                  {
                     archive.close();
                  }
               }
            });
         } else
         {
            zipFile.close();
         }
      } catch (IOException ex)
      {

         // On failure no stream is set and the caller sees null.
         System.err.print("Could not open repository '" + this.repositoryFile.getPath() + "' to load MIB module: " + REvent.getModuleName());
      }
   }

   /**
    * Returns the available MIB module names.
    * @return String[] The available MIB module names in the repository.
    */
   @Override
   public final String[] listModules()
   {
      ZipFile zipFile = null;
      String[] modules = null;

      try
      {
         if (repositoryFile.getPath().toUpperCase().endsWith(".JAR"))
         {
            zipFile = new JarFile(repositoryFile);
         } else
         {
            zipFile = new ZipFile(repositoryFile);
         }

         List list = new ArrayList();

         Enumeration zipList = zipFile.entries();

         while (zipList.hasMoreElements())
         {
            ZipEntry zipEntry = (ZipEntry) zipList.nextElement();

            // Every entry is listed, directories included, so the names are not limited to MIB
            // modules.
            list.add(zipEntry.getName());
         }

         modules = new String[list.size()];
         modules = (String[]) list.toArray(modules);
      } catch (IOException ex)
      {
         System.err.print("Could not open repository '" + this.repositoryFile.getPath() + "': " + ex.getMessage());
      } finally
      {
         if (zipFile != null)
         {
            try
            {
               zipFile.close();
            } catch (IOException ex)
            {
               System.err.print("Could not close repository '" + this.repositoryFile.getPath() + "': " + ex.getMessage());
            }
         }
      }

      // Null if the archive could not be opened. The zip file is closed before returning.
      return modules;
   }

   /**
    * Saving is not supported; does nothing.
    * @param REvent RepositoryEvent The event object.
    */
   @Override
   public final void saveModule(RepositoryEvent REvent)
   {
   }
}
