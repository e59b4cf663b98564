/*
 * Holds one required string field "at" and converts it to and from serialized form. The descriptor
 * built in $serializer lists that single field as not optional. deserialize reads the field
 * indices the decoder reports, stores the value, sets bit 0 of a seen mask, and passes both to the
 * two-argument constructor, which checks that bit. serialize always writes the field. The
 * one-argument constructor builds a value directly and skips that check.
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
public final class ArrivedBody {

    public final String at;
    public static final ArrivedBody.Companion Companion = new ArrivedBody.Companion();

    // Used by the serializer; bit 0 of seen marks the required "at" field as present.
    public ArrivedBody(String at, int seen) {
        // A clear bit 0 means the input had no "at" field, so no value is stored. The seen mask,
        // the required mask 1 and the descriptor are passed to ut0.L0.
        if (1 != (seen & 1)) {
            ut0.L0(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.at = at;
    }

    public final String toString() {
        return "ArrivedBody(at=" + this.at + ")";
    }

    public final int hashCode() {
        return this.at.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ArrivedBody)) {
            return false;
        } else {
            ArrivedBody body = (ArrivedBody) other;
            // Equality and hashCode depend only on at, so two bodies holding the same string are
            // equal and hash alike.
            return ut0.T(this.at, body.at);
        }
    }

    public ArrivedBody(String at) {
        this.at = at;
    }

    public static final class Companion {

        public final KSerializer serializer() {
            return ArrivedBody.$serializer.INSTANCE;
        }
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        public final KSerializer[] childSerializers() {
            // The array holds a single child serializer, matching the descriptor's single field at
            // index 0.
            return new KSerializer[]{(KSerializer) (y92.a)};
        }

        public final ArrivedBody deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            nu dec = decoder.a(desc);
            String at = null;
            int seen = 0;
            boolean more = true;

            while (more) {
                // Indices are read until -1 ends the loop. Index 0 is "at", and any other index is
                // outside the descriptor and throws nv0 with that index.
                int index = dec.l(desc);
                switch (index) {
                    case -1:
                        more = false;
                        break;
                    case 0:
                        at = dec.h(desc, 0);
                        // A plain assignment is enough because there is only one field. If "at" is
                        // repeated, the last value wins.
                        seen = 1;
                        break;
                    default:
                        throw new nv0(index);
                }
            }

            // The structure is ended before the instance is built, so the required-field check
            // runs only after all input has been consumed.
            dec.n(desc);
            return new ArrivedBody(at, seen);
        }

        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, ArrivedBody value) {
            SerialDescriptor desc = getDescriptor();
            u92 output = encoder.a(desc);
            // The field is written without a default comparison because the descriptor marks it as
            // required.
            output.x(desc, 0, value.at);
            output.y(desc);
        }

        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ArrivedBody) value);
        }

        static {
            ip1 builder = new ip1("com.brinevan.yola.delivery.ArrivedBody", INSTANCE, 1);
            // false marks "at" as required, which matches the bit-0 check in the mask constructor.
            builder.l("at", false);
            descriptor = builder;
        }
    }
}
