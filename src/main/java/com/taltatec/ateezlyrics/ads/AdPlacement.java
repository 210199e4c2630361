/*
 * Only NONE is declared, so no other placement can be chosen.
 */
package com.taltatec.ateezlyrics.ads;

/**
 * Where on a screen a banner goes.
 */
public enum AdPlacement {
    NONE
}
