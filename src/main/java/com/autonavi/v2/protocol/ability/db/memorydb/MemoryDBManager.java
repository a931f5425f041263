/*
 * Holds in-memory items in lists keyed by the string form of each item's type class, and turns
 * each successful add, delete, update or clear into a listener event. Changes run under the cache
 * lock, but events are posted as handler messages and delivered later on the handler's thread by
 * the inherited notify. Item events carry the item and its type; clear events carry only the type.
 */
package com.autonavi.v2.protocol.ability.db.memorydb;

import android.os.Handler;
import android.os.Message;

import com.autonavi.v2.protocol.ability.ListenerAbility;
import com.autonavi.v2.protocol.ability.db.IDBListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内部数据操作类，所有内存数据的增删改查都通过这个类， 带来的后果是所有数据只要有变更就要通知所有的监听者
 */
public class MemoryDBManager extends
		ListenerAbility<IMemoryDBListener, IDBListener.OperationType, IMemoryDB, Class<? extends IMemoryDB>> {
	
	/**
	 * Built when the class initializes, so the handler created with it is bound to the looper of
	 * the thread that first uses this class.
	 */
	private static MemoryDBManager instance = new MemoryDBManager();
	//<str_type, List<IMemoryDB>>
	private HashMap<String, List<IMemoryDB>> mCache = new HashMap<String, List<IMemoryDB>>();
	/**
	 * Scratch reference reassigned by each lookup under the cache lock; its value means nothing
	 * between calls.
	 */
	private List<IMemoryDB> mDataList;
	
	private OptNotifyHandler mEventNotifyHandler = new OptNotifyHandler(this);
	private static final int OPT_ADD = 0;
	private static final int OPT_DEL = 1;
	private static final int OPT_UPDATE = 2;
	private static final int OPT_CLEAR = 3;

	private MemoryDBManager(){}
	
	public static MemoryDBManager instance(){
		return instance;
	}
	
	/**
	 * 添加数据
	 * @param mdb
	 */
	public IMemoryDB add(IMemoryDB mdb){
		synchronized(mCache){
			// A type's list is created on first add; items are appended with no duplicate check,
			// so adding the same item twice stores it twice.
			if (mCache.get(mdb.getDBType().toString()) == null) {
				mCache.put(mdb.getDBType().toString(), new ArrayList<IMemoryDB>());
			}
			mCache.get(mdb.getDBType().toString()).add(mdb);
			sendResultMessage(OPT_ADD, mdb);
			return mdb;
		}
	}
	
	/**
	 * 删除数据
	 * @param mdb
	 */
	public IMemoryDB del(IMemoryDB mdb){
		synchronized(mCache){
			mDataList = mCache.get(mdb.getDBType().toString());
			if (mDataList == null) {
				return null;
			} else {
				// Matching uses the item's equals, and remove drops only the first match.
				if (mDataList.contains(mdb)) {
					mDataList.remove(mdb);
					sendResultMessage(OPT_DEL, mdb);
					return mdb;
				} else {
					return null;
				}
			}
		}
	}
	
	/**
	 * 删除某种类型的某个数据
	 * @param dataType
	 * @param dataId 数据的唯一id
	 */
	public IMemoryDB del(Class<? extends IMemoryDB> dataType, String dataId){
		synchronized(mCache){
			mDataList = mCache.get(dataType.toString());
			if (mDataList != null) {
				int i;
				IMemoryDB req = null;
				// Searches from the end and matches ids ignoring case; if nothing matches, the
				// loop leaves i at -1, which the check below turns into null with no event.
				for (i=mDataList.size()-1; i>=0; --i) {
					req = mDataList.get(i);
					if (dataId.equalsIgnoreCase(req.getDBId())) {
						mDataList.remove(i);
						break;
					}
				}
				if (i < 0) {
					return null;
				}
				sendResultMessage(OPT_DEL, req);
				return req;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * 更新数据
	 * @param mdb
	 */
	public IMemoryDB update(IMemoryDB mdb){
		synchronized(mCache){
			mDataList = mCache.get(mdb.getDBType().toString());
			if (mDataList == null) {
				return null;
			} else {
				// indexOf finds the stored item equal to mdb and set puts the passed object in its
				// slot, so an equal but distinct instance replaces it.
				int i = mDataList.indexOf(mdb);
				if (i != -1) {
					mDataList.set(i, mdb);
					sendResultMessage(OPT_UPDATE, mdb);
					return mdb;
				} else {
					return null;
				}
			}
		}
	}
	
	public IMemoryDB get(Class<? extends IMemoryDB> dataType, String id) {
		synchronized(mCache){
			mDataList = mCache.get(dataType.toString());
			if (mDataList != null) {
				for (IMemoryDB request : mDataList) {
					if (id.equalsIgnoreCase(request.getDBId())) {
						return request;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * 获取dataType对应的数据集合
	 * @param dataType
	 * @return
	 */
	public List<? extends IMemoryDB> getDataList(Class<? extends IMemoryDB> dataType) {
		synchronized(mCache){
			// Returns the list held in the cache rather than a copy, or null for a type never
			// added.
			mDataList = mCache.get(dataType.toString());
			return mDataList;
		}
	}
	
	public List<IMemoryDB> delDataType(Class<? extends IMemoryDB> dataType) {
		synchronized(mCache){
			mDataList = mCache.get(dataType.toString());
			if (mDataList != null) {
				// Puts in a new empty list instead of clearing the old one, so the returned list
				// keeps its items; a CLEAR event is sent even if it was already empty.
				mCache.put(dataType.toString(), new ArrayList<IMemoryDB>());
				sendResultMessage(OPT_CLEAR, dataType);
				return mDataList;
			} else {
				return null;
			}
		}
	}
	
	public void clear() {
		synchronized(mCache){
			for (List<IMemoryDB> dataList : mCache.values()) {
				// An empty list sends no CLEAR here, because its type can only be read from a
				// stored item.
				if (!dataList.isEmpty()) {
					sendResultMessage(OPT_CLEAR, dataList.get(0).getDBType());
				}
			}
			mCache.clear();
		}
	}
	
	private void sendResultMessage(int optType, IMemoryDB req) {
		Message msg = mEventNotifyHandler.obtainMessage();
		msg.what = optType;
		msg.obj = req;

		mEventNotifyHandler.sendMessage(msg);
	}

	/**
	 * 发送清理缓存消息
	 * @param optType
	 * @param dataType
	 */
	private void sendResultMessage(int optType, Class<? extends IMemoryDB> dataType) {
		Message msg = mEventNotifyHandler.obtainMessage();
		msg.what = optType;
		msg.obj = dataType;

		mEventNotifyHandler.sendMessage(msg);
	}
		
	@Override
	protected void notifyListener(IMemoryDBListener listener, IDBListener.OperationType event, IMemoryDB request, Class<? extends IMemoryDB> dataType) {
		listener.onUpdate(event, request, dataType);
	}
	
	private static class OptNotifyHandler extends Handler {
		WeakReference<MemoryDBManager> mDbManager;
		
		OptNotifyHandler(MemoryDBManager dbManager){
			mDbManager = new WeakReference<MemoryDBManager>(dbManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			IMemoryDB request = null;
			Class<? extends IMemoryDB> clearRequestType = null;
			// The payload decides the event: an item gives its own type for ADD, DEL or UPDATE, a
			// Class gives the type for CLEAR with a null item, and any other payload is ignored.
			if (msg.obj instanceof IMemoryDB) {
				request = (IMemoryDB) msg.obj;
			} else if (msg.obj instanceof Class){
				clearRequestType = (Class)msg.obj;
			} else {
				return ;
			}
			
			if (msg.what == OPT_ADD) {
				mDbManager.get().notifyListener(IDBListener.OperationType.ADD, request, request.getDBType());
			}  else if (msg.what == OPT_DEL) {
				mDbManager.get().notifyListener(IDBListener.OperationType.DEL, request, request.getDBType());
			} else if (msg.what == OPT_UPDATE) {
				mDbManager.get().notifyListener(IDBListener.OperationType.UPDATE, request, request.getDBType());
			} else if (msg.what == OPT_CLEAR) {
				
				mDbManager.get().notifyListener(IDBListener.OperationType.CLEAR, null, clearRequestType);
			}
			super.handleMessage(msg);
		}
	}
}
