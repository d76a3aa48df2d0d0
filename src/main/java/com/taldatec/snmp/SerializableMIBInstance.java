/*
 * Serializable holder of an OID, a value and that value's converter, with a fixed serialVersionUID
 * that streamed copies must match.
 */
package com.taldatec.snmp;

import com.taldatec.mib.ObjectID;

import java.io.Serializable;

// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
// do not change this class!!!!!!!
// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
public class SerializableMIBInstance implements Serializable
{
   static final long serialVersionUID = -4679662995055824125L;

   private ObjectID oid;
   private Object     value;
   private ValueConverter valueConverter;
}
