package com.torbetia.sdk;

/**
 * Activity that hosts the offer wall
 */
public final class TorbeTiaActivity extends TorbeTiaActivityImpl {
}
