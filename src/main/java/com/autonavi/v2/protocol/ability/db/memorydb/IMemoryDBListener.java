/*
 * Binds the data listener to in-memory items for MemoryDBManager's events.
 */
package com.autonavi.v2.protocol.ability.db.memorydb;

import com.autonavi.v2.protocol.ability.db.IDBListener;

public interface IMemoryDBListener extends IDBListener<IMemoryDB> {
}
