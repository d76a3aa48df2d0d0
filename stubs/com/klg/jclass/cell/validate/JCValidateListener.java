/*
 * Stand-in for the JClass (KL Group) cell validation listener of the same name, a commercial Swing
 * kit that no package registry serves. JCValueConverter declares it; no member of it is called.
 */
package com.klg.jclass.cell.validate;

import java.util.EventListener;

/**
 * Told when the value of an edited cell is checked.
 */
public interface JCValidateListener extends EventListener {
}
