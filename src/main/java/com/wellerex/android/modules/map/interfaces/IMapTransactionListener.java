/*
 * Declares no methods.
 */
package com.wellerex.android.modules.map.interfaces;

public interface IMapTransactionListener {
}
