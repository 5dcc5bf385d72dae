package com.facebook.drawee.interfaces;

/**
 * Stand-in for the image library's drawee controller: what a drawee view is told to show.
 */
public interface DraweeController {
}
