/*
 * Each constant names one moment at which the pending action may run.
 */
package com.taltatec.ateezlyrics;

/**
 * When InterstitialHelperBase runs its pending action, relative to the ad.
 */
public enum AdShowTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
