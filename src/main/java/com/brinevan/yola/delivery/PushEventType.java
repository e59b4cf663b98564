package com.brinevan.yola.delivery;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The push event types the driver app's messaging handler tells apart. */
public enum PushEventType {
    /**
     * Declaration order fixes ordinal() and the order of ENTRIES, so new constants change both for
     * every later one.
     */
    DRIVER_ASSIGNED,
    DRIVER_ARRIVED_STORE,
    ORDER_DELIVERED,
    ORDER_CANCELLED,
    READY_FOR_PICKUP,
    NEW_DRIVER_OFFER,
    CHAT_MESSAGE,
    ORDER_UNDELIVERABLE,
    DRIVER_ARRIVED_CUSTOMER,
    ORDER_STATUS,
    ORDER_PICKED_UP,
    ORDER_PREPARING,
    UNKNOWN;

    /** Every event type, in declaration order. */
    public static final List<PushEventType> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));
}
