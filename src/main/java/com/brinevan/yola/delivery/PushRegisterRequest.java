/*
 * Holds a push token together with a role and converts the pair to and from a structured form
 * through the nested $serializer singleton, which the Companion hands out. Serializing writes
 * token at index 0 and role at index 1. Deserializing reads indices in whatever order the decoder
 * yields them and records each one in a bit mask. It then passes the mask to the three-argument
 * constructor, which will not build an object unless both bits are set. Code that builds a request
 * directly uses the one-argument constructor, which fixes role to "driver".
 */
package com.brinevan.yola.delivery;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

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
public final class PushRegisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;
    public final String role;

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Used by deserialize, where i is the presence mask: bit 1 is token and bit 2 is role. A mask
     * of 1, from input that had only token, fails the check because 1 & 3 is 1, not 3, so neither
     * field is assigned.
     */
    public PushRegisterRequest(int i, String str, String str2) {
        // both fields are required
        if ((i & 3) != 3) {
            ut0.L0(i, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.token = str;
        this.role = str2;
    }

    public PushRegisterRequest(String str) {
        // getClass() throws NullPointerException on a null token, so a null never reaches the
        // field. Role is not a parameter here and is always "driver".
        str.getClass();
        this.token = str;
        this.role = "driver";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushRegisterRequest)) {
            return false;
        }
        PushRegisterRequest pushRegisterRequest = (PushRegisterRequest) obj;
        return ut0.T(this.token, pushRegisterRequest.token) && ut0.T(this.role, pushRegisterRequest.role);
    }

    public int hashCode() {
        // Worked: token "a" (97) and role "b" (98) give 97 * 31 + 98 = 3105. Both fields feed the
        // sum, so requests that are equal by equals hash the same.
        return this.role.hashCode() + (this.token.hashCode() * 31);
    }

    public String toString() {
        return "PushRegisterRequest(token=" + this.token + ", role=" + this.role + ")";
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            ip1 pluginDescriptor = new ip1("com.brinevan.yola.delivery.PushRegisterRequest", INSTANCE, 2);
            // Names are listed in the order of the indices 0 and 1 that deserialize and serialize
            // use, so adding or reordering a field means changing all three places together.
            pluginDescriptor.l("token", false);
            pluginDescriptor.l("role", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{y92.a, y92.a};
        }

        @Override
        public final PushRegisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            nu composite = decoder.a(descriptor);
            String token = null;
            String role = null;
            boolean reading = true;
            // bit per field that was present in the input
            int seen = 0;
            while (reading) {
                // Index -1 ends the loop, 0 and 1 fill token and role, and any other index throws
                // nv0 with that index. A repeated index overwrites the earlier value and leaves
                // the mask unchanged, since OR-ing the same bit twice has no effect.
                int index = composite.l(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    token = composite.h(descriptor, 0);
                    seen |= 1;
                } else if (index == 1) {
                    role = composite.h(descriptor, 1);
                    seen |= 2;
                } else {
                    throw new nv0(index);
                }
            }
            // The loop has already consumed every index by this point, so a missing field is
            // rejected only after the whole input has been read, inside the constructor.
            composite.n(descriptor);
            return new PushRegisterRequest(seen, token, role);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushRegisterRequest pushRegisterRequest) {
            encoder.getClass();
            // Both arguments are null-checked before anything is written. Both fields are then
            // written unconditionally, matching the rule that neither may be absent on input.
            pushRegisterRequest.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            u92 composite = encoder.a(descriptor);
            composite.x(descriptor, 0, pushRegisterRequest.token);
            composite.x(descriptor, 1, pushRegisterRequest.role);
            composite.y(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge from the untyped interface method; an object of another type throws
            // ClassCastException at the cast.
            serialize(encoder, (PushRegisterRequest) obj);
        }
    }
}
