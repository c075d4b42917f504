package app.desktop;

import com.badlogic.gdx.Gdx;

import app.game.AudioController;

/**
 * Stand-in for the platform's audio and store service, which a phone would hand in; the desktop
 * has none. It logs the calls, and its store address is a placeholder.
 */
public class StubAudioController implements AudioController
{
    @Override
    public void setState(boolean musicOn, boolean soundOn)
    {
        Gdx.app.log("AudioController", "setState(" + musicOn + ", " + soundOn + ")");
    }

    @Override
    public String getStoreUrl()
    {
        return "https://store.example.com/dots-and-boxes";
    }

    @Override
    public void playMusic()
    {
        Gdx.app.log("AudioController", "playMusic()");
    }
}
