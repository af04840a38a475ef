package com.ei.lifecycle.components

import java.util.concurrent.BlockingQueue

/**
 * Adds the element to a bounded queue, dropping the oldest elements when it is full.
 */
fun <E> BlockingQueue<E>.makeRoomAndOffer(element: E) {
    while (!offer(element)) {
        poll()
    }
}
