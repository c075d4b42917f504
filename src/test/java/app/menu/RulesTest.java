/*
 * Checks the game rules under the jobs, either by driving a match through edge taps or by setting
 * edges and scores directly and calling startTurn. An edge is addressed as (row, column, slot); as
 * the taps here show, box (r, c) is bounded by (r, c, 1) on top, (r + 1, c, 1) below, (r, c, 2) on
 * the left and (r, c + 1, 2) on the right. Each test starts at the menu from deleted preferences,
 * so the board has the default 7 dots a side and 36 boxes.
 */
package app.menu;

import static app.game.GameScreen.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: scoring, the computer's choice, the end of a match and the totals. */
class RulesTest
{
    Harness h;

    @BeforeEach
    void setUp()
    {
        Harness.clearPrefs();
        h = new Harness();
        // Every test begins on the menu, so twoPlayers and single player are each one press away.
        h.start();
    }

    GameScreen twoPlayers()
    {
        h.press("double player");
        return h.match();
    }

    /** Taps edges given as (row, column, slot) triples. */
    void tap(int... edges)
    {
        // Reads the arguments three at a time; a count that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException on the last triple.
        for (int i = 0; i < edges.length; i += 3)
        {
            h.tapEdge(edges[i], edges[i + 1], edges[i + 2]);
        }
    }

    @Test
    void aBoxClosedByOneEdgeScoresOnceAndKeepsTheTurn()
    {
        GameScreen match = twoPlayers();
        // These are three sides of box (0, 0); none of them closes a box, so the turn alternates
        // after each one.
        tap(0, 0, 1, 0, 0, 2, 1, 0, 1);
        int player = currentPlayer;
        // (0, 1, 2) is the right side of box (0, 0) and closes it: the scorer gets 1 point and
        // keeps the turn, and the box shows that player's short name.
        tap(0, 1, 2);
        assertEquals(1, match.players[player].score);
        assertEquals(0, match.players[1 - player].score);
        assertEquals(player, currentPlayer);
        assertTrue(match.findBox(match.boxGroup, (byte) 0, (byte) 0).isVisible());
        assertEquals(match.players[player].shortName, match.findBox(match.boxGroup, (byte) 0, (byte) 0).label.getText().toString());
    }

    @Test
    void anEdgeThatClosesTwoBoxesScoresTwo()
    {
        GameScreen match = twoPlayers();
        // These are three sides each of boxes (0, 0) and (0, 1), leaving only the edge the two
        // boxes share.
        tap(0, 0, 1, 0, 0, 2, 1, 0, 1, 0, 1, 1, 0, 2, 2, 1, 1, 1);
        int player = currentPlayer;
        // The shared edge (0, 1, 2) closes both boxes at once, for 2 points.
        tap(0, 1, 2);
        assertEquals(2, match.players[player].score);
        assertEquals(player, currentPlayer);
        assertTrue(match.findBox(match.boxGroup, (byte) 0, (byte) 1).isVisible());
    }

    @Test
    void edgesOnEachBorderCloseTheirCornerBox()
    {
        GameScreen match = twoPlayers();
        // These are three sides each of the corner boxes (0, 0), (0, 5), (5, 0) and (5, 5); each
        // missing side lies on a different border: left, top, bottom and right.
        tap(0, 0, 1, 1, 0, 1, 0, 1, 2,
            1, 5, 1, 0, 5, 2, 0, 6, 2,
            5, 0, 1, 5, 0, 2, 5, 1, 2,
            5, 5, 1, 6, 5, 1, 5, 5, 2);
        int player = currentPlayer;
        // Each of these four edges closes one corner box, so the same player keeps the turn
        // through all four and scores 4.
        tap(0, 0, 2, 0, 5, 1, 6, 0, 1, 5, 6, 2);
        assertEquals(4, match.players[player].score);
        assertEquals(0, match.players[1 - player].score);
        for (int[] box : new int[][] { { 0, 0 }, { 0, 5 }, { 5, 0 }, { 5, 5 } })
        {
            assertTrue(match.findBox(match.boxGroup, (byte) box[0], (byte) box[1]).isVisible());
        }
    }

    @Test
    void theComputerClosesABoxWithOneSideLeftFirst()
    {
        h.press("single player");
        GameScreen match = h.match();
        // Setting active directly draws three sides of box (3, 3) without a turn or a score; only
        // its right side, (3, 4, 2), is left.
        h.edge(3, 3, 1).active = true;
        h.edge(4, 3, 1).active = true;
        h.edge(3, 3, 2).active = true;
        // A far edge that closes nothing hands the turn to the computer.
        h.tapEdge(0, 0, 1);
        h.frames(45);
        assertTrue(h.edge(3, 4, 2).active);
        assertTrue(match.findBox(match.boxGroup, (byte) 3, (byte) 3).isVisible());
        assertEquals(1, match.players[1].score);
        // The total of 6 is 3 preset edges, the human's edge, the computer's closing edge and one
        // more, because closing a box lets the computer move again before the turn returns to
        // player 0.
        assertEquals(6, JobsTest.drawn(match));
        assertEquals(0, currentPlayer);
    }

    @Test
    void theMatchEndsWhenTheScoresAddUpToTheBoxes()
    {
        GameScreen match = twoPlayers();
        // 20 + 15 = 35 of the 36 boxes, so startTurn keeps the match going; at 16 the scores reach
        // 36, and it shows the result panel and stops edge taps.
        match.players[0].score = 20;
        match.players[1].score = 15;
        match.startTurn(false);
        assertNull(match.resultPanel);
        match.players[1].score = 16;
        match.startTurn(false);
        assertNotNull(match.resultPanel);
        assertEquals(Touchable.disabled, match.edgeGroup.getTouchable());
    }

    /** Ends the match on screen with the given scores, then starts the next one with Again. */
    void finish(int first, int second)
    {
        // Sets the scores without drawing any edges, so the end of the match comes from the score
        // total alone.
        h.match().players[0].score = (byte) first;
        h.match().players[1].score = (byte) second;
        h.match().startTurn(false);
        h.frames(30);
        h.press("retry");
    }

    @Test
    void winsLossesAndDrawsCountPerMode()
    {
        h.press("single player");
        // A win, a loss and a draw in single player: three matches, one win for each side, and the
        // two-player totals stay 0.
        finish(20, 16);
        finish(16, 20);
        finish(18, 18);
        assertArrayEquals(new int[] { 3, 1, 1, 0, 0, 0 },
            new int[] { cpuMatchCount, youWinCount, cpuWinCount, userMatchCount, user1WinCount, user2WinCount });

        // back then Yes returns to the menu, so the mode can be switched without touching the
        // single-player totals.
        h.press("back");
        h.press("Yes");
        twoPlayers();
        // Player 2 wins 26 to 10 and then comes a draw: two matches, one win for player 2 and none
        // for player 1.
        finish(10, 26);
        finish(18, 18);
        assertArrayEquals(new int[] { 3, 1, 1, 2, 0, 1 },
            new int[] { cpuMatchCount, youWinCount, cpuWinCount, userMatchCount, user1WinCount, user2WinCount });
    }
}
