/*
 * Checks two framework wrappers: MetaCore must pass a host lookup to the Os it wraps and return
 * that answer unchanged, and ZetaBinder must refuse getExtension yet accept a shell command.
 */
package android.torrarix.lu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IInterface;
import android.os.Parcel;
import android.system.StructAddrinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

import libcore.io.Os;

@RunWith(RobolectricTestRunner.class)
public class FrameworkHooksTest {
    @Test
    public void metaCoreDelegatesLookupsToTheWrappedOs() throws Exception {
        InetAddress[] answer = {InetAddress.getByAddress(new byte[]{127, 0, 0, 1})};
        String[] asked = new String[1];
        // The proxy answers every method alike, so the recorded method name and first argument
        // show which call MetaCore made.
        Os os = (Os) Proxy.newProxyInstance(Os.class.getClassLoader(), new Class<?>[]{Os.class}, (p, m, args) -> {
            asked[0] = m.getName() + " " + args[0];
            return answer;
        });
        // The returned array must equal the proxy's answer element for element.
        assertArrayEquals(answer, new MetaCore(os).android_getaddrinfo("example.org", new StructAddrinfo(), 0));
        assertEquals("android_getaddrinfo example.org", asked[0]);
    }

    @Test
    public void zetaBinderRefusesExtensionsAndIgnoresShellCommands() {
        // Only the abstract IBinder methods are stubbed with inert values; getExtension and
        // shellCommand come from ZetaBinder itself.
        ZetaBinder binder = new ZetaBinder() {
            public String getInterfaceDescriptor() { return null; }
            public boolean pingBinder() { return true; }
            public boolean isBinderAlive() { return true; }
            public IInterface queryLocalInterface(String d) { return null; }
            public void dump(FileDescriptor fd, String[] args) { }
            public void dumpAsync(FileDescriptor fd, String[] args) { }
            public boolean transact(int code, Parcel data, Parcel reply, int flags) { return false; }
            public void linkToDeath(DeathRecipient r, int flags) { }
            public boolean unlinkToDeath(DeathRecipient r, int flags) { return true; }
        };
        assertThrows(IllegalStateException.class, binder::getExtension);
        // Passes if the call returns without throwing, even with null streams and callback.
        binder.shellCommand(null, null, null, new String[]{"x"}, null, null);
    }
}
