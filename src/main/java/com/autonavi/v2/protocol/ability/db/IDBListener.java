/*
 * Callback for a change to stored data, giving the kind of change, the changed item and its type.
 */
package com.autonavi.v2.protocol.ability.db;

import com.autonavi.v2.protocol.ability.Listener;
import com.autonavi.v2.protocol.ability.db.memorydb.IMemoryDB;

public interface IDBListener<DB> extends Listener {
	
	
	/**
	 * 处理数据更新
	 * @param type
	 * @param data
	 * @param dataType
	 */
	public void onUpdate(OperationType type, DB data, Class<? extends IMemoryDB> dataType);
	
	public enum OperationType{
		ADD,DEL,UPDATE,CLEAR
	}
}
