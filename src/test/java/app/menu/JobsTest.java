/*
 * Checks each player-facing job end to end: every test launches the game through Harness, moves
 * between screens by tapping named actors or sending keys through the current screen's input
 * processor, and runs frames for animations and the computer's turns. The assertions read both the
 * screens' actors and the static state that app.game.GameScreen shares across screens, such as the
 * current player, board size, colour pair, sound flag and match totals. That state and the saved
 * preferences outlive a single test, so each test begins from deleted preferences and a fresh
 * harness.
 */
package app.menu;

import static app.game.GameScreen.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.desktop.StubAudioController;
import app.ui.UiBuilder;

/** One test for each job, from the game's start, through the screens' own listeners. */
class JobsTest
{
    Harness h;

    @BeforeEach
    void setUp()
    {
        // Deleting the preferences first means the game loads its defaults at start, not the
        // settings or totals that pauseSavesSettingsAndTotalsForTheNextStart wrote with pause.
        Harness.clearPrefs();
        h = new Harness();
    }

    /**
     * Looks only at the group's direct children and needs an exact match, so a label nested one
     * group deeper, or one with extra spaces, is not found.
     */
    static boolean shows(Group group, String text)
    {
        for (Actor actor : group.getChildren())
        {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return true;
        }
        return false;
    }

    /**
     * isInstance also counts subclasses of the given type.
     */
    static int count(Group group, Class<?> type)
    {
        int count = 0;
        for (Actor actor : group.getChildren())
        {
            if (type.isInstance(actor)) count++;
        }
        return count;
    }

    /**
     * A Piece in edgeGroup turns active once its edge is drawn, so this is the number of edges
     * drawn so far in the match.
     */
    static int drawn(GameScreen match)
    {
        int count = 0;
        for (Actor actor : match.edgeGroup.getChildren())
        {
            if (actor instanceof Piece && ((Piece) actor).active) count++;
        }
        return count;
    }

    @Test
    void startShowsTheLoadingScreenThenTheMenu()
    {
        // The steps of Harness.start are done by hand so the screen can be checked after the first
        // resize and before any frame has run.
        h.game = new app.game.GameScreen(new StubAudioController());
        h.game.create();
        h.game.resize(720, 1280);
        assertInstanceOf(LoadingScreen.class, h.game.getScreen());
        h.frames(60);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
        // By the time the menu is up, every file the loading screen lists must be loaded as a
        // Texture under assetPath.
        for (String file : LoadingScreen.preloadFiles)
        {
            assertTrue(h.game.assets.isLoaded(assetPath + file, Texture.class), file);
        }
        assertNotNull(h.find("single player"));
    }

    @Test
    void aWrappedLabelContainerWrapsAtTheBoxWidthNotAtEveryWord()
    {
        MenuScreen menu = h.start();
        // 400 is the box width and "Two words" fits in it, so after validate the layout must hold
        // one glyph run, meaning one line, where wrapping at each word would give two.
        Container<Label> container = UiBuilder.addNamedWrappedLabelContainer(menu.menuGroup, "Two words", fontNormal,
            Color.WHITE, 0, 0, 400, true, Touchable.disabled, true, 2, "wrapped");
        container.validate();
        assertEquals(1, container.getActor().getGlyphLayout().runs.size);
    }

    @Test
    void singlePlayerPassesTheTurnAndTheComputerAnswers()
    {
        h.start();
        h.press("single player");
        GameScreen match = h.match();
        assertEquals("You", match.players[0].owner);
        assertEquals("Cpu", match.players[1].owner);
        assertEquals(0, currentPlayer);
        // Tapping (0, 0, 1) closes no box on an empty board, so the turn passes from the human,
        // player 0, to the computer, player 1.
        h.tapEdge(0, 0, 1);
        assertTrue(h.edge(0, 0, 1).active);
        assertEquals(1, currentPlayer);
        // Thirty frames let the computer draw its edge and hand the turn back with the edges
        // touchable again: one human edge plus one computer edge makes 2.
        h.frames(30);
        assertEquals(2, drawn(match));
        assertEquals(0, currentPlayer);
        assertEquals(Touchable.enabled, match.edgeGroup.getTouchable());
    }

    @Test
    void doublePlayerTakesTurnsByTapping()
    {
        h.start();
        h.press("double player");
        GameScreen match = h.match();
        assertEquals("Player 1", match.players[0].owner);
        assertEquals("Player 2", match.players[1].owner);
        // Which player starts is not fixed here, so turns are checked relative to whoever began.
        int first = currentPlayer;
        h.tapEdge(0, 0, 1);
        assertEquals(1 - first, currentPlayer);
        assertEquals(Touchable.enabled, match.edgeGroup.getTouchable());
        // Neither tap closes a box, so after the second player's edge the turn returns to the
        // first.
        h.tapEdge(3, 3, 2);
        h.frames(30);
        assertEquals(first, currentPlayer);
        assertEquals(2, drawn(match));
    }

    @Test
    void endOfMatchShowsTheResultAndItsButtonsWork()
    {
        h.start();
        h.press("single player");
        GameScreen match = h.playOut();
        // The default board has 7 dots a side, so 6 x 6 = 36 boxes; every box goes to one player,
        // so the two scores must add up to 36.
        int you = match.players[0].score, cpu = match.players[1].score;
        assertEquals(36, you + cpu);
        assertEquals(1, cpuMatchCount);
        // A draw adds to neither win count, so each count is 1 only when that side scored more.
        assertEquals(you > cpu ? 1 : 0, youWinCount);
        assertEquals(you < cpu ? 1 : 0, cpuWinCount);
        // The expected text keeps its double spaces, and "Round Drawn" replaces it when the scores
        // are equal.
        String result = you == cpu ? "Round Drawn" : (you > cpu ? "You" : "Cpu") + "  Win  This  Round";
        assertTrue(shows(match.resultPanel, result));
        assertTrue(shows(match.resultPanel, "1"));

        // Retry builds a new match screen rather than clearing the old one, and that screen starts
        // from zero scores and no drawn edges.
        h.press("retry");
        assertNotSame(match, h.game.getScreen());
        assertEquals(0, h.match().players[0].score + h.match().players[1].score);
        assertEquals(0, drawn(h.match()));

        h.playOut();
        h.press("home");
        assertInstanceOf(MenuScreen.class, h.game.getScreen());

        h.press("single player");
        h.playOut();
        h.press("rate");
        // verify compares the URI with equals, so a fresh StubAudioController supplies the same
        // address.
        verify(h.net).openURI(new StubAudioController().getStoreUrl());
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
        // Three single-player matches were played out in this test: one before retry, one before
        // home and one before rate.
        assertEquals(3, cpuMatchCount);
    }

    @Test
    void boardSizeCyclesAndTheNextMatchHasThatManyDots()
    {
        h.start();
        // Each size button is named by the board size it shows, so after a press the same button
        // is found under the next number; the size cycles 7, 8, 9 and back to 7.
        h.press("7");
        assertEquals("8 x 8", label("8"));
        h.press("8");
        assertEquals("9 x 9", label("9"));
        h.press("9");
        assertEquals("7 x 7", label("7"));
        // This press sets 8 dots a side, so the match has 8 x 8 = 64 dots and 7 x 7 = 49 boxes.
        h.press("7");
        h.press("double player");
        assertEquals(64, count(h.match().dotGroup, GridCell.class));
        assertEquals(49, count(h.match().boxGroup, LabeledCell.class));
    }

    String label(String button)
    {
        // A size button keeps, as its user object, the Container whose Label shows its "n x n"
        // text.
        Container<?> container = (Container<?>) h.find(button).getUserObject();
        return ((Label) container.getActor()).getText().toString();
    }

    @Test
    void colourCyclesThePairsAndRetintsThePreviews()
    {
        MenuScreen menu = h.start();
        // The two colour previews are the last two children of menuGroup.
        int previews = menu.menuGroup.getChildren().size;
        Actor first = menu.menuGroup.getChildren().get(previews - 2);
        Actor second = menu.menuGroup.getChildren().get(previews - 1);
        h.press("color1");
        // As asserted, colour index 2 tints the previews with palette entries 4 and 5, and index 0
        // with entries 0 and 1, two entries per index.
        assertEquals(2, colorIndex);
        assertEquals(palette[4], first.getColor());
        assertEquals(palette[5], second.getColor());
        h.press("color2");
        assertEquals(0, colorIndex);
        assertEquals(palette[0], first.getColor());
        assertEquals(palette[1], second.getColor());
        // The players of the next match take the chosen pair's colours.
        h.press("double player");
        assertEquals(palette[0], h.match().players[0].getColor());
        assertEquals(palette[1], h.match().players[1].getColor());
    }

    @Test
    void soundTogglesInTheMenuAndInTheMatchMenu()
    {
        h.start();
        // tapSound is a mock built from the harness's audio, and verify with no count expects
        // exactly one play over the test so far, so each check in this test is cumulative.
        h.press("son");
        verify(tapSound).play();
        assertTrue(soundOn);
        h.press("7");
        verify(tapSound).play();

        h.press("soff");
        assertFalse(soundOn);
        verify(tapSound).play();
        h.press("double player");
        verify(tapSound, times(2)).play();
        h.tapEdge(0, 0, 1);
        verify(tapSound, times(3)).play();

        // back opens the match menu; its son button sets soundOn again and its Not closes the
        // menu.
        h.press("back");
        h.press("son");
        assertTrue(soundOn);
        h.press("Not");
        // Forgetting the earlier plays lets never() look only at the tap that follows.
        clearInvocations(tapSound);
        h.tapEdge(5, 5, 2);
        verify(tapSound, never()).play();
    }

    @Test
    void exitDialogOpensFromTheButtonAndTheKeys()
    {
        MenuScreen menu = h.start();
        h.press("exit");
        assertNotNull(menu.exitGroup);
        h.press("not");
        assertNull(menu.exitGroup);
        // Once the dialog closes, the menu's own buttons respond again: this press moves the board
        // from 7 to 8 dots.
        h.press("7");
        assertEquals(8, rowCount);

        // h.key sends a keycode to the screen's input processor and runs 60 frames; keycodes 4 and
        // 111 must each open the dialog.
        h.key(4);
        assertNotNull(menu.exitGroup);
        // rate in the exit dialog opens the store page through Gdx.net and closes the dialog.
        h.press("rate");
        verify(h.net).openURI(new StubAudioController().getStoreUrl());
        assertNull(menu.exitGroup);

        h.key(111);
        assertNotNull(menu.exitGroup);
        h.press("yes");
        // yes ends the app through Gdx.app, which the harness mocks, so the call is only recorded.
        verify(h.application).exit();
    }

    @Test
    void matchMenuOpensFromTheButtonAndTheKeys()
    {
        h.start();
        h.press("double player");
        GameScreen match = h.match();
        h.press("back");
        assertNotNull(match.menuPanel);
        h.press("Not");
        assertNull(match.menuPanel);
        // After Not the board still takes taps, so one edge is drawn.
        h.tapEdge(0, 0, 1);
        assertEquals(1, drawn(match));

        h.key(4);
        assertNotNull(match.menuPanel);
        h.press("Not");
        h.key(111);
        assertNotNull(match.menuPanel);
        // Yes in the match menu leaves the match for the main menu.
        h.press("Yes");
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
    }

    @Test
    void pauseSavesSettingsAndTotalsForTheNextStart()
    {
        h.start();
        h.press("7");
        h.press("color1");
        h.press("son");
        h.press("double player");
        h.playOut();
        // The totals are kept for comparison after the restart, because the outcome of a
        // double-player match is not fixed.
        int wins = user1WinCount, losses = user2WinCount;
        // pause saves the settings and totals to the preferences file that the next Harness reads,
        // and that file is not deleted between the two starts.
        h.game.pause();

        // Overwriting the statics before the second start makes the following asserts prove that
        // start read the saved values: 8 dots, colour index 2, sound on and one double-player
        // match.
        rowCount = 7;
        colorIndex = 1;
        soundOn = false;
        userMatchCount = user1WinCount = user2WinCount = 0;
        new Harness().start();
        assertEquals(8, rowCount);
        assertEquals(2, colorIndex);
        assertTrue(soundOn);
        assertEquals(1, userMatchCount);
        assertEquals(wins, user1WinCount);
        assertEquals(losses, user2WinCount);
    }
}
