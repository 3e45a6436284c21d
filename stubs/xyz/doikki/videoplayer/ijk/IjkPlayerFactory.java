/*
 * Stand-in for DKPlayer's player-ijk module, which no registry here serves: the ijk factory hands on to
 * dkplayer-java's AndroidMediaPlayer.
 */
package xyz.doikki.videoplayer.ijk;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

/**
 * This stub builds AndroidMediaPlayer players, unlike DKPlayer, whose IjkPlayerFactory builds
 * IjkPlayer.
 */
public class IjkPlayerFactory extends AndroidMediaPlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
