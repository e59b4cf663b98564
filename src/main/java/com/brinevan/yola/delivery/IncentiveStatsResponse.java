/*
 * Carries a driver's daily incentive figures: four int fields and two double fields, each optional
 * with its own default. Deserialization records which of the six fields appeared in a bit mask,
 * one bit per field in descriptor order. The mask constructor then fills the rest with defaults:
 * dailyGoal 10, bonus 5000 and zero for the others. Serialization mirrors this by omitting any
 * field equal to its default, unless output.z(desc) returns true, so a missing field and a default
 * one decode to the same object.
 */
package com.brinevan.yola.delivery;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.b50;
import unnamed.c30;
import unnamed.ip1;
import unnamed.iv;
import unnamed.nu;
import unnamed.nv0;
import unnamed.q42;
import unnamed.ti0;
import unnamed.u92;
import unnamed.ys0;

@q42
public final class IncentiveStatsResponse {
    public final int todayTrips;
    public final int dailyGoal;
    public final int bonus;
    public final int completionPercent;
    public final double todayEarnings;
    public final double todayCash;
    public static final IncentiveStatsResponse.Companion Companion = new IncentiveStatsResponse.Companion();

    // Used by the serializer; each bit of seen marks a field present in the input, missing ones get defaults.
    public IncentiveStatsResponse(int seen, int todayTrips, int dailyGoal, int bonus, int completionPercent, double todayEarnings, double todayCash) {
        // Example: input holding only dailyGoal 8 and todayCash 1500.0 gives seen 2 | 32 = 34.
        // That yields dailyGoal 8, todayCash 1500.0, bonus 5000 and zero for the other fields.
        if ((seen & 1) != 0) {
            this.todayTrips = todayTrips;
        } else {
            this.todayTrips = 0;
        }

        if ((seen & 2) != 0) {
            this.dailyGoal = dailyGoal;
        } else {
            // This default of 10 must match the comparison in serialize. Otherwise an omitted
            // value would decode to a different number.
            this.dailyGoal = 10;
        }

        if ((seen & 4) != 0) {
            this.bonus = bonus;
        } else {
            // The default of 5000 is likewise mirrored by the bonus comparison in serialize.
            this.bonus = 5000;
        }

        if ((seen & 8) != 0) {
            this.completionPercent = completionPercent;
        } else {
            this.completionPercent = 0;
        }

        if ((seen & 16) != 0) {
            this.todayEarnings = todayEarnings;
        } else {
            this.todayEarnings = 0.0;
        }

        if ((seen & 32) != 0) {
            this.todayCash = todayCash;
        } else {
            this.todayCash = 0.0;
        }

    }

    public final String toString() {
        return "IncentiveStatsResponse(todayTrips=" + this.todayTrips + ", dailyGoal=" + this.dailyGoal + ", bonus=" + this.bonus + ", completionPercent=" + this.completionPercent + ", todayEarnings=" + this.todayEarnings + ", todayCash=" + this.todayCash + ")";
    }

    public final int hashCode() {
        // The six fields are folded in declaration order with multiplier 31, using the same fields
        // equals compares.
        return ((((Integer.hashCode(this.todayTrips) * 31 + Integer.hashCode(this.dailyGoal)) * 31 + Integer.hashCode(this.bonus)) * 31 + Integer.hashCode(this.completionPercent)) * 31 + Double.hashCode(this.todayEarnings)) * 31 + Double.hashCode(this.todayCash);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IncentiveStatsResponse)) {
            return false;
        } else {
            IncentiveStatsResponse response = (IncentiveStatsResponse) other;
            if (this.todayTrips != response.todayTrips) {
                return false;
            } else if (this.dailyGoal != response.dailyGoal) {
                return false;
            } else if (this.bonus != response.bonus) {
                return false;
            } else if (this.completionPercent != response.completionPercent) {
                return false;
            } else if (Double.compare(this.todayEarnings, response.todayEarnings) != 0) {
                return false;
            } else {
                return Double.compare(this.todayCash, response.todayCash) == 0;
            }
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return IncentiveStatsResponse.$serializer.INSTANCE;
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
            // The array lists four int serializers, then two double serializers, in descriptor
            // index order 0 to 5.
            return new KSerializer[]{(KSerializer) (ys0.a), (KSerializer) (ys0.a), (KSerializer) (ys0.a), (KSerializer) (ys0.a), (KSerializer) (b50.a), (KSerializer) (b50.a)};
        }

        public final IncentiveStatsResponse deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            nu dec = decoder.a(desc);
            int seen = 0;
            int todayTrips = 0;
            int dailyGoal = 0;
            int bonus = 0;
            int completionPercent = 0;
            double todayEarnings = 0.0;
            double todayCash = 0.0;
            boolean more = true;

            while (more) {
                // Fields may arrive in any order. Each index stores its value and ORs in its own
                // bit, -1 ends the loop, and an unknown index throws nv0.
                int index = dec.l(desc);
                switch (index) {
                    case -1:
                        more = false;
                        break;
                    case 0:
                        todayTrips = dec.y(desc, 0);
                        seen |= 1;
                        break;
                    case 1:
                        dailyGoal = dec.y(desc, 1);
                        seen |= 2;
                        break;
                    case 2:
                        bonus = dec.y(desc, 2);
                        seen |= 4;
                        break;
                    case 3:
                        completionPercent = dec.y(desc, 3);
                        seen |= 8;
                        break;
                    case 4:
                        todayEarnings = dec.s(desc, 4);
                        seen |= 16;
                        break;
                    case 5:
                        todayCash = dec.s(desc, 5);
                        seen |= 32;
                        break;
                    default:
                        throw new nv0(index);
                }
            }

            dec.n(desc);
            // The locals of fields that never arrived are still 0, but the constructor ignores
            // them because their bits are clear.
            return new IncentiveStatsResponse(seen, todayTrips, dailyGoal, bonus, completionPercent, todayEarnings, todayCash);
        }

        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, IncentiveStatsResponse value) {
            double todayCash = value.todayCash;
            double todayEarnings = value.todayEarnings;
            int completionPercent = value.completionPercent;
            int bonus = value.bonus;
            int dailyGoal = value.dailyGoal;
            int todayTrips = value.todayTrips;
            SerialDescriptor desc = getDescriptor();
            u92 output = encoder.a(desc);
            // Example: todayTrips 0 and bonus 5000 are skipped unless output.z(desc) is true,
            // while dailyGoal 12 is written at index 1.
            if (output.z(desc) || todayTrips != 0) {
                output.u(0, todayTrips, desc);
            }
            if (output.z(desc) || dailyGoal != 10) {
                output.u(1, dailyGoal, desc);
            }
            if (output.z(desc) || bonus != 5000) {
                output.u(2, bonus, desc);
            }
            if (output.z(desc) || completionPercent != 0) {
                output.u(3, completionPercent, desc);
            }
            // Because the comparison uses Double.compare, -0.0 counts as different from 0.0 and is
            // written.
            if (output.z(desc) || Double.compare(todayEarnings, 0.0) != 0) {
                output.r(desc, 4, todayEarnings);
            }
            if (output.z(desc) || Double.compare(todayCash, 0.0) != 0) {
                output.r(desc, 5, todayCash);
            }
            output.y(desc);
        }

        public KSerializer[] typeParametersSerializers() {
            return iv.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (IncentiveStatsResponse) value);
        }

        static {
            // All six elements are marked optional and declared in the order of the bit positions
            // used by the mask constructor.
            ip1 builder = new ip1("com.brinevan.yola.delivery.IncentiveStatsResponse", INSTANCE, 6);
            builder.l("todayTrips", true);
            builder.l("dailyGoal", true);
            builder.l("bonus", true);
            builder.l("completionPercent", true);
            builder.l("todayEarnings", true);
            builder.l("todayCash", true);
            descriptor = builder;
        }
    }
}
