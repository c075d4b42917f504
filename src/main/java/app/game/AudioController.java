package app.game;

/**
 * The platform's service that the launcher hands to GameScreen: music state, music playback and
 * the address of the game's store page.
 */
public interface AudioController
{
    void setState(boolean musicOn, boolean soundOn);

    /**
     * The address the rate buttons open; the tests check that openURI gets exactly this string.
     */
    String getStoreUrl();

    void playMusic();
}
