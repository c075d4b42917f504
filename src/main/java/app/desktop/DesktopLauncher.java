package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.GameScreen;

/**
 * Starts the game in a portrait desktop window, half the 720 x 1280 design size.
 */
public class DesktopLauncher
{
    public static void main(String[] args)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dots & Boxes");
        // Half the 720 x 1280 design size, so the window keeps the same portrait shape.
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new GameScreen(new StubAudioController()), config);
    }
}
