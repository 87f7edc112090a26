package com.telvanex.voplayer;

/**
 * Thread that would dispatch player events off the main thread; the player keeps an unused reference.
 */
class DispatcherThread {
}
