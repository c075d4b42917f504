package app.menu;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.io.File;
import java.nio.IntBuffer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import app.desktop.StubAudioController;

/**
 * Runs the game as the desktop launcher joins it (create, the first resize, then frames), on the
 * headless backend's files with mocked GL, audio, network and input, and taps actors through the
 * input processor that the current screen set.
 */
class Harness
{
    /**
     * Every preferences name maps to this one file. clearPrefs gives each test a fresh start, and
     * a second Harness reads what the first one saved.
     */
    static final File PREFS = new File("target/test-prefs/dnb");

    final Application application = mock(Application.class);
    final Net net = mock(Net.class);
    InputProcessor processor;
    app.game.GameScreen game;

    Harness()
    {
        // Loads the native libraries before anything that needs them is built.
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Nonzero handles make shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Only the compile and link status queries answer 1; any other query through these calls
        // gets 0.
        doAnswer(i -> status(i.getArgument(1), GL20.GL_COMPILE_STATUS, i.getArgument(2)))
            .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> status(i.getArgument(1), GL20.GL_LINK_STATUS, i.getArgument(2)))
            .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        // A fixed 1/30 s per frame, so 60 frames are two seconds of game time.
        when(graphics.getDeltaTime()).thenReturn(1 / 30f);
        // Screen and back buffer match the 720 x 1280 design size that start() passes to resize.
        when(graphics.getWidth()).thenReturn(720);
        when(graphics.getHeight()).thenReturn(1280);
        when(graphics.getBackBufferWidth()).thenReturn(720);
        when(graphics.getBackBufferHeight()).thenReturn(1280);
        Gdx.graphics = graphics;
        Audio audio = mock(Audio.class);
        // A new mock for each sound, so each sound's play calls can be verified on their own.
        when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        Gdx.audio = audio;
        Gdx.net = net;
        Input input = mock(Input.class);
        // Keeps the processor that the current screen installs, so taps and keys reach that
        // screen.
        doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
        Gdx.input = input;
        when(application.getPreferences(anyString())).thenAnswer(i -> new HeadlessPreferences(new FileHandle(PREFS)));
        Gdx.app = application;
    }

    /**
     * Writes 1 into the result only when the status asked for is the one this answer covers.
     */
    private static Object status(int asked, int answered, IntBuffer result)
    {
        result.put(0, asked == answered ? 1 : 0);
        return null;
    }

    static void clearPrefs()
    {
        PREFS.delete();
    }

    /** Starts the game and runs frames until the loading screen has handed over to the menu. */
    MenuScreen start()
    {
        game = new app.game.GameScreen(new StubAudioController());
        game.create();
        game.resize(720, 1280);
        // Two seconds at 1/30 s per frame, which is enough for the loading screen to hand over.
        frames(60);
        return (MenuScreen) game.getScreen();
    }

    void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            game.render();
        }
    }

    Stage stage()
    {
        // Any screen that is not the menu is cast to the match screen, so this throws on the
        // loading screen.
        return game.getScreen() instanceof MenuScreen ? ((MenuScreen) game.getScreen()).stage
            : ((GameScreen) game.getScreen()).stage;
    }

    Actor find(String name)
    {
        return stage().getRoot().findActor(name);
    }

    /** Taps the centre of an actor through the screen's input processor, with no frames after. */
    void touch(Actor actor)
    {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        // A down and an up at the same point with pointer 0 make one tap.
        processor.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        processor.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    /** Taps a named button and runs the frames its press animation and any slide or fade take. */
    void press(String name)
    {
        touch(find(name));
        frames(60);
    }

    void key(int keycode)
    {
        processor.keyDown(keycode);
        frames(60);
    }

    GameScreen match()
    {
        return (GameScreen) game.getScreen();
    }

    Piece edge(int row, int column, int slot)
    {
        return match().findEdge(match().edgeGroup, (byte) row, (byte) column, (byte) slot);
    }

    /** Taps the edge at (row, column, slot) of the match on screen. */
    void tapEdge(int row, int column, int slot)
    {
        touch(edge(row, column, slot));
    }

    /** Plays until the result panel is up: a human taps the first free edge, the computer is waited for. */
    GameScreen playOut()
    {
        GameScreen match = match();
        // The 5000-turn cap stops a match that never ends from hanging the test.
        for (int turn = 0; match.resultPanel == null && turn < 5000; turn++)
        {
            Piece free = null;
            for (Actor actor : match.edgeGroup.getChildren())
            {
                // Takes the first inactive edge in child order.
                if (free == null && actor instanceof Piece && !((Piece) actor).active) free = (Piece) actor;
            }
            // On the computer's turn, or when no edge is free, frames run instead of a tap.
            if (free != null && match.isHumanTurn(app.game.GameScreen.currentPlayer)) touch(free);
            else frames(5);
        }
        // Gives the result panel's animations time to finish.
        frames(30);
        return match;
    }
}
