package app.menu;

import static app.game.GameScreen.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.desktop.StubAudioController;

/** One test for each job, from the game's start, through the screens' own listeners. */
class JobsTest
{
    Harness h;

    @BeforeEach
    void setUp()
    {
        Harness.clearPrefs();
        h = new Harness();
    }

    static boolean shows(Group group, String text)
    {
        for (Actor actor : group.getChildren())
        {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return true;
        }
        return false;
    }

    static int count(Group group, Class<?> type)
    {
        int count = 0;
        for (Actor actor : group.getChildren())
        {
            if (type.isInstance(actor)) count++;
        }
        return count;
    }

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
        h.game = new app.game.GameScreen(new StubAudioController());
        h.game.create();
        h.game.resize(720, 1280);
        assertInstanceOf(LoadingScreen.class, h.game.getScreen());
        h.frames(60);
        assertInstanceOf(MenuScreen.class, h.game.getScreen());
        for (String file : LoadingScreen.preloadFiles)
        {
            assertTrue(h.game.assets.isLoaded(assetPath + file, Texture.class), file);
        }
        assertNotNull(h.find("single player"));
    }

    @Test
    void singlePlayerPassesTheTurnAndTheComputerAnswers()
    {
        h.start();
        h.press("single player");
        GameScreen match = h.match();
        assertEquals("You", match.players[0].owner);
        assertEquals("Cpu", match.players[1].owner);
        assertEquals(0, unusedCountA);
        h.tapEdge(0, 0, 1);
        assertTrue(h.edge(0, 0, 1).active);
        assertEquals(1, unusedCountA);
        h.frames(30);
        assertEquals(2, drawn(match));
        assertEquals(0, unusedCountA);
        assertEquals(Touchable.enabled, match.edgeGroup.getTouchable());
    }
}
