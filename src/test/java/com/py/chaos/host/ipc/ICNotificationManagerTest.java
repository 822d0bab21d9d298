/*
 * Checks the ICNotificationManager binder contract with a Service stub in which only
 * createStubNotification and getOriNotification record their arguments and return preset objects.
 * The other methods return fixed values or nothing. Tests build a proxy with Stub.asInterface over
 * Remote.of(service). They compare the arguments the stub saw, and the parcels that come back,
 * including the title inside real Notifications built under Robolectric. The last test sets a
 * fallback with the static Stub.setDefaultImpl and checks which calls reach it.
 */
package com.py.chaos.host.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

import com.py.chaos.Remote;
import com.py.chaos.parcel.OriNotification;
import com.py.chaos.parcel.StubNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ICNotificationManagerTest {

    /** Keeps the arguments of the last call and answers with what the test set. */
    static class Service extends ICNotificationManager.Stub {
        /**
         * Replaced, not appended, on each recorded call, so it holds only the arguments of the
         * latest call.
         */
        Object[] got;
        /**
         * Returned as-is by the matching method. Left null, it tests a null result crossing back.
         */
        StubNotification stub;
        OriNotification ori;
        /**
         * Returned by getNotificationIconOverride. It is set to 17 so that a handled answer
         * differs from the fallback's 5.
         */
        int iconOverride;

        public void cancelAllNotifications(String packageName) { }
        public StubNotification cancelNotificationWithTag(String packageName, int id, String tag) { return null; }
        public PendingIntent createNotificationProxyIntent(String packageName, int id, String tag, String action, int requestCode, PendingIntent pendingIntent) { return null; }
        public StubNotification createStubNotification(String packageName, int id, String tag, Notification notification, ComponentName componentName, IBinder token) {
            got = new Object[]{packageName, id, tag, notification, componentName, token};
            return stub;
        }
        public Notification fixNotification(String packageName, Notification notification) { return null; }
        public int getNotificationIconOverride(String packageName) { return iconOverride; }
        public OriNotification getOriNotification(int id, String packageName, String tag) {
            got = new Object[]{id, packageName, tag};
            return ori;
        }
        public boolean isChannelGroupExist(String groupId) { return false; }
        public void removeNotification(ComponentName componentName) { }
    }

    /**
     * Builds a notification on channel "plug" with a title and a small icon. The title is what
     * tests read back from extras to prove the notification crossed intact.
     */
    private static Notification notification(String title) {
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "plug")
                .setContentTitle(title)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .build();
    }

    @Test
    public void createStubNotificationDeliversAllSixArgumentsAndReturnsTheServicesStub() {
        Service service = new Service();
        service.stub = new StubNotification();
        service.stub.id = 9001;
        service.stub.tag = "host:7";
        service.stub.notification = notification("shown by host");
        IBinder token = new Binder();
        ComponentName component = new ComponentName("com.plug", "com.plug.Main");

        // Six arguments of mixed kinds cross in one call, among them an int, a Notification and a
        // token binder.
        StubNotification back = ICNotificationManager.Stub.asInterface(Remote.of(service))
                .createStubNotification("com.plug", 7, "chat", notification("posted by plug"), component, token);

        assertEquals("com.plug", service.got[0]);
        assertEquals(7, service.got[1]);
        assertEquals("chat", service.got[2]);
        // The notification arrives as an unparcelled object, so its title is compared rather than
        // the object itself.
        assertEquals("posted by plug", ((Notification) service.got[3]).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(component, service.got[4]);
        // assertSame: the token binder must arrive as the very object that was passed.
        assertSame(token, service.got[5]);
        assertEquals(9001, back.id);
        assertEquals("host:7", back.tag);
        assertEquals("shown by host", back.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void getOriNotificationBringsThePlugsNotificationBack() {
        Service service = new Service();
        service.ori = new OriNotification();
        service.ori.packageName = "com.plug";
        service.ori.id = 7;
        service.ori.tag = "chat";
        service.ori.notification = notification("posted by plug");

        OriNotification back = ICNotificationManager.Stub.asInterface(Remote.of(service)).getOriNotification(7, "com.plug", "chat");

        // On the service side the arguments are in the order id, packageName, tag, as the method
        // declares them.
        assertArrayEquals(new Object[]{7, "com.plug", "chat"}, service.got);
        assertEquals("com.plug", back.packageName);
        assertEquals(7, back.id);
        assertEquals("chat", back.tag);
        assertEquals("posted by plug", back.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void nullArgumentsAndResultsCrossAsNull() {
        Service service = new Service();
        ICNotificationManager proxy = ICNotificationManager.Stub.asInterface(Remote.of(service));

        // stub is unset, so the service returns null. The int 0 still crosses as a plain value
        // among the nulls.
        assertNull(proxy.createStubNotification(null, 0, null, null, null, null));
        assertArrayEquals(new Object[]{null, 0, null, null, null, null}, service.got);

        // An empty OriNotification: its null tag and null notification must come back as null.
        service.ori = new OriNotification();
        OriNotification back = proxy.getOriNotification(1, "com.plug", null);
        assertNull(back.tag);
        assertNull(back.notification);
    }

    @Test
    public void unhandledCallsGoToTheFirstDefaultImplAndHandledOnesDoNot() {
        Service service = new Service();
        service.iconOverride = 17;
        assertNull(ICNotificationManager.Stub.asInterface(null));
        assertSame(service, ICNotificationManager.Stub.asInterface(service));

        ICNotificationManager fallback = new ICNotificationManager.Default() {
            @Override
            public int getNotificationIconOverride(String packageName) {
                return 5;
            }
        };
        // Null is refused and the first non-null fallback wins; a later one is refused, and
        // getDefaultImpl keeps the first.
        assertFalse(ICNotificationManager.Stub.setDefaultImpl(null));
        assertTrue(ICNotificationManager.Stub.setDefaultImpl(fallback));
        assertFalse(ICNotificationManager.Stub.setDefaultImpl(new ICNotificationManager.Default()));
        assertSame(fallback, ICNotificationManager.Stub.getDefaultImpl());

        // A plain Binder handles no call, so the fallback's 5 comes back. Through the real stub
        // the call is handled and gives 17.
        assertEquals(5, ICNotificationManager.Stub.asInterface(new Binder()).getNotificationIconOverride("com.plug"));
        assertEquals(17, ICNotificationManager.Stub.asInterface(Remote.of(service)).getNotificationIconOverride("com.plug"));
    }
}
