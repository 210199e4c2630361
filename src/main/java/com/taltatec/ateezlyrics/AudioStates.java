/*
 * Groups the AudioState enum, the four states of a player; the holder itself can't be
 * instantiated.
 */
package com.taltatec.ateezlyrics;

public final class AudioStates {
    private AudioStates() {
    }

    public enum AudioState {
        Playing,
        Paused,
        Stopped,
        Preparing
    }
}
