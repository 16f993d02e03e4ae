package com.melrenia.fitlive.service;

/**
 * An empty package-private class with no fields or methods.
 */
class PlaceholderHolder {
    }
