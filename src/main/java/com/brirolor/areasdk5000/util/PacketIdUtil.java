package com.brirolor.areasdk5000.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Packet ids for requests: positive and increasing, so they never clash with -1, the id of pushes
 * that wait for no answer.
 */
public class PacketIdUtil {
    private static final AtomicInteger ID = new AtomicInteger();

    public static int getNewId() {
        while (true) {
            int current = ID.get();
            int next = current >= Integer.MAX_VALUE - 1 ? 1 : current + 1;
            if (ID.compareAndSet(current, next)) {
                return next;
            }
        }
    }
}
