package com.mivorio.dev705718.app769030;

/**
 * The audio playback states that the audio broadcasts name.
 */
public final class AudioService {
    private AudioService() {
    }

    public enum PlaybackState {
        Playing, Paused, Preparing, Stopped
    }
}
