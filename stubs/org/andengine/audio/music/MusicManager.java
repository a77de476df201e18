// Stand-in for AndEngine (see README): each Music keeps its own MediaPlayer, so there is nothing
// shared to manage; the factory only takes it.
package org.andengine.audio.music;

public class MusicManager {
}
