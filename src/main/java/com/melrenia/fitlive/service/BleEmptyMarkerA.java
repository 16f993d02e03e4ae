/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melrenia.fitlive.service;

class BleEmptyMarkerA {
}
