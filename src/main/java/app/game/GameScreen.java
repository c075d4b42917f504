/*
 * Keeps the game's shared state in static fields so other screens can read it through GameScreen
 * without a reference: board size, chosen colour scheme, win and match counters, sound and music
 * switches, fonts and sounds. show builds all of it. It reads saved preferences, picks the two
 * player colours, scales eight fonts from one file, loads three sounds, and creates a 720 by 1280
 * portrait stage and a UI stage. It then hands control to a LoadingScreen that shares the asset
 * manager and stage. onPause writes the settings back, and dispose releases what show created.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import engine.BaseScreen;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.viewport.StretchViewport;

import app.menu.LoadingScreen;

import app.ui.UiBuilder;

import com.badlogic.gdx.audio.Sound;

public class GameScreen extends BaseScreen
{

    /* UI and layout dimensions in design space */
    public final static float designHeight = 720;
    /**
     * Design space is portrait: both stages and the UI camera take designHeight as their width and
     * designWidth as their height, giving a world 720 wide by 1280 tall.
     */
    public final static float designWidth = 1280;

    public static int gameMode;
    public static int currentPlayer;
    public static float zoomFactor = 2.0f;

    /* ---------------- Game Scores ---------------- */
    public static int cpuMatchCount = 0;
    /**
     * These counters are persisted by saveSettings and restored by loadSettings, each under its
     * own preference key, so they survive restarts.
     */
    public static int cpuWinCount = 0;
    public static int userMatchCount = 0;
    public static int user1WinCount = 0;
    public static int youWinCount = 0;
    public static int user2WinCount = 0;

    /* ---------------- Scene and Layout ---------------- */
    private OrthographicCamera camera;
    /**
     * Created in show with its own camera; it is public and static so other screens can add UI
     * actors to it.
     */
    public static Stage uiStage;
    private Stage screenStage;

    /* ---------------- Gameplay Variables ---------------- */
    public static int rowCount;
    public static int columnCount;
    /**
     * Selects a scheme from palette: the two colours at 2 * colorIndex and 2 * colorIndex + 1, so
     * with eight palette entries it must stay between 0 and 3.
     */
    public static int colorIndex;
    public static Color[] playerColors;

    public static Color[] palette = {
        Color.PINK, Color.CYAN,
        new Color(1f, 0.8745098f, 0.101960786f, 1f), new Color(0f, 0.45490196f, 0.7764706f, 1f),
        new Color(1f, 0f, 0f, 1f), new Color(0, 0.21176471f, 1, 1),
        new Color(0.23137255f, 0.627451f, 0.80784315f, 1f), new Color(0.88235295f, 0.3137255f, 0.42352942f, 1f)
    }; // Each pair of colors is the color scheme of the two players

    /* ---------------- Settings and State ---------------- */
    public static GameScreen instance;

    public static boolean musicOn = false;
    public static boolean soundOn = false;

    /* ---------------- Asset Paths ---------------- */
    public static String assetPath = "dnb/";

    /* ---------------- Fonts ---------------- */
    public static BitmapFont fontNormal;
    public static BitmapFont fontTiny;
    public static BitmapFont fontMini;
    public static BitmapFont fontLarge;
    public static BitmapFont fontHeading;
    public static BitmapFont fontBig;
    public static BitmapFont fontHuge;
    public static BitmapFont fontBody;

    /* ---------------- Asset Fields ---------------- */
    public AssetManager assets = new AssetManager();

    /* ---------------- Audio ---------------- */
    public static Sound tapSound;
    public static Sound clearSound;
    public static Sound hintSound;

    public static Random random;

    /**
     * Supplied by the constructor and may be null; show only calls setState on it when it is
     * present.
     */
    public AudioController game;

    public GameScreen(AudioController game)
    {
        super();
        this.game = game;
    }

    /**
     * Reads every persisted setting, falling back to the second argument of each getter when a key
     * is absent, so a first launch gets 7 rows, colour scheme 1 and zeroed counters. If no
     * preference store is returned, nothing changes and the statics keep their current values.
     */
    public static void loadSettings()
    {
        Preferences prefs = Gdx.app.getPreferences("dnb");

        if (prefs != null)
        {
            // Load preferences and set to game state variables
            soundOn = prefs.getBoolean("sound", false);
            musicOn = prefs.getBoolean("music", false);
            rowCount = prefs.getInteger("row", 7);
            // Boards are square, so the column count follows the stored row count.
            columnCount = rowCount;
            colorIndex = prefs.getInteger("color", 1);
            cpuMatchCount = prefs.getInteger("cput", 0);
            cpuWinCount = prefs.getInteger("cpul", 0);
            userMatchCount = prefs.getInteger("usert", 0);
            user1WinCount = prefs.getInteger("userl", 0);
            youWinCount = prefs.getInteger("youwin", 0);
            user2WinCount = prefs.getInteger("user2win", 0);
        }
    }

    /**
     * Writes the same keys that loadSettings reads, except the column count, which loadSettings
     * rebuilds from the row count. Nothing reaches storage until the flush at the end.
     */
    public static void saveSettings()
    {
        Preferences prefs = Gdx.app.getPreferences("dnb");

        // Save game state variables to preferences
        prefs.putBoolean("sound", soundOn);
        prefs.putBoolean("music", musicOn);
        prefs.putInteger("row", rowCount);
        prefs.putInteger("color", colorIndex);
        prefs.putInteger("cput", cpuMatchCount);
        prefs.putInteger("cpul", cpuWinCount);
        prefs.putInteger("usert", userMatchCount);
        prefs.putInteger("userl", user1WinCount);
        prefs.putInteger("youwin", youWinCount);
        prefs.putInteger("user2win", user2WinCount);
        prefs.flush();
    }

    @Override
    public void onCreate()
    {
        // Settings are loaded after the base screen has done its own setup.
        super.onCreate();
        // Load game preferences
        loadSettings();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saving on every pause keeps counters and switches even if the app is backgrounded and
        // then killed.
        saveSettings();
    }

    @Override
    public void resize(int width, int height)
    {

        // The viewport takes the new window size first. The camera is then moved back to half of
        // each design dimension so the 720 by 1280 world stays centred; this needs screenStage,
        // which show creates.
        screenStage.getViewport().update(width, height);
        // Center the camera on the design area
        screenStage.getCamera().position.x = 360;
        screenStage.getCamera().position.y = 640;
        screenStage.getCamera().update();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Releases everything show created, so show must have run first. The stage is emptied of
        // actors before it is disposed, and the asset manager goes last.
        screenStage.clear();
        screenStage.dispose();
        uiStage.dispose();
        clearSound.dispose();
        tapSound.dispose();
        hintSound.dispose();
        // Each of the eight fonts is a separate BitmapFont built in show, so each needs its own
        // dispose.
        for (BitmapFont font : new BitmapFont[] { fontNormal, fontTiny, fontMini, fontLarge, fontBody, fontBig, fontHuge, fontHeading })
        {
            font.dispose();
        }
        assets.dispose();
    }

    @Override
    public void show()
    {
        // Store reference to this screen
        instance = this;
        // Initialize with default row count
        columnCount = 7;
        // These defaults last only when loadSettings finds no preference store; otherwise the
        // stored row count replaces both values.
        rowCount = columnCount;

        // Load user preferences/settings
        loadSettings();

        // Get player colors for tile rendering
        playerColors = new Color[] { palette[colorIndex * 2], palette[colorIndex * 2 + 1] };

        // Load fonts used in UI
        fontNormal = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0012f);
        // All fonts come from the same file and differ only in a scale derived from the design
        // height. For example, 720 * 0.0012 = 0.864 for fontNormal, 720 * 0.0010 = 0.72 for both
        // fontTiny and fontMini, and 720 * 0.003 = 2.16 for fontHuge.
        fontTiny = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0010f);
        fontMini = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0010f);
        fontLarge = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.00185f);
        fontBody = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0015f);
        fontBig = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0022f);
        fontHuge = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.003f);
        fontHeading = UiBuilder.loadFont(assetPath + "main.fnt", designHeight * 0.0015f);

        // Initialize randomizer for gameplay
        GameScreen.random = new Random();

        if (game != null) game.setState(false, true);
        // Load sounds

        tapSound = Gdx.audio.newSound(Gdx.files.internal("sound/tap.ogg"));
        // The three sounds are created here and owned by this screen; dispose releases them.
        clearSound = Gdx.audio.newSound(Gdx.files.internal("sound/clear.mp3"));
        hintSound = Gdx.audio.newSound(Gdx.files.internal("sound/hint.wav"));

        // Initialize screen stage
        screenStage = new Stage(new StretchViewport(designHeight, designWidth));
        // The viewport is set to exactly the design size so the stage has valid dimensions before
        // the first real resize call arrives.
        screenStage.getViewport().update((int)designHeight, (int)designWidth);

        screenStage.getCamera().update();

        // Initialize UI stage
        uiStage = new Stage();
        // The UI stage gets its own camera of the same design size. Moving it to half its viewport
        // size, (360, 640), puts world (0, 0) at the bottom-left corner.
        camera = new OrthographicCamera(designHeight, designWidth);
        uiStage.getViewport().setCamera(camera);

        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();

        // This is the last step because the loading screen receives the asset manager and stage
        // that the lines above prepare.
        setScreen(new LoadingScreen(assets, screenStage));
    }

    @Override
    public void hide()
    {
        super.hide();
    }
}
