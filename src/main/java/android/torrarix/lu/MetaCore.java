/*
 * Wraps an Os instance and passes each android_getaddrinfo host lookup, with its hints and network
 * id, to that wrapped instance unchanged; @Keep stops code shrinking from removing or renaming the
 * override.
 */
package android.torrarix.lu;

import android.system.StructAddrinfo;

import androidx.annotation.Keep;

import java.net.InetAddress;

import libcore.io.ForwardingOs;
import libcore.io.Os;

public class MetaCore extends ForwardingOs {

    public MetaCore(Os os) {
        super(os);
    }

    @Keep
    @Override
    public InetAddress[] android_getaddrinfo(String host, StructAddrinfo hints, int netId) {
        return super.android_getaddrinfo(host, hints, netId);
    }
}
