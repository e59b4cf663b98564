/*
 * Wraps one WireDriver and converts it to and from serialized form. The single "driver" field is
 * optional. deserialize decodes it with WireDriver's own serializer and sets bit 0 of a seen mask.
 * The mask constructor substitutes a new WireDriver when that bit is clear. serialize omits the
 * field when it equals a new WireDriver, unless output.z(desc) returns true, so an empty driver
 * and a missing one decode to equal responses.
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

@q42
public final class DriverMeResponse {
    public final WireDriver driver;
    public static final DriverMeResponse.Companion Companion = new DriverMeResponse.Companion();

    // Used by the serializer; a missing "driver" field falls back to an empty driver.
    public DriverMeResponse(int seen, WireDriver driver) {
        // A clear bit 0 means the input had no driver. The default is a new WireDriver, the same
        // value serialize compares against when it decides whether to omit the field.
        if ((seen & 1) == 0) {
            this.driver = new WireDriver();
            return;
        }
        this.driver = driver;
    }

    public final String toString() {
        return "DriverMeResponse(driver=" + this.driver + ")";
    }

    public final int hashCode() {
        // Hashing and equality delegate entirely to WireDriver, so the empty default compares
        // equal to any other empty WireDriver.
        return this.driver.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DriverMeResponse)) {
            return false;
        } else {
            DriverMeResponse response = (DriverMeResponse) other;
            return ut0.T(this.driver, response.driver);
        }
    }

    public static final class Companion {

        public final KSerializer serializer() {
            return DriverMeResponse.$serializer.INSTANCE;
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
            // The nested field uses WireDriver's serializer, the same instance used in deserialize
            // and serialize.
            return new KSerializer[]{(KSerializer) (WireDriver.$serializer.INSTANCE)};
        }

        public final DriverMeResponse deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            nu dec = decoder.a(desc);
            WireDriver driver = null;
            int seen = 0;
            boolean more = true;

            while (more) {
                // Indices are read until -1. Index 0 is the driver, and any other index throws nv0
                // with that index.
                int index = dec.l(desc);
                switch (index) {
                    case -1:
                        more = false;
                        break;
                    case 0:
                        // The driver read so far is passed back into the decode call. On a
                        // repeated key, the call receives whatever the earlier read returned.
                        driver = (WireDriver) dec.u(desc, 0, WireDriver.$serializer.INSTANCE, driver);
                        seen = 1;
                        break;
                    default:
                        throw new nv0(index);
                }
            }

            dec.n(desc);
            // This constructor takes the mask first, then the decoded driver. That driver is only
            // used when bit 0 is set.
            return new DriverMeResponse(seen, driver);
        }

        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, DriverMeResponse value) {
            WireDriver driver = value.driver;
            SerialDescriptor desc = getDescriptor();
            u92 output = encoder.a(desc);
            // Example: a driver equal to new WireDriver() is skipped unless output.z(desc) is
            // true, while any driver that differs is always written at index 0.
            if (output.z(desc) || !ut0.T(driver, new WireDriver())) {
                output.w(desc, 0, WireDriver.$serializer.INSTANCE, driver);
            }
            output.y(desc);
        }

        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (DriverMeResponse) value);
        }

        static {
            ip1 builder = new ip1("com.brinevan.yola.delivery.DriverMeResponse", INSTANCE, 1);
            // true marks "driver" as optional, which matches the default supplied by the mask
            // constructor.
            builder.l("driver", true);
            descriptor = builder;
        }
    }
}
