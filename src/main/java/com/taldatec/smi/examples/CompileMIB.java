package com.taldatec.smi.examples;

import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.SMIParseException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compiles MIB files into a repository folder: one file per MIB module, as
 * <code>DefaultRepositoryManager</code> reads them back.
 * <pre>
 * Usage: CompileMIB &lt;repository folder&gt; &lt;MIB file&gt;...
 * </pre>
 * Prints each module compiled and each error with its place; exits with 1 if
 * any file has an error.
 */
public class CompileMIB
{
   public static void main(String[] args) throws IOException
   {
      if (args.length < 2)
      {
         System.err.println("Usage: CompileMIB <repository folder> <MIB file>...");
         System.exit(2);
      }
      File dir = new File(args[0]);
      dir.mkdirs();
      DefaultRepositoryManager manager = new DefaultRepositoryManager();
      manager.setRepositoryDir(dir);
      File[] files = new File[args.length - 1];
      for (int i = 1; i < args.length; i++)
      {
         files[i - 1] = new File(args[i]);
      }
      System.exit(compile(manager, files, System.out) ? 0 : 1);
   }

   /**
    * Compiles MIB files, each after the modules it imports, into the manager's repository.
    * @param manager the manager of the repository folder
    * @param files the MIB files
    * @param out receives a line per module compiled and per error
    * @return <code>true</code> if all files compiled without error
    * @throws IOException if the repository cannot be read
    */
   public static boolean compile(DefaultRepositoryManager manager, File[] files, PrintStream out)
         throws IOException
   {
      boolean ok = true;
      // read the IMPORTS of each file
      List infos = new ArrayList();
      List failed = new ArrayList();
      for (int i = 0; i < files.length; i++)
      {
         try
         {
            infos.addAll(Arrays.asList(manager.parseFile(files[i])));
         } catch (SMIParseException e)
         {
            printErrors(files[i], e, out);
            ok = false;
            failed.add(files[i]);
         }
      }

      // compile each file after the modules it imports
      File[] order = manager.sortFiles((ModuleInfo[]) infos.toArray(new ModuleInfo[0]),
            externalImports(infos), files);
      for (int i = 0; i < order.length; i++)
      {
         File file = order[i];
         if (failed.contains(file))
         {
            continue;
         }
         try
         {
            ModuleInfo[] modules = manager.parseFileEntry(file);
            for (int j = 0; j < modules.length; j++)
            {
               out.println("Compiled " + modules[j].getModuleName() + " from " + file);
            }
         } catch (SMIParseException e)
         {
            printErrors(file, e, out);
            ok = false;
         }
      }
      return ok;
   }

   /**
    * Returns the imported module names that no file provides: the sorter counts them as resolved
    * when nothing else can be placed.
    */
   private static String[] externalImports(List infos)
   {
      Set names = new HashSet();
      Set external = new HashSet();
      for (int i = 0; i < infos.size(); i++)
      {
         names.add(((ModuleInfo) infos.get(i)).getModuleName());
      }
      for (int i = 0; i < infos.size(); i++)
      {
         String[] imports = ((ModuleInfo) infos.get(i)).getImports();
         for (int j = 0; j < imports.length; j++)
         {
            if (!names.contains(imports[j]))
            {
               external.add(imports[j]);
            }
         }
      }
      return (String[]) external.toArray(new String[external.size()]);
   }

   private static void printErrors(File file, SMIParseException e, PrintStream out)
   {
      List errors = e.getErrorList();
      if ((errors == null) || errors.isEmpty())
      {
         errors = Collections.singletonList(e);
      }
      for (int i = 0; i < errors.size(); i++)
      {
         Object error = errors.get(i);
         out.println("Error in " + file + ": " + ((error instanceof SMIParseException)
               ? DefaultRepositoryManager.formatParseError((SMIParseException) error) : error));
      }
   }
}
