package engine;

import com.badlogic.gdx.Game;

/**
 * The libGDX Game that app.game.GameScreen runs on: create() runs onCreate() and then show(), and
 * pause() pauses the current screen and then runs onPause().
 */
public abstract class BaseScreen extends Game
{
    @Override
    public void create()
    {
        onCreate();
        show();
    }

    @Override
    public void pause()
    {
        // The current screen pauses first and onPause runs after it; swapping these changes what
        // onPause sees.
        super.pause();
        onPause();
    }

    public void onCreate()
    {
    }

    public void onPause()
    {
    }

    public void show()
    {
    }

    public void hide()
    {
    }
}
