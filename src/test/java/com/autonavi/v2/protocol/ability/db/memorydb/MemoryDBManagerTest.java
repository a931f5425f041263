/*
 * Checks MemoryDBManager, a singleton store of IMemoryDB items looked up by type and id. It covers
 * the return values of add, get, update, del, delDataType and clear, the events listeners get and
 * the thread they arrive on, and clearListener called from another thread during a notification.
 * Each listener call appends one line to mEvents: the operation, the item's mValue or - for none,
 * the type's simple name, and whether it ran on the main looper.
 */
package com.autonavi.v2.protocol.ability.db.memorydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.v2.protocol.ability.db.IDBListener.OperationType;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryDBManagerTest {

    private final List<String> mEvents = new ArrayList<String>();
    /** The manager holds its listeners weakly: this field keeps ours. */
    private final IMemoryDBListener mListener = new IMemoryDBListener() {
        @Override
        public void onUpdate(OperationType type, IMemoryDB data, Class<? extends IMemoryDB> dataType) {
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            mEvents.add(type + " " + (data == null ? "-" : ((Item) data).mValue) + " " + dataType.getSimpleName() + " " + main);
        }
    };

    @Test
    public void changesReachTheListenerOnTheMainLooper() {
        MemoryDBManager db = MemoryDBManager.instance();
        db.addListener(mListener);
        Item a = new Item("a", "first");
        Item b = new Item("b", "second");
        db.add(a);
        db.add(b);
        // The item was stored under "b" and is found with "B", so ids are matched without regard
        // to case.
        assertSame(b, db.get(Item.class, "B"));
        Item newA = new Item("a", "renamed");
        // update returns the stored replacement. For an id that is not stored it returns null, and
        // the event list shows no event for that case.
        assertSame(newA, db.update(newA));
        assertSame(newA, db.get(Item.class, "a"));
        assertNull(db.update(new Item("z", "absent")));
        assertSame(newA, db.del(newA));
        assertSame(b, db.del(Item.class, "b"));
        // Deleting an id that is already gone returns null and sends no event.
        assertNull(db.del(Item.class, "b"));
        // Once the type's last item is deleted, getDataList gives an empty list. After clear at
        // 882 it gives null instead.
        assertTrue(db.getDataList(Item.class).isEmpty());
        db.add(a);
        // delDataType returns the removed items and notifies CLEAR rather than DEL.
        assertEquals(List.of(a), db.delDataType(Item.class));
        assertTrue(db.getDataList(Item.class).isEmpty());
        db.add(b);
        db.clear();
        assertNull(db.getDataList(Item.class));

        // Nothing has arrived yet: events are posted to the main looper and run only when it is
        // idled.
        assertTrue(mEvents.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ADD first Item true", "ADD second Item true", "UPDATE renamed Item true",
                "DEL renamed Item true", "DEL second Item true", "ADD first Item true", "CLEAR - Item true",
                "ADD second Item true", "CLEAR - Item true"), mEvents);
    }

    @Test
    public void clearingTheListenersFromAnotherThreadWaitsForANotificationUnderWay() throws Exception {
        MemoryDBManager db = MemoryDBManager.instance();
        // The second listener starts this thread and gives clearListener 300 ms to finish. The
        // test expects clearListener to wait for the notification under way, so the join times out
        // and the notification completes first.
        Thread other = new Thread(db::clearListener);
        IMemoryDBListener clearing = (type, data, dataType) -> {
            other.start();
            try {
                other.join(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
        db.addListener(mListener);
        db.addListener(clearing);
        // Called from the test thread, which Robolectric runs as the main looper's thread, hence
        // true in the expected event.
        db.notifyListener(OperationType.ADD, new Item("c", "third"), Item.class);
        // This waits for the held-back clearListener to finish after the notification.
        other.join();
        assertEquals(List.of("ADD third Item true"), mEvents);
        // The manager holds listeners weakly, so this keeps the local lambda reachable until the
        // notification and the clearing are over.
        Reference.reachabilityFence(clearing);
    }

    private static class Item implements IMemoryDB {
        final String mId;
        final String mValue;

        Item(String id, String value) {
            mId = id;
            mValue = value;
        }

        @Override
        public String getDBId() {
            return mId;
        }

        @Override
        public Class<? extends IMemoryDB> getDBType() {
            // Every Item reports Item.class, the type key that get, del and getDataList take.
            return Item.class;
        }

        /**
         * Equality and the hash use the id only, so a renamed Item matches the one it replaces.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).mId.equals(mId);
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }
    }
}
