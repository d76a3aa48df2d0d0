package com.taldatec.smiparser;

import com.taldatec.smi.IModuleInfo;
import com.objectspace.jgl.OrderedMap;

import java.io.File;
import java.util.Enumeration;

/**
 * Module name together with its imported module names. Because names are stored as their own keys,
 * duplicates are dropped.
 */
public final class ModuleInfo implements IModuleInfo {
    public File file = null;
    public OrderedMap importedNames = new OrderedMap();
    public Object userData = null;
    public String moduleName;

    public final String getModuleName() {
        return this.moduleName;
    }

    public ModuleInfo(String moduleName) {
        this.moduleName = moduleName;
    }

    public ModuleInfo(String moduleName, String[] imports) {
        this.moduleName = moduleName;
        if (imports != null) {
            for(int i = 0; i < imports.length; ++i) {
                this.importedNames.put(imports[i], imports[i]);
            }
        }

    }

    public final void addImport(String name) {
        this.importedNames.put(name, name);
    }

    /**
     * Returns the names in the map's iteration order; the result is empty when there are no
     * imports.
     */
    public final String[] getImports() {
        String[] names = new String[this.importedNames.size()];
        Enumeration enumeration = this.importedNames.elements();

        for(int i = 0; enumeration.hasMoreElements(); ++i) {
            names[i] = (String)enumeration.nextElement();
        }

        return names;
    }

    @Override
    public final String toString() {
        return this.moduleName;
    }
}
