/*
 * The root node of the tree, owning one SymbolTable per module name plus a current table. Most of
 * its methods forward to the current table. Until startModule or selectModule sets a table, they
 * return null or false, or do nothing. parseFile and parseAll run a SymbolVisitor from this node.
 * findImport walks module import lists supplied by the import listener. setListener pushes the
 * listener into the current table and every stored table.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.ObjectID;
import com.taldatec.smi.IObject;
import com.taldatec.smi.event.ImportModuleEvent;
import com.taldatec.smi.event.ImportModuleListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class ModuleRegistry extends AstNode {
    private ImportModuleListener listener;
    /**
     * Tables keyed by module name. startModule adds them and selectModule reads them.
     */
    protected Map modules = new HashMap();
    protected SymbolTable current = null;

    public ModuleRegistry() {
        // Kind 0 is the registry's node kind. The flag constructor below ignores its argument.
        super(0);
        this.listener = null;
    }

    public ModuleRegistry(byte flag) {
        super(0);
        this.listener = null;
    }

    public final MIBObject getObject(String moduleName, String objectName) {
        return this.current == null ? null : this.current.findObject(moduleName, objectName);
    }

    public final MIBObject getObjectByName(String name) {
        return this.current == null ? null : this.current.getObject(name);
    }

    public final ObjectID getObjectId(String name) {
        return this.current == null ? null : this.current.findObjectId(name);
    }

    public final Iterator getModules() {
        return this.current == null ? null : this.current.errorIterator();
    }

    public final void registerObject(MIBObject object) throws SMIParseException {
        if (this.current != null) {
            this.current.registerObject(object);
        }
    }

    public final ObjectID getQualifiedId(String moduleName, String objectName) {
        return this.current == null ? null : this.current.findObjectOid(moduleName, objectName);
    }

    public final boolean hasPending() {
        return this.current == null ? false : this.current.resolvePending();
    }

    public final String resolve(Object object) {
        return this.current == null ? null : this.current.moduleNameOf(object);
    }

    /**
     * Any exception thrown while visiting the tree with the visitor is rethrown to the caller
     * wrapped in a RuntimeException.
     */
    public final void parseFile(String moduleName) {
        try {
            this.accept(new SymbolVisitor(this, moduleName), (Object)null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public final String findImport(String moduleName, String importingModule) {
        return this.findImport(moduleName, importingModule, new HashSet());
    }

    private String findImport(String moduleName, String importingModule, Set visited) {
        // With no listener, or a module already searched, this branch ends with null.
        if (this.listener == null || !visited.add(moduleName)) {
            return null;
        } else {
            ImportModuleEvent event = new ImportModuleEvent(this, moduleName);
            // The listener fills the event with the objects it knows for the module name.
            this.listener.importObjects(event);
            if (event.getObjects() != null) {
                IObject[] objects = event.getObjects();

                for(int i = 0; i < objects.length; ++i) {
                    if (objects[i] instanceof MIBModule) {
                        MIBModule module = (MIBModule)objects[i];
                        // A module that imports either name ends the search, which returns the
                        // name asked for at this level of the recursion.
                        if (module.hasImportModule(moduleName) || module.hasImportModule(importingModule)) {
                            return moduleName;
                        }

                        if (module.hasImports()) {
                            String[] importNames = module.getImportModuleNames();

                            for(int j = 0; j < importNames.length; ++j) {
                                String found;
                                // Modules already visited are skipped, so a cycle of imports
                                // ends the search instead of recursing forever.
                                if ((found = this.findImport(importNames[j], importingModule, visited)) != null) {
                                    return found;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    public final void addModuleObject(String name, MIBObject object) {
        if (this.current != null) {
            this.current.replaceObject(name, object);
        }
    }

    public final void selectModule(String moduleName, ErrorHandler errorHandler) {
        // The name must have been registered by startModule, because the error handler is set on
        // the table found.
        this.current = (SymbolTable)this.modules.get(moduleName);
        this.current.setErrorListener(errorHandler);
    }

    public final void finishModules() {
        if (this.current != null) {
            this.current.checkTypes();
        }
    }

    /**
     * Same as parseFile but visits without a module name; exceptions are rethrown as well.
     */
    public final void parseAll() {
        try {
            this.accept(new SymbolVisitor(this), (Object)null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public final void addObject(MIBObject object) {
        if (this.current != null) {
            this.current.addObject(object);
        }
    }

    public final Iterator getObjects() {
        return this.current == null ? null : this.current.pendingIterator();
    }

    public final Iterator getTypes() {
        return this.current == null ? null : this.current.unresolvedTypeEntries();
    }

    public final void startModule(String moduleName) {
        // Replaces any table stored under the same name, makes the new one current and gives it
        // the current listener.
        this.current = new SymbolTable(moduleName, this.listener);
        this.modules.put(moduleName, this.current);
    }

    public final boolean isFinished() {
        // True only when the current table still reports unresolved types.
        return this.current == null ? false : this.current.hasUnresolvedTypes();
    }

    public final boolean isValid() {
        return this.current == null ? false : this.current.hasErrors();
    }

    public final void removeModule(String moduleName) {
        if (this.current != null) {
            // Marks the name as imported in the current table. The stored table map is unchanged.
            this.current.markModuleImported(moduleName);
        }
    }

    public final boolean loadModule(String moduleName, MIBRepository repository, boolean flag) {
        return this.current == null ? false : this.current.importModule(moduleName, repository, flag);
    }

    public final ImportModuleListener getListener() {
        return this.listener;
    }

    public final boolean containsSymbol(String moduleName) {
        return this.current == null ? false : this.current.hasModule(moduleName);
    }

    public final void setListener(ImportModuleListener listener) {
        this.listener = listener;
        if (this.current != null) {
            this.current.setImportListener(listener);
        }

        // Stored tables get the listener too, so a table that selectModule switches to later uses
        // it.
        Iterator iterator = this.modules.values().iterator();

        while(iterator.hasNext()) {
            SymbolTable table;
            (table = (SymbolTable)iterator.next()).setImportListener(listener);
        }

    }

    public final Vector getDependencies(String name) {
        return this.current == null ? null : this.current.getImportedSymbols(name);
    }

    public final void addSymbol(Identifier identifier) {
        if (this.current != null) {
            this.current.addUnresolvedType(identifier);
        }
    }

    public final void addSymbolOfClass(Identifier identifier, Class type) {
        if (this.current != null) {
            this.current.putTypeReference(identifier, type);
        }
    }

    public final void addSymbolWithArgs(Identifier identifier, Identifier[] references) {
        if (this.current != null) {
            this.current.resolveReferences(identifier, references);
        }
    }

    public final void addSymbols(Identifier[] identifiers, Identifier target) {
        if (this.current != null) {
            this.current.addPendingReference(identifiers, target);
        }
    }
}
