/*
 * Wraps a single token for an unregister call and converts it to and from a structured form
 * through the nested $serializer singleton returned by Companion. Serializing always writes the
 * token at index 0. Deserializing collects it, marks it in a one-bit mask and hands both to the
 * (String, int) constructor, which will not build an object without that bit. The one-argument
 * constructor is for code that already holds a token.
 */
package com.brinevan.yola.delivery;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.bd0;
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
public final class PushUnregisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    public PushUnregisterRequest(String str) {
        // getClass() throws NullPointerException for a null token, so the field is only ever set
        // from a non-null value on this path.
        str.getClass();
        this.token = str;
    }

    /**
     * The mask comes second here, unlike in PushRegisterRequest. Bit 1 must be set: input with no
     * token element yields mask 0, 0 & 1 is 0, and the else branch runs instead of assigning.
     */
    public PushUnregisterRequest(String str, int i) {
        if (1 == (i & 1)) {
            this.token = str;
        } else {
            ut0.L0(i, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PushUnregisterRequest) {
            return ut0.T(this.token, ((PushUnregisterRequest) obj).token);
        }
        return false;
    }

    public int hashCode() {
        return this.token.hashCode();
    }

    public String toString() {
        return bd0.l("PushUnregisterRequest(token=", this.token, ")");
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            ip1 pluginDescriptor = new ip1("com.brinevan.yola.delivery.PushUnregisterRequest", INSTANCE, 1);
            pluginDescriptor.l("token", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{y92.a};
        }

        @Override
        public final PushUnregisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            nu composite = decoder.a(descriptor);
            String token = null;
            boolean reading = true;
            // bit per field that was present in the input
            int seen = 0;
            while (reading) {
                // Index -1 ends the loop and 0 is the token; any other index throws nv0 carrying
                // that index.
                int index = composite.l(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    token = composite.h(descriptor, 0);
                    // Plain assignment instead of OR is enough because there is only one bit. A
                    // repeated token index keeps the last value read.
                    seen = 1;
                } else {
                    throw new nv0(index);
                }
            }
            // Runs only after index -1, so the presence check in the constructor sees the final
            // mask.
            composite.n(descriptor);
            return new PushUnregisterRequest(token, seen);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushUnregisterRequest pushUnregisterRequest) {
            encoder.getClass();
            // Both arguments are null-checked before writing. The token is written on every call,
            // since it has no default that could let it be skipped.
            pushUnregisterRequest.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            u92 composite = encoder.a(descriptor);
            composite.x(descriptor, 0, pushUnregisterRequest.token);
            composite.y(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge from the untyped interface method; a value of any other type throws
            // ClassCastException at the cast.
            serialize(encoder, (PushUnregisterRequest) obj);
        }
    }
}
