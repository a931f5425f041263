/*
 * Keeps weakly referenced listeners and passes events to them, with a subclass deciding how each
 * listener receives an event. A listener that has been garbage collected is dropped the next time
 * the list is walked by add or notify. Once marked invalid, notification stops for good, while add
 * and clear still work.
 */
package com.autonavi.v2.protocol.ability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 事件分发能力
 */
public abstract class ListenerAbility<LISTENER extends Listener, EVENT, OBJECT, ATTACH> {
	/**
	 * 是否无效
	 */
	private boolean myIsInvalid = false;
	/**
	 * Guards the listener list in add, clear and notify; notify holds it while each listener is
	 * called.
	 */
	private Object mLock = new Object();
	
	/**
	 * 监听器列表
	 */
	private List<WeakReference<LISTENER>> myListener = new ArrayList<WeakReference<LISTENER>>(2);

	/**
	 * 添加事件监听器
	 * 
	 * @param listener
	 */
	public void addListener(final LISTENER listener) {
		if (myListener == null) {
			myListener = new Vector<WeakReference<LISTENER>>(2);
		}

		synchronized (mLock) {	
			// Walks from the end so removing a cleared reference at i does not shift entries still
			// to be visited; a listener already present, compared by identity, is not added twice.
			for (int i = myListener.size() - 1; i >= 0; --i) {
				WeakReference<LISTENER> wr = myListener.get(i);
				LISTENER tempListener = wr.get();
				if (tempListener == null) {
					myListener.remove(i);
				} else if (tempListener == listener) {
					return;
				}
			}		
			myListener.add(new WeakReference<LISTENER>(listener));
		}
	}

	/**
	 * 清除所有监听器
	 */
	public void clearListener() {
		if (myListener != null) {
			synchronized (mLock) {
				myListener.clear();
			}
		}
		return;
	}

	/**
	 * 通知事件监听器
	 * 
	 * @param event
	 */
	public void notifyListener(EVENT event, OBJECT object, ATTACH attach) {
		if (myIsInvalid) {
			return;
		}

		synchronized (mLock) {		

			if (myListener == null || myListener.size() == 0) {
				return;
			}

			// Listeners are called newest first: after adding A then B, B is notified before A.
			for (int i = myListener.size() - 1; i >= 0; --i) {
				WeakReference<LISTENER> wr = myListener.get(i);
				LISTENER tempListener = wr.get();

				if (tempListener == null) {
					myListener.remove(i);
				} else {
					notifyListener(tempListener, event, object, attach);
				}
			}
		}
	}

	protected abstract void notifyListener(LISTENER listener, EVENT e, OBJECT object, ATTACH attach);

	/**
	 * 设置为无效
	 */
	public void setInvalid() {
		myIsInvalid = true;
		return;
	}
	
	/**
	 * 判断是否无效
	 * @return 是否无效
	 */
	public boolean isInvalid() {
		return myIsInvalid;
	}
}
