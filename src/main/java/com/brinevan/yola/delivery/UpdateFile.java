/*
 * Holds three optional values of type b, named customer, delivery and pos, and converts them to
 * and from a structured form through the nested $serializer singleton that Companion returns. Each
 * element uses a serializer built from the same kv0.a element serializer. Decoding marks present
 * elements with bits 1, 2 and 4, and the only constructor takes that mask and leaves every absent
 * field null. Encoding skips a null field unless the encoder's check asks for all of them, so
 * re-encoding a decoded file carries just the elements that are non-null.
 */
package com.brinevan.yola.delivery;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.b;

import unnamed.c30;
import unnamed.ip1;
import unnamed.iv;
import unnamed.kv0;
import unnamed.nu;
import unnamed.nv0;
import unnamed.q42;
import unnamed.ti0;
import unnamed.u92;
import unnamed.ut0;
import unnamed.xh1;

@q42
public final class UpdateFile {
    public static final Companion Companion = new Companion();
    public final b customer;
    public final b delivery;
    public final b pos;

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Worked: input with only pos yields mask 4, so bits 1 and 2 are clear and customer and
     * delivery are null whatever was passed for them. Mask 7 takes all three arguments as given.
     * The arguments may themselves be null, since the fields allow it.
     */
    public UpdateFile(int i, b bVar, b bVar2, b bVar3) {
        // missing fields stay null
        if ((i & 1) == 0) {
            this.customer = null;
        } else {
            this.customer = bVar;
        }
        if ((i & 2) == 0) {
            this.delivery = null;
        } else {
            this.delivery = bVar2;
        }
        if ((i & 4) == 0) {
            this.pos = null;
        } else {
            this.pos = bVar3;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateFile)) {
            return false;
        }
        UpdateFile updateFile = (UpdateFile) obj;
        return ut0.T(this.customer, updateFile.customer) && ut0.T(this.delivery, updateFile.delivery) && ut0.T(this.pos, updateFile.pos);
    }

    public int hashCode() {
        b bVar = this.customer;
        // Null fields count as 0. Worked: all three null give (0 * 31 + 0) * 31 + 0 = 0, and with
        // only pos set the result is just pos's own hash.
        int hashCode = (bVar == null ? 0 : bVar.hashCode()) * 31;
        b bVar2 = this.delivery;
        int hashCode2 = (hashCode + (bVar2 == null ? 0 : bVar2.hashCode())) * 31;
        b bVar3 = this.pos;
        return hashCode2 + (bVar3 != null ? bVar3.hashCode() : 0);
    }

    public String toString() {
        return "UpdateFile(customer=" + this.customer + ", delivery=" + this.delivery + ", pos=" + this.pos + ")";
    }

    @c30
    public static final class $serializer implements ti0 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            ip1 pluginDescriptor = new ip1("com.brinevan.yola.delivery.UpdateFile", INSTANCE, 3);
            // All three are passed true, like UpdateEntry's optional fields. The order customer,
            // delivery, pos fixes indices 0, 1 and 2.
            pluginDescriptor.l("customer", true);
            pluginDescriptor.l("delivery", true);
            pluginDescriptor.l("pos", true);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            kv0 elementSerializer = kv0.a;
            // One entry per element in index order, each wrapped by xh1.I around the same kv0.a
            // element serializer.
            return new KSerializer[]{xh1.I(elementSerializer), xh1.I(elementSerializer), xh1.I(elementSerializer)};
        }

        @Override
        public final UpdateFile deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor descriptor = $serializer.descriptor;
            nu composite = decoder.a(descriptor);
            b customer = null;
            b delivery = null;
            b pos = null;
            boolean reading = true;
            // bit per field that was present in the input
            int seen = 0;
            while (reading) {
                // Index -1 stops reading, and 0, 1 and 2 map to customer, delivery and pos.
                // Anything else throws nv0 with that index.
                int index = composite.l(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    // The current value is passed back in along with kv0.a, and it is null on a
                    // first occurrence. A repeated element leaves its mask bit unchanged.
                    customer = (b) composite.p(descriptor, 0, kv0.a, customer);
                    seen |= 1;
                } else if (index == 1) {
                    delivery = (b) composite.p(descriptor, 1, kv0.a, delivery);
                    seen |= 2;
                } else if (index == 2) {
                    pos = (b) composite.p(descriptor, 2, kv0.a, pos);
                    seen |= 4;
                } else {
                    throw new nv0(index);
                }
            }
            // Presence is settled only after the loop ends. Unlike the request types, no
            // combination of missing bits is rejected, because the constructor only substitutes
            // null.
            composite.n(descriptor);
            return new UpdateFile(seen, customer, delivery, pos);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, UpdateFile updateFile) {
            encoder.getClass();
            updateFile.getClass();
            // The fields are read into locals in reverse order, but the writes below still go out
            // in index order 0, 1, 2.
            b bVar = updateFile.pos;
            b bVar2 = updateFile.delivery;
            b bVar3 = updateFile.customer;
            SerialDescriptor descriptor = $serializer.descriptor;
            u92 composite = encoder.a(descriptor);
            // null values are written only when the encoder asks for defaults
            if (composite.z(descriptor) || bVar3 != null) {
                composite.v(descriptor, 0, kv0.a, bVar3);
            }
            if (composite.z(descriptor) || bVar2 != null) {
                composite.v(descriptor, 1, kv0.a, bVar2);
            }
            if (composite.z(descriptor) || bVar != null) {
                composite.v(descriptor, 2, kv0.a, bVar);
            }
            composite.y(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge from the untyped interface method; a value of another type throws
            // ClassCastException at the cast.
            serialize(encoder, (UpdateFile) obj);
        }
    }
}
