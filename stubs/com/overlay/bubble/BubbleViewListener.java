/*
 * Stand-in for the floating-view helper's listener interface (not served); BubbleService
 * implements it, and nothing is called on it.
 */
package com.overlay.bubble;

public interface BubbleViewListener {
}
