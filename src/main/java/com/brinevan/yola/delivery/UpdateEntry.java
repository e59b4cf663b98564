/*
 * Pairs a numeric versionCode with a url and converts the pair to and from a structured form
 * through the nested $serializer singleton from Companion. Both elements are optional. Decoding
 * records which ones were present in a two-bit mask, and the (int, long, String) constructor fills
 * absent ones with 0 and the empty string. Encoding leaves out a field that holds its default
 * unless the encoder's check says otherwise, and decoding that shorter output rebuilds the same
 * values from the defaults.
 */
package com.brinevan.yola.delivery;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.b51;
import unnamed.c30;
import unnamed.ip1;
import unnamed.iv;
import unnamed.nu;
import unnamed.nv0;
import unnamed.q42;
import unnamed.ti0;
import unnamed.u92;
import unnamed.ut0;
import unnamed.y92;

@q42
public final class UpdateEntry {
    public static final Companion Companion = new Companion();
    public final long versionCode;
    public final String url;

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    public UpdateEntry(long j, String str) {
        this.versionCode = j;
        this.url = str;
    }

    /**
     * Worked: input holding only url gives mask 2, so bit 1 is clear, versionCode becomes 0L and
     * url takes the decoded string. Mask 0 gives versionCode 0 and url "".
     */
    public UpdateEntry(int i, long j, String str) {
        // missing fields fall back to their defaults
        if ((i & 1) == 0) {
            this.versionCode = 0L;
        } else {
            this.versionCode = j;
        }
        if ((i & 2) == 0) {
            // When url is absent, deserialize passes null here, so this default is what keeps the
            // field non-null for hashCode and equals on this path.
            this.url = "";
        } else {
            this.url = str;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateEntry)) {
            return false;
        }
        UpdateEntry updateEntry = (UpdateEntry) obj;
        return this.versionCode == updateEntry.versionCode && ut0.T(this.url, updateEntry.url);
    }

    public int hashCode() {
        // Long.hashCode folds the 64-bit value into an int before the multiply. Worked:
        // versionCode 1 and url "" give 1 * 31 + 0 = 31.
        return this.url.hashCode() + (Long.hashCode(this.versionCode) * 31);
    }

    public String toString() {
        return "UpdateEntry(versionCode=" + this.versionCode + ", url=" + this.url + ")";
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            ip1 pluginDescriptor = new ip1("com.brinevan.yola.delivery.UpdateEntry", INSTANCE, 2);
            // Both names are passed true, whereas the required-field classes in this package pass
            // false. Indices 0 and 1 here are the ones deserialize and serialize use.
            pluginDescriptor.l("versionCode", true);
            pluginDescriptor.l("url", true);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{b51.a, y92.a};
        }

        @Override
        public final UpdateEntry deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            nu composite = decoder.a(descriptor);
            // These starting values match the defaults, but the constructor decides by the mask,
            // not by these values.
            long versionCode = 0L;
            String url = null;
            boolean reading = true;
            // bit per field that was present in the input
            int seen = 0;
            while (reading) {
                // Index 0 reads a long and index 1 a string. Any index other than -1, 0 or 1
                // throws nv0, and a repeated index overwrites the value without changing the mask.
                int index = composite.l(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    versionCode = composite.m(descriptor, 0);
                    seen |= 1;
                } else if (index == 1) {
                    url = composite.h(descriptor, 1);
                    seen |= 2;
                } else {
                    throw new nv0(index);
                }
            }
            composite.n(descriptor);
            return new UpdateEntry(seen, versionCode, url);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, UpdateEntry updateEntry) {
            encoder.getClass();
            updateEntry.getClass();
            String str = updateEntry.url;
            long versionCode = updateEntry.versionCode;
            SerialDescriptor descriptor = $serializer.descriptor;
            u92 composite = encoder.a(descriptor);
            // default values are written only when the encoder asks for them
            if (composite.z(descriptor) || versionCode != 0L) {
                composite.s(descriptor, 0);
                composite.n(versionCode);
            }
            // The same rule applies to url: the empty string counts as the default and is skipped
            // unless the first check passes.
            if (composite.z(descriptor) || !ut0.T(str, "")) {
                composite.x(descriptor, 1, str);
            }
            composite.y(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge from the untyped interface method; any other type fails the cast with
            // ClassCastException.
            serialize(encoder, (UpdateEntry) obj);
        }
    }
}
