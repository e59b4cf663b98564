/*
 * Carries a single reason string and converts it to and from a structured form via the nested
 * $serializer singleton that Companion returns. Encoding writes reason at index 0 every time.
 * Decoding reads it, sets bit 1 in a mask and passes reason and mask to the two-argument
 * constructor, which accepts the value only when that bit is set. The one-argument constructor
 * builds an instance directly from a non-null reason.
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
public final class UndeliverableBody {
    public static final Companion Companion = new Companion();
    public final String reason;

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    public UndeliverableBody(String str) {
        // getClass() makes a null reason fail with NullPointerException before the field is
        // assigned.
        str.getClass();
        this.reason = str;
    }

    public UndeliverableBody(String str, int i) {
        // On the deserialization path, mask 1 stores the decoded reason. Mask 0, meaning the input
        // had no reason element, takes the else branch and assigns nothing.
        if (1 == (i & 1)) {
            this.reason = str;
        } else {
            ut0.L0(i, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UndeliverableBody) {
            return ut0.T(this.reason, ((UndeliverableBody) obj).reason);
        }
        return false;
    }

    public int hashCode() {
        return this.reason.hashCode();
    }

    public String toString() {
        return bd0.l("UndeliverableBody(reason=", this.reason, ")");
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            ip1 pluginDescriptor = new ip1("com.brinevan.yola.delivery.UndeliverableBody", INSTANCE, 1);
            // The element name and its index 0 must stay in step with the index check in
            // deserialize and the write in serialize.
            pluginDescriptor.l("reason", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{y92.a};
        }

        @Override
        public final UndeliverableBody deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            nu composite = decoder.a(descriptor);
            String reason = null;
            boolean reading = true;
            // bit per field that was present in the input
            int seen = 0;
            while (reading) {
                // Index -1 stops the loop, 0 is reason, and anything else throws nv0 with the
                // offending index. A second reason element replaces the first and leaves the mask
                // at 1.
                int index = composite.l(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    reason = composite.h(descriptor, 0);
                    seen = 1;
                } else {
                    throw new nv0(index);
                }
            }
            // Reached only once reading is finished; whether reason was present is decided
            // afterwards, inside the constructor.
            composite.n(descriptor);
            return new UndeliverableBody(reason, seen);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, UndeliverableBody undeliverableBody) {
            encoder.getClass();
            // Both arguments are null-checked first. Reason is then written unconditionally
            // because it has no default to omit.
            undeliverableBody.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            u92 composite = encoder.a(descriptor);
            composite.x(descriptor, 0, undeliverableBody.reason);
            composite.y(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge from the untyped interface method; casting a different type throws
            // ClassCastException.
            serialize(encoder, (UndeliverableBody) obj);
        }
    }
}
