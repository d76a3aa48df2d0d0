/*
 * Stand-in for the JClass (KL Group) table interface of the same name, a commercial Swing kit that
 * no package registry serves. RoundRobinDataSource declares it; no member of it is called.
 */
package com.klg.jclass.table;

/**
 * A table data model whose cells can be changed.
 */
public interface EditableTableDataModel {
}
