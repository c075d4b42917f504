/*
 * Runs one Dots and Boxes match on a scene2d Stage: show() builds the HUD and calls buildBoard(),
 * which lays out dots, hidden boxes and touchable edge pieces and starts the first turn. Each
 * drawn edge, from a tap or from the computer's delayed move, goes through selectEdge() and the
 * box checks, which reveal closed boxes and credit currentPlayer. startTurn() then keeps the same
 * player after a score or passes the turn, and opens the result panel once the two scores add up
 * to the box count. Shared state such as currentPlayer, soundOn, the match counters and the layout
 * sizes comes from the static import of app.game.GameScreen. dialogOpen and the touchable flags on
 * the groups keep input closed while the menu or the result panel is up.
 */
package app.menu;

import static app.game.GameScreen.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;

import java.util.ArrayList;

import com.badlogic.gdx.assets.AssetManager;
import app.ui.UiBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

/**
 * Acts as both the Screen and, through InputAdapter, the first input processor. show() puts it
 * ahead of the stage in an InputMultiplexer, so keyDown sees the back key before any actor does.
 */
public class GameScreen  extends InputAdapter implements Screen {

    /**
     * gap only shifts boardX in buildBoard(). pulseX and pulseY hold the scale that the turn
     * highlight pulses to, and selectEdge() sets them for each edge slot.
     */
    float gap, pulseX, pulseY;
    /**
     * While paused is set, render() stops advancing actions. dialogOpen is set while the menu or
     * the result panel is up or opening, and keyDown ignores the back key while it is true.
     */
    boolean paused, dialogOpen;
    Group resultPanel, menuPanel;
    /**
     * Screen position of dot (0, 0). Row i lies cellSize*i below boardY, and column j lies
     * cellSize*j right of boardX.
     */
    float boardX, boardY;
    /**
     * Always two entries. currentPlayer indexes these arrays, together with scoreLabels and
     * playerColors.
     */
    public PlayerTag[] players;
    public Label[] scoreLabels;
    public Label helpText;
    Label turnLabel;
    public Image[] turnHighlights;
    /**
     * Distance between neighbouring dots. Edge, box, dot and hit-test sizes are all fractions of
     * it.
     */
    float cellSize;
    public Stage stage;
    public AssetManager assets;
    Group hudGroup, boxGroup, edgeGroup, dotGroup;
    private ArrayList<Object> history ;
    /**
     * collectFreeEdges() refills these lists before each computer move. Edges are grouped by how
     * many sides of the box below or to the right of them are undrawn. The computer picks from
     * freeEdges1 first, then from 4, 3 and 2.
     */
    public ArrayList<Piece> freeEdges4, freeEdges3, freeEdges2, freeEdges1, freeEdges0;
    /**
     * This group goes on uiStage, not on stage, so it is drawn beneath every board layer.
     */
    private Group backgroundGroup;
    Group backButtonGroup;

    /**
     * Only creates empty layer groups; show() builds the board and the HUD later. The order the
     * groups are added sets draw order: hud, boxes, edges, dots, back button. So dots cover the
     * ends of edges, and edges cover boxes.
     */
    public GameScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        hudGroup = new Group();
        this.stage.addActor(hudGroup);
        boxGroup = new Group();
        this.stage.addActor(boxGroup);
        edgeGroup = new Group();
        this.stage.addActor(edgeGroup);
        dotGroup = new Group();
        this.stage.addActor(dotGroup);

        history = new ArrayList<Object>();
        freeEdges4 = new ArrayList<Piece>();
        freeEdges3 = new ArrayList<Piece>();
        freeEdges2 = new ArrayList<Piece>();
        freeEdges1 = new ArrayList<Piece>();
        freeEdges0 = new ArrayList<Piece>();
        backgroundGroup = new Group();
        // render() draws uiStage before stage, so the background on it stays behind everything on
        // the board.
        uiStage.addActor(backgroundGroup);
        backButtonGroup = new Group();
        stage.addActor(backButtonGroup);

    }

    /**
     * Empties the board, then clears and detaches every group. Again and Yes both build a new
     * screen instead of showing this one again.
     */
    @Override
    public void hide() {
        resetBoard();
        dialogOpen = false;
        dispose();
    }

    /**
     * buildBoard() attaches this once per board. edgeGroup also holds a full-screen touchable
     * image, so a tap anywhere reaches the listener while the group is touchable.
     */
    public void addBoardListener() {
        edgeGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger draws edges; touches from other pointers are ignored.
                if (pointer == 0) {
                    // edges are thin, so retry the hit test slightly above, below, right and left
                    Actor actor = edgeGroup.hit(x, y, true);
                    // Each retry runs only while the last hit found no Piece. A tap that misses
                    // every edge usually lands on the full-screen zero.png image, which is not a
                    // Piece. With a cellSize of 136.8, each offset is about 28.7 units.
                    if (actor == null || !(actor instanceof Piece)) {
                        actor = edgeGroup.hit(x, y + cellSize * 0.21f, true);
                    }
                    if (actor == null || !(actor instanceof Piece)) {
                        actor = edgeGroup.hit(x, y - cellSize * 0.21f, true);
                    }
                    if (actor == null || !(actor instanceof Piece)) {
                        actor = edgeGroup.hit(x + cellSize * 0.21f, y, true);
                    }
                    if (actor == null || !(actor instanceof Piece)) {
                        actor = edgeGroup.hit(x - cellSize * 0.21f, y, true);
                    }
                    if (actor != null && actor instanceof Piece) {
                        Piece tile = (Piece) actor;
                        System.out.println(" inside touch on " + tile);
                        tile.setColor(playerColors[currentPlayer]);
                        // The edge and the whole group are closed at once. This stops a second tap
                        // from drawing another edge before startTurn() decides whose turn it is
                        // and reopens the group for a human.
                        tile.setTouchable(Touchable.disabled);
                        edgeGroup.setTouchable(Touchable.disabled);
                        tile.active = true;
                        // Must run before selectEdge(). It reveals the closed box, and
                        // checkSurroundedBoxes() inside selectEdge() skips boxes that are already
                        // visible. So this box earns its point only once, through incrementScore()
                        // below.
                        boolean fullFill = completesBox(tile);
                        if (fullFill) {
                            // Sound effects play only while soundOn is false. The menu's Sound
                            // button sets soundOn to true to silence them.
                            if (!soundOn) hintSound.play();
                            System.out.println(" fill full at " + tile + " checking for another ");
                            selectEdge(tile);
                            incrementScore();
                            // Closing a box keeps the turn, because startTurn(false) leaves
                            // currentPlayer unchanged.
                            startTurn(false);
                        } else {
                            selectEdge(tile);

                            if (!soundOn) tapSound.play();
                            System.out.println(tile + " not found any fill so changing turn ");
                            startTurn(true);
                        }
                    }

                }
                // Returning false means this listener gets no touchUp or drag events for the
                // pointer.
                return false;

            }
        });
    }

    /**
     * Moves the game on after each move, and does nothing once resultPanel exists. Otherwise it
     * ends the match when the scores cover every box: 5 x 5 dots give (5-1)*(5-1) = 16. If not, it
     * advances currentPlayer when change is true and restarts the turn animations. It then opens
     * the edges to a human or schedules the computer's move.
     */
    public void startTurn(boolean change){


        if(resultPanel == null){
            if (players[0].score + players[1].score >= (rowCount-1)*(columnCount-1)) {
                edgeGroup.setTouchable(Touchable.disabled);
                showResult();
                return;
            }
            if(change){
                // currentPlayer indexes players, scoreLabels and playerColors, so it must stay 0 or
                // 1. It wraps back to 0 after 1.
                currentPlayer++;
            }
            if(currentPlayer > 1){
                currentPlayer = 0;
            }

            // The group is closed first and reopened below only for a human. During the computer's
            // delay, taps on the board do nothing.
            edgeGroup.setTouchable(Touchable.disabled);
            resetPlayerSprites();
            // Places the label by the current player's HUD bar: y is 0.17 of designWidth for
            // player 0 and 0.845 for player 1. These match the owner labels made in show().
            turnLabel.setPosition(designHeight * 0.47f, designWidth * (currentPlayer == 0 ? 0.17f:0.845f));
            turnLabel.setText(players[currentPlayer].displayName + " Turn");
            // The blink is added only when the label has no actions, so repeated turns do not
            // stack fades. showResult() clears it.
            if(turnLabel.getActions().size == 0) turnLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));
            if(isHumanTurn(currentPlayer)) {
                edgeGroup.setTouchable(Touchable.enabled);

                // resetPlayerSprites() above has already cleared the previous pulse, so only the
                // current player's tag pulses.
                players[currentPlayer].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.3f), Actions.scaleTo(1, 1, 0.3f))));
            } else {
                players[currentPlayer].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.3f), Actions.scaleTo(1, 1, 0.3f))));
                // computer move after a short delay
                edgeGroup.addAction(Actions.sequence(Actions.delay(0.45f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the 0.45 s delay. Each branch ends in startTurn(), which
                        // schedules the next computer move the same way. A run of computer turns
                        // therefore goes through stage actions, not a loop.
                        collectFreeEdges();
                        // Every freeEdges1 edge leaves just one side of its box undrawn. The
                        // computer closes such a box first: it reveals the box, draws its
                        // remaining sides and keeps the turn.
                        if (freeEdges1.size() > 0) {
                            Piece tappedTile = freeEdges1.get(random.nextInt(freeEdges1.size()));
                            if (!soundOn) hintSound.play();
                            LabeledCell cell = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                            // The box is revealed before selectEdge(), so checkSurroundedBoxes()
                            // skips it. The box is scored only by incrementScore() below.
                            if (!cell.isVisible()) {
                                fillBox(cell);
                            }
                            if (!tappedTile.active) {
                                tappedTile.setColor(playerColors[currentPlayer]);
                                tappedTile.active = true;
                                selectEdge(tappedTile);

                            }
                            // A slot 1 edge is the top of box (kind, level), so the other three
                            // sides are the slot 1 edge at kind+1 and the slot 2 edges at level
                            // and level+1. A slot 2 edge is the left side, so the others are the
                            // slot 2 edge at level+1 and the slot 1 edges at kind and kind+1.
                            if (tappedTile.slot == 1) {
                                Piece import1 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                                Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 2);
                                Piece import3 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                                if (import1 != null && !import1.active) {
                                    import1.setColor(playerColors[currentPlayer]);
                                    import1.active = true;
                                    selectEdge(import1);
                                }
                                if (import2 != null && !import2.active) {
                                    import2.setColor(playerColors[currentPlayer]);
                                    import2.active = true;
                                    selectEdge(import2);
                                }
                                if (import3 != null && !import3.active) {
                                    import3.setColor(playerColors[currentPlayer]);
                                    import3.active = true;
                                    selectEdge(import3);
                                }
                            }else if (tappedTile.slot == 2) {
                                Piece import1 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                                Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 1);
                                Piece import3 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                                LabeledCell cell2 = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                                fillBox(cell2);
                                if (import1 != null && !import1.active) {
                                    import1.setColor(playerColors[currentPlayer]);
                                    import1.active = true;
                                    selectEdge(import1);
                                }
                                if (import2 != null && !import2.active) {
                                    import2.setColor(playerColors[currentPlayer]);
                                    import2.active = true;
                                    selectEdge(import2);
                                }
                                if (import3 != null && !import3.active) {
                                    import3.setColor(playerColors[currentPlayer]);
                                    import3.active = true;
                                    selectEdge(import3);
                                }
                            }
                             incrementScore();
                            startTurn(false);
                        } else if (freeEdges4.size() > 0) {
                            if (!soundOn) tapSound.play();
                            Piece tappedTile = freeEdges4.get(random.nextInt(freeEdges4.size()));
                            tappedTile.setColor(playerColors[currentPlayer]);
                            tappedTile.active = true;
                            selectEdge(tappedTile);
                            startTurn(true);
                        } else if (freeEdges3.size() > 0) {
                            Piece tappedTile = freeEdges3.get(random.nextInt(freeEdges3.size()));
                            if (!soundOn) tapSound.play();
                            // If the chosen edge is undrawn it is drawn. Otherwise the first
                            // undrawn edge among these neighbours is drawn, checked in the order
                            // they are declared.
                            Piece import1 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                            Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 2);
                            Piece import3 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                            Piece import4 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                            Piece import5 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 1);
                            Piece import6 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                            if(!tappedTile.active) {
                                tappedTile.setColor(playerColors[currentPlayer]);
                                tappedTile.active = true;
                                selectEdge(tappedTile);
                            }else if(!import1.active) {
                                import1.setColor(playerColors[currentPlayer]);
                                import1.active = true;
                                selectEdge(import1);
                            }else if(!import2.active) {
                                import2.setColor(playerColors[currentPlayer]);
                                import2.active = true;
                                selectEdge(import2);
                            }else if(!import3.active) {
                                import3.setColor(playerColors[currentPlayer]);
                                import3.active = true;
                                selectEdge(import3);
                            }else if(!import4.active) {
                                import4.setColor(playerColors[currentPlayer]);
                                import4.active = true;
                                selectEdge(import4);
                            }else if(!import5.active) {
                                import5.setColor(playerColors[currentPlayer]);
                                import5.active = true;
                                selectEdge(import5);
                            }else if(!import6.active) {
                                import6.setColor(playerColors[currentPlayer]);
                                import6.active = true;
                                selectEdge(import6);
                            }
                            startTurn(true);
                        } else if (freeEdges2.size() > 0) {
                            // Follows the same order of choices as the freeEdges3 branch, applied
                            // to an edge whose box already has two sides drawn.
                            Piece tappedTile = freeEdges2.get(random.nextInt(freeEdges2.size()));
                            if (!soundOn) tapSound.play();
                            Piece import1 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                            Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 2);
                            Piece import3 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                            Piece import4 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
                            Piece import5 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 1);
                            Piece import6 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
                            if(!tappedTile.active) {
                                tappedTile.setColor(playerColors[currentPlayer]);
                                tappedTile.active = true;
                                selectEdge(tappedTile);
                            }else if(!import1.active) {
                                import1.setColor(playerColors[currentPlayer]);
                                import1.active = true;
                                selectEdge(import1);
                            }else if(!import2.active) {
                                import2.setColor(playerColors[currentPlayer]);
                                import2.active = true;
                                selectEdge(import2);
                            }else if(!import3.active) {
                                import3.setColor(playerColors[currentPlayer]);
                                import3.active = true;
                                selectEdge(import3);
                            }else if(!import4.active) {
                                import4.setColor(playerColors[currentPlayer]);
                                import4.active = true;
                                selectEdge(import4);
                            }else if(!import5.active) {
                                import5.setColor(playerColors[currentPlayer]);
                                import5.active = true;
                                selectEdge(import5);
                            }else if(!import6.active) {
                                import6.setColor(playerColors[currentPlayer]);
                                import6.active = true;
                                selectEdge(import6);
                            }
                            startTurn(true);
                        }
                    }
                })));
            }
        }
    }

    /**
     * Returns whether tappedTile closes a box, and reveals that box through fillBox(). A slot 2
     * edge is tested against the box on its right (kind, level), then the box on its left (kind,
     * level-1). A slot 1 edge is tested against the box below (kind, level), then the box above
     * (kind-1, level). At the border, findEdge() returns null for missing sides, which fails the
     * test. isOne limits each call to one revealed box; checkSurroundedBoxes() later scores the
     * other. Any other slot returns false.
     */
    public boolean completesBox(Piece tappedTile){
        boolean fullFill;
        boolean isOne = false;
        // Example: a slot 2 edge at kind 1, level 2 closes its right box when (1,3,2), (1,2,1) and
        // (2,2,1) are drawn. It closes its left box when (1,1,2), (1,1,1) and (2,1,1) are drawn.
        if(tappedTile.slot == 2) {

            Piece import1 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
            Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 1);
            Piece import3 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
            Piece import4 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level - 1), (byte) 2);
            Piece import5 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level - 1), (byte) 1);
            Piece import6 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), (byte) (tappedTile.level - 1), (byte) 1);
            if (import1 != null && import2 != null && import3 != null &&
                    import1.active && import2.active && import3.active) {
                fullFill = true;
                isOne = true;
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                fillBox(cell);
            }else{
                fullFill = false;
            }
            if(!isOne && import4 != null && import5 != null && import6 != null &&
                    import4.active && import5.active && import6.active){
                System.out.println(import4+ "  this can be make full ");
                fullFill = true;
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, (byte) (tappedTile.level -1));
                fillBox(cell);
            }

        }else if(tappedTile.slot == 1) {

            Piece import1 = findEdge(edgeGroup, (byte) (tappedTile.kind + 1), tappedTile.level, (byte) 1);
            Piece import2 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 2);
            Piece import3 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);
            Piece import4 = findEdge(edgeGroup, (byte) (tappedTile.kind - 1), tappedTile.level, (byte) 1);
            Piece import5 = findEdge(edgeGroup, (byte) (tappedTile.kind - 1), tappedTile.level, (byte) 2);
            Piece import6 = findEdge(edgeGroup, (byte) (tappedTile.kind - 1), (byte) (tappedTile.level + 1), (byte) 2);
            if (import1 != null && import2 != null && import3 != null &&
                    import1.active && import2.active && import3.active) {
                fullFill = true;
                isOne = true;
                System.out.println(tappedTile+ "  this can be make full ");
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                fillBox(cell);
            }else{
                fullFill = false;
            }
            if(!isOne && import4 != null && import5 != null && import6 != null &&
                    import4.active && import5.active && import6.active){
                fullFill = true;
                LabeledCell cell = findBox(boxGroup, (byte)(tappedTile.kind-1), tappedTile.level);
                fillBox(cell);
            }
        }else{
            fullFill = false;
        }

        return fullFill;
    }

    /**
     * Clears the board for hide(). clearChildren() drops every box and edge. edgeGroup.clear()
     * also drops that group's listeners and actions, including the board listener and any pending
     * computer move. Both scores return to 0.
     */
    public void resetBoard(){

        history.clear();
        boxGroup.clearChildren();
        edgeGroup.clearChildren();
        edgeGroup.clear();

        for (byte i = 0; i < players.length; i++) {
            players[i].score = 0;
            scoreLabels[i].setText(""+0);
        }

        // t advances only when nothing is removed, because remove() shifts the next child into
        // index t. This way every HUD actor named myrect is dropped.
        for(byte t= 0; t< hudGroup.getChildren().size;) {
            Actor actor = hudGroup.getChildren().get(t);
            if ("myrect".equals(actor.getName())) {
                actor.remove();
            } else {
                t++;
            }
        }
    }

    /**
     * Stops any tag pulse and restores scale 1, so startTurn() can start a fresh pulse on the
     * current player alone.
     */
    public void resetPlayerSprites(){
        for (byte i = 0; i < players.length; i++) {
            players[i].clearActions();
            players[i].setScale(1);
        }
    }

    /**
     * Opens the pause dialog unless one is already up, meaning menuPanel is non-null. It closes
     * input to the HUD, the board, the back button and the panel itself. The panel then slides in
     * from the left over 0.51 s. Only after that does the shade appear and the panel's children
     * start taking taps.
     */
    public void showMenu(){
        if (menuPanel == null) {
            dialogOpen = true;
            menuPanel = new Group();
            stage.addActor(menuPanel);
            hudGroup.setTouchable(Touchable.disabled);
            edgeGroup.setTouchable(Touchable.disabled);
            menuPanel.setTouchable(Touchable.disabled);
            backButtonGroup.setTouchable(Touchable.disabled);
            menuPanel.setPosition(-designHeight * zoomFactor , 0);
            // The shade reaches one zoomed design size past each side of the panel origin. It is
            // created with a null name, so the listener below ignores taps on it. It still stops
            // those taps from reaching actors beneath it.
            final Image shade = UiBuilder.addNamedImageAlt(menuPanel, assetPath +"transparent.png", -designHeight * zoomFactor, -designWidth * zoomFactor, designHeight * zoomFactor * 2, designWidth * zoomFactor * 2, 1, false,Touchable.enabled, null, assets);
            UiBuilder.addTintedNamedImageScaled(menuPanel, assetPath +"bg2.jpg", Color.WHITE, designHeight * 0.08f, designWidth * 0.465f, designHeight * 0.84f, designHeight * 0.4f, 1, true, Touchable.disabled, null, assets);

            UiBuilder.addSquareLabel(menuPanel," End Current Progress ?", fontLarge, Color.WHITE, designHeight * 0.47f, designWidth * 0.640f, designHeight * 0.05f, 1, true, Touchable.disabled);
            String[] texts = new String[]{"Yes", "Sound", "Not"};
            for(byte b = 0;b< texts.length ;b++ ){
                // The buttons sit at x = 0.1, 0.4 and 0.7 of designHeight for b = 0, 1 and 2. The
                // sound button is named after its state, soff while soundOn is true and son
                // otherwise, and the listener swaps the name on each tap.
                Image bg = UiBuilder.addNamedImageAlt(menuPanel, assetPath +"playbtn.png", designHeight * 0.1f + designHeight * 0.3f * b ,designWidth * 0.49f, designHeight * 0.2f, designHeight * 0.1f, 1.0f, true, Touchable.enabled, b == 1 ? (soundOn ? "soff" : "son") : texts[b], assets);
                Container cont = UiBuilder.addNamedWrappedLabelContainer(menuPanel, texts[b], fontBody, Color.WHITE, bg.getX() + bg.getWidth()*0.35f, bg.getY() + bg.getHeight()*0.55f, designHeight * 0.05f,  true, Touchable.disabled, false, 2, "");
                // The label container is stored as the button's user object. The listener can then
                // scale and recolour it together with the button.
                bg.setUserObject(cont);
                if(b == 1){
                    // A dark grey sound button shows that soundOn is true, which silences the
                    // effects on this screen.
                    if (soundOn) {
                        bg.setColor(Color.DARK_GRAY);
                        cont.getActor().setColor(Color.DARK_GRAY);
                    }
                }
            }

            menuPanel.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor target = menuPanel.hit(x, y, true);
                        if (target != null && target.getName() != null) {
                            // Panel input stays off while the press animation runs, so a second
                            // tap cannot queue another choice. The two sound branches turn it back
                            // on, and the other branches leave the panel.
                            menuPanel.setTouchable(Touchable.disabled);
                            if (!soundOn) tapSound.play();
                            final Container container = (Container) target.getUserObject();
                            if(container != null) container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            target.addAction(Actions.sequence(Actions.scaleTo(0.96f, 0.96f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Yes is matched against the button name ignoring case. A
                                    // named target that is not Yes, soff or son can only be the
                                    // Not button, and it closes the dialog.
                                    if ("yes".equalsIgnoreCase(target.getName())) {
                                        shade.setVisible(false);
                                        uiStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                        // The new MenuScreen is set while the stage is faded out,
                                        // then the stage fades back in. uiStage fades out and in
                                        // on the same timing.
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                instance.setScreen(new MenuScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.35f)));

                                    } else if ("soff".equals(target.getName())) {
                                        target.setName("son");
                                        soundOn = false;
                                        target.setColor(Color.WHITE);
                                        ((Label) container.getActor()).setColor(Color.WHITE);
                                        menuPanel.setTouchable(Touchable.enabled);
                                    } else if ("son".equals(target.getName())) {
                                        target.setName("soff");
                                        soundOn = true;
                                        target.setColor(Color.DARK_GRAY);
                                        ((Label) container.getActor()).setColor(Color.DARK_GRAY);
                                        menuPanel.setTouchable(Touchable.enabled);
                                    } else {
                                        shade.setVisible(false);
                                        menuPanel.addAction(sequence(moveTo(-designHeight * zoomFactor, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (menuPanel != null) {
                                                    menuPanel.clear();
                                                    menuPanel.remove();
                                                    menuPanel = null;
                                                }
                                                // childrenOnly, not enabled: the groups themselves
                                                // must not take hits, only their children. The edges
                                                // open only on a human turn of a match still on.
                                                hudGroup.setTouchable(Touchable.childrenOnly);
                                                if (resultPanel == null && isHumanTurn(currentPlayer)) edgeGroup.setTouchable(Touchable.childrenOnly);
                                                backButtonGroup.setTouchable(Touchable.enabled);
                                                // dialogOpen goes false only when the slide-out has
                                                // finished. The back key therefore cannot reopen the
                                                // menu during the animation.
                                                dialogOpen = false;
                                            }
                                        })));
                                    }
                                }
                            })));
                        }
                    }
                    return false;
                }
            });
            // Children take taps only once the slide-in ends, so a tap during the animation does
            // nothing.
            menuPanel.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.swingOut), run(new Runnable() {
                @Override
                public void run() {
                    shade.setVisible(true);
                    menuPanel.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    /**
     * Scores each box that tappedTile closes and that is still hidden, and reveals it. Unlike
     * completesBox(), it checks the left box (slot 2) or the box above (slot 1) first, and it
     * calls incrementScore() itself. Skipping visible boxes keeps a box from being scored twice.
     * isOne is set only when a box is actually scored here, so the second box is checked only if
     * the first scored nothing.
     */
    public void checkSurroundedBoxes(Piece tappedTile){
        boolean isOne = false;
        if(tappedTile.slot == 2) {

            Piece import1 = findEdge(edgeGroup, tappedTile.kind, (byte)(tappedTile.level - 1), (byte) 2);
            Piece import2 = findEdge(edgeGroup, tappedTile.kind, (byte)(tappedTile.level - 1), (byte) 1);
            Piece import3 = findEdge(edgeGroup, (byte)(tappedTile.kind + 1), (byte)(tappedTile.level - 1), (byte) 1);
            Piece import4 = findEdge(edgeGroup, tappedTile.kind, (byte)(tappedTile.level + 1), (byte) 2);
            Piece import5 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 1);
            Piece import6 = findEdge(edgeGroup, (byte)(tappedTile.kind + 1), tappedTile.level, (byte) 1);

            if (import1 != null && import1.active && import2 != null && import2.active && import3 != null && import3.active) {
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, (byte)(tappedTile.level - 1));
                if(!cell.isVisible()){
                    incrementScore();
                    fillBox(cell);
                    isOne = true;
                }
            }

            if (!isOne && import4 != null && import4.active && import5 != null && import5.active && import6 != null && import6.active) {
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                if(!cell.isVisible()){
                    fillBox(cell);
                    incrementScore();
                }
            }

        }else if(tappedTile.slot == 1) {

            Piece import1 = findEdge(edgeGroup, (byte)(tappedTile.kind - 1), tappedTile.level, (byte) 1);
            Piece import2 = findEdge(edgeGroup, (byte)(tappedTile.kind - 1), tappedTile.level, (byte) 2);
            Piece import3 = findEdge(edgeGroup, (byte)(tappedTile.kind - 1), (byte)(tappedTile.level + 1), (byte) 2);
            Piece import4 = findEdge(edgeGroup, (byte)(tappedTile.kind + 1), tappedTile.level, (byte) 1);
            Piece import5 = findEdge(edgeGroup, tappedTile.kind, tappedTile.level, (byte) 2);
            Piece import6 = findEdge(edgeGroup, tappedTile.kind, (byte) (tappedTile.level + 1), (byte) 2);

            if (import1 != null && import1.active && import2 != null && import2.active && import3 != null && import3.active) {
                LabeledCell cell = findBox(boxGroup, (byte)(tappedTile.kind - 1), tappedTile.level);
                if(!cell.isVisible()){
                    fillBox(cell);
                    incrementScore();
                    isOne = true;
                }
            }
            if (!isOne && import4 != null && import4.active && import5 != null && import5.active && import6 != null && import6.active) {
                LabeledCell cell = findBox(boxGroup, tappedTile.kind, tappedTile.level);
                if(!cell.isVisible()) {
                    fillBox(cell);
                    incrementScore();
                }
            }
        }

    }

    /**
     * Scans the group's children in order for the Piece at (k, l, slot) and returns null when none
     * matches. Border neighbours show up as null, including levels cast from -1. Children that are
     * not Pieces, such as the full-screen image, are skipped. A 5 x 5 board holds 5*4 + 4*5 = 40
     * pieces.
     */
    public  Piece findEdge(Group group, byte k, byte l, byte slot){
        for(int i=0;i<group.getChildren().size ;i++){
            Actor actor = group.getChildren().get(i);
            if(actor != null && actor instanceof Piece){
                Piece piece = (Piece)actor;
                if(piece.kind == k && piece.level == l && piece.slot == slot){
                    return piece;
                }
            }
        }
        return null;
    }

    /**
     * Runs the same scan for the LabeledCell whose row is k and column is l, or returns null. The
     * turn highlight images also live in boxGroup, but they are not LabeledCells, so they are
     * skipped.
     */
    public LabeledCell findBox(Group group, byte k, byte l){
        for(int i=0;i<group.getChildren().size ;i++){
            Actor actor = group.getChildren().get(i);
            if(actor != null && actor instanceof LabeledCell){
                LabeledCell cell = (LabeledCell)actor;
                if(cell.row == k && cell.column == l){
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Shows tappedTile as the latest move: it stops the edge taking touches, moves the highlight
     * for its slot onto it, and starts a pulse. Through checkSurroundedBoxes() it scores any boxes
     * it closes. Callers set active and the colour first, because the box checks read active.
     */
    public void selectEdge(Piece tappedTile){
        tappedTile.setTouchable(Touchable.disabled);
        for(byte i=0;i<turnHighlights.length; i++) {
            turnHighlights[i].clearActions();
            turnHighlights[i].setScale(1);
        }
        // slot must be 1 or 2. Slot 1 uses highlight 0, the hori.png image, and slot 2 uses
        // highlight 1, the vert.png image.
        turnHighlights[tappedTile.slot -1].setPosition(tappedTile.getX(), tappedTile.getY());
        turnHighlights[tappedTile.slot -1].setVisible(true);
        checkSurroundedBoxes(tappedTile);
        // The pulse stretches the thin side more. A slot 1 edge is 0.1 cell tall and grows 1.4 on
        // y; a slot 2 edge is 0.09 cell wide and grows 1.4 on x.
        if(tappedTile.slot == 1){
            pulseX = 1.1f;
            pulseY = 1.4f;
        }else if(tappedTile.slot == 2){
            pulseX = 1.4f;
            pulseY = 1.1f;
        }
        turnHighlights[tappedTile.slot -1].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(pulseX, pulseY, 0.1f), Actions.scaleTo(1, 1, 0.1f))));

    }

    /**
     * Credits whoever currentPlayer is at the moment of the call. Each caller therefore scores
     * before startTurn() moves the turn on.
     */
    public void incrementScore(){
        players[currentPlayer].score++;
        scoreLabels[currentPlayer].setText(""+players[currentPlayer].score);
    }

    /**
     * Lays out the board from designHeight, designWidth, rowCount and columnCount. For example,
     * with designHeight 720 and columnCount 5: gap = 720*0.025*2/6 = 6, and cellSize = (720 -
     * 2*18)/5 = 136.8. show() must have made players, turnLabel and helpText first, because this
     * ends by starting the first turn.
     */
    public void buildBoard(){
        gap = designHeight * 0.025f * 2 / (columnCount + 1);
        boardX = designHeight * 0.025f;
        boardY = designWidth * 0.735f;
        cellSize = (designHeight - boardX * 2) / columnCount;
        // boardX is reassigned only after cellSize has used the plain 0.025 margin. Continuing the
        // example, boardX = 18 + 68.4 - 3 = 83.4.
        boardX = designHeight * 0.025f + cellSize * 0.5f - gap / 2f;
        // This full-screen touchable image is added first, so it lies under every edge piece. Taps
        // that miss an edge still reach the board listener, which then retries the hit test around
        // the tap.
        UiBuilder.addImage(edgeGroup, assetPath +"zero.png", 0f, 0f, designHeight, designWidth, 1.0f, true, Touchable.enabled, assets);

        // hidden boxes, shown once all four sides are drawn
        for(byte i=0; i< rowCount; i++){
            for(byte j=0;j <columnCount; j++) {
                // Boxes exist only between dots, so the last row and column are skipped: 5 x 5
                // dots give 16 boxes. The box font is fontTiny for 8 rows, fontMini for 9 and
                // fontNormal otherwise.
                if(j != columnCount-1 && i != rowCount-1)
                    new LabeledCell(boxGroup, UiBuilder.loadTexture(assetPath +"rect.png", assets), Color.LIGHT_GRAY, i, j, boardX + cellSize * j + cellSize * 0.05f, boardY - cellSize * (i +1) + cellSize * 0.05f, cellSize * 0.95f, cellSize * 0.95f, 1.0f, false, Touchable.disabled, rowCount == 8 ? fontTiny : ((rowCount == 9 ? fontMini : fontNormal)));
            }
        }

        // dots plus the horizontal and vertical edges between them
        for(byte i=0; i< rowCount; i++){
            for(byte j=0;j <columnCount; j++){
                new GridCell(dotGroup, UiBuilder.loadTexture(assetPath +"cir.png", assets), Color.GRAY, i, j, boardX + cellSize * j - cellSize * 0.1f, boardY - cellSize * i - cellSize * 0.1f, cellSize * 0.3f, cellSize * 0.3f, 1.0f, true, Touchable.disabled);
                // Slot 1 pieces join dot (i, j) to (i, j+1) and exist only for j < columnCount-1.
                // Slot 2 pieces join (i, j) to (i+1, j) and exist only for i < rowCount-1.
                // findEdge() looks them up by i and j as kind and level.
                if(j < columnCount-1)
                    new Piece(edgeGroup, UiBuilder.loadTexture(assetPath +"hori.png", assets), Color.WHITE, (byte)1, i, j, boardX + cellSize * j  + cellSize * 0.05f + cellSize * 0.025f, boardY - cellSize * i, cellSize * 0.9f, cellSize * 0.1f, 1.0f, true, Touchable.enabled);
                if(i < rowCount-1)
                    new Piece(edgeGroup, UiBuilder.loadTexture(assetPath +"vert.png", assets), Color.WHITE, (byte)2, i, j, boardX + cellSize * j , boardY - cellSize * (i +1) + cellSize * 0.05f, cellSize * 0.09f, cellSize * 0.9f, 1.0f, true, Touchable.enabled);
            }
        }

        // Edges start closed; startTurn() opens them only when a human is to move.
        edgeGroup.setTouchable(Touchable.disabled);
        // Two highlight images stay hidden until selectEdge() places one. Index 0 is sized like a
        // slot 1 edge and index 1 like a slot 2 edge.
        turnHighlights = new Image[2];
        turnHighlights[0] = UiBuilder.addTintedNamedImage(boxGroup, assetPath +"hori.png", Color.YELLOW, 0, 0, cellSize * 0.9f, cellSize * 0.1f, 1.0f, false, Touchable.disabled, assets, null);
        turnHighlights[1] = UiBuilder.addTintedNamedImage(boxGroup, assetPath +"vert.png", Color.YELLOW, 0, 0, cellSize * 0.09f, cellSize * 0.9f, 1.0f, false, Touchable.disabled, assets, null);
        animateInfoText();
        addBoardListener();
        // In gameMode 0, nextInt receives 1, so player 0 (You) always starts against the computer.
        // In gameMode 1, player 0 or 1 starts at random.
        currentPlayer = random.nextInt(gameMode == 0 ? 1 : 2);
        startTurn(false);
    }

    /**
     * Relies on the owner names set in show(): "You", "Player 1" and "Player 2" are human, and "Cpu"
     * is not.
     */
    public boolean isHumanTurn(int player){
        return players[player].owner.startsWith("Player") || players[player].owner.startsWith("You");
    }

    /**
     * Scrolls helpText like a ticker. It starts at x = 6*designHeight, moves to -3*designHeight
     * over 50 s, waits 10 s, jumps back and repeats forever. Old actions are cleared first so
     * repeated calls do not stack movements.
     */
    public void animateInfoText(){
        helpText.setPosition(designHeight *6f , helpText.getY());
        helpText.clearActions();
        helpText.addAction(forever(sequence(moveTo(-designHeight * 3.0f, helpText.getY(), 50), delay(10), run(new Runnable() {
            @Override
            public void run() {
                helpText.setPosition(designHeight *6f , helpText.getY());
            }
        }))));
    }

    /**
     * Builds the end-of-match panel once; later calls do nothing while resultPanel exists, and
     * startTurn() also stops. It closes board and back-button input, updates the running totals,
     * and fills in the winner, the scores and the totals. The panel slides in from the left over
     * 0.5 s, and its button listener is attached only after the slide ends.
     */
    public void showResult(){
        if(resultPanel == null) {
            resultPanel = new Group();
            stage.addActor(resultPanel);
            resultPanel.setPosition(-designHeight * zoomFactor, 0);
            dialogOpen = true;
            if (!soundOn) {
                clearSound.play();
            }
            if (turnLabel != null) turnLabel.clearActions();
            if (turnHighlights != null) {
                for (byte i = 0; i < turnHighlights.length; i++) turnHighlights[i].remove();
            }

            edgeGroup.setTouchable(Touchable.disabled);
            backButtonGroup.setTouchable(Touchable.disabled);

            // Running totals are kept per mode: gameMode 0 is against the computer and 1 is
            // two players. A tie adds to the match count only.
            if(gameMode == 0){
                ++cpuMatchCount;
                if(players[0].score > players[1].score) ++youWinCount;
                else if(players[0].score < players[1].score) ++cpuWinCount;
            }else if(gameMode == 1){
                ++userMatchCount;
                if(players[0].score > players[1].score) ++user1WinCount;
                else if(players[0].score < players[1].score) ++user2WinCount;
            }

            final Image resultShade = UiBuilder.addImage(resultPanel, assetPath +"transparent.png", -designHeight * zoomFactor, -designWidth * zoomFactor, designHeight * zoomFactor * 2, designWidth * zoomFactor * 2, 1, false, Touchable.enabled, assets);
            UiBuilder.addImage(resultPanel, assetPath +"bg2.jpg", designHeight * 0.075f, designWidth * 0.35f, designHeight * 0.85f, designHeight * 0.7f, 1, true, Touchable.disabled, assets);

            // The heading names the owner with the higher score, or reads Round Drawn when the
            // scores are equal.
            UiBuilder.addWrappedSquareLabel(resultPanel, players[0].score == players[1].score ? "Round Drawn" : ((players[0].score > players[1].score  ? players[0].owner : players[1].owner)+"  Win  This  Round"), fontLarge, Color.WHITE, designHeight * 0.485f, designWidth * 0.75f, designHeight * 0.01f, true, Touchable.disabled, false, 2);

            UiBuilder.addWrappedSquareLabel(resultPanel, players[0].owner, fontLarge, Color.WHITE, designHeight * 0.25f , designWidth * 0.625f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, players[1].owner, fontLarge, Color.WHITE, designHeight * 0.25f , designWidth * 0.565f, designHeight * 0.1f, true, Touchable.disabled, false, 2);

            UiBuilder.addWrappedSquareLabel(resultPanel, " "+players[0].score, fontLarge, Color.WHITE, designHeight * 0.6f , designWidth * 0.625f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, " "+players[1].score, fontLarge, Color.WHITE, designHeight * 0.6f , designWidth * 0.565f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


            UiBuilder.addWrappedSquareLabel(resultPanel, "Total ", fontHeading, Color.WHITE, designHeight * 0.15f , designWidth * 0.485f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, " Win", fontHeading, Color.WHITE, designHeight * 0.41f , designWidth * 0.485f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, " Drawn", fontHeading, Color.WHITE, designHeight * 0.72f , designWidth * 0.485f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, ""+( gameMode == 0 ? cpuMatchCount : userMatchCount), fontHeading, Color.WHITE, designHeight * 0.15f , designWidth * 0.44f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            // Win shows player 0's count when player 0 scored at least as much as player 1, and
            // player 1's count otherwise. For example, after 5 matches against the computer with 2
            // won by You and 1 by Cpu, a You win shows 2. Drawn shows 5 - 2 - 1 = 2, and both
            // branches of the Drawn value give the same number.
            UiBuilder.addWrappedSquareLabel(resultPanel, ""+ (players[0].score >= players[1].score ? ( gameMode == 0 ? youWinCount: user1WinCount) : (gameMode == 0 ? cpuWinCount: user2WinCount )), fontHeading, Color.WHITE, designHeight * 0.41f , designWidth * 0.44f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
            UiBuilder.addWrappedSquareLabel(resultPanel, ""+ (players[0].score >= players[1].score ? ( gameMode == 0 ? (cpuMatchCount - youWinCount - cpuWinCount): (userMatchCount - user1WinCount - user2WinCount)) : (gameMode == 0 ? (cpuMatchCount - cpuWinCount - youWinCount): (userMatchCount - user2WinCount - user1WinCount) ))  , fontHeading, Color.WHITE, designHeight * 0.72f , designWidth * 0.44f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


            UiBuilder.addNamedImage(resultPanel, assetPath + "playbtn.png", designHeight * 0.1f, designWidth * 0.33f, designHeight * 0.3f, designHeight * 0.15f, 1.0f, true, Touchable.enabled, assets, "home");
            UiBuilder.addWrappedSquareLabel(resultPanel, "Home", fontLarge, Color.WHITE, designHeight * 0.195f , designWidth * 0.3753f, designHeight * 0.1f, true, Touchable.disabled, false, 2);

            UiBuilder.addNamedImage(resultPanel, assetPath + "playbtn.png", designHeight * 0.6f, designWidth * 0.33f, designHeight * 0.3f, designHeight * 0.15f, 1.0f, true, Touchable.enabled, assets, "retry");
            UiBuilder.addWrappedSquareLabel(resultPanel, "Again", fontLarge, Color.WHITE, designHeight * 0.695f , designWidth * 0.3753f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


            UiBuilder.addNamedImage(resultPanel, assetPath + "playbtn.png", designHeight * 0.35f, designWidth * 0.26f, designHeight * 0.3f, designHeight * 0.15f, 1.0f, true, Touchable.enabled, assets, "rate");
            UiBuilder.addWrappedSquareLabel(resultPanel, "Rate", fontLarge, Color.WHITE, designHeight * 0.445f, designWidth * 0.3053f, designHeight * 0.1f, true, Touchable.disabled, false, 2);



            resultPanel.addAction(sequence(moveTo(0,0, 0.5f, Interpolation.swingOut), run(new Runnable() {
                @Override
                public void run() {
                    resultShade.setVisible(true);
                    if (instance.game != null) {
                        instance.game.playMusic();
                    }

                    resultPanel.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor actor = resultPanel.hit(x, y, true);
                                if (actor != null && actor.getName() != null) {
                                    actor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each choice fades the stage out, drops the panel and
                                            // sets a new screen while the stage is dark, then
                                            // fades back in. Again builds a fresh GameScreen on
                                            // the same stage and asset manager. Home and Rate
                                            // return to the menu; Rate first opens the store link
                                            // when instance.game is set.
                                            if ("retry".equals(actor.getName())) {

                                                stage.addAction(sequence(fadeOut(0.3f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogOpen = false;
                                                        if (resultPanel != null) {
                                                            resultPanel.clear();
                                                            resultPanel.remove();
                                                            resultPanel = null;
                                                        }
                                                        instance.setScreen(new GameScreen(stage, assets));
                                                    }
                                                }), fadeIn(0.3f)));


                                            } else if ("home".equals(actor.getName())) {

                                                stage.addAction(sequence(fadeOut(0.3f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogOpen = false;
                                                        if (resultPanel != null) {
                                                            resultPanel.clear();
                                                            resultPanel.remove();
                                                            resultPanel = null;
                                                        }
                                                        instance.setScreen(new MenuScreen(stage, assets));
                                                    }
                                                }), fadeIn(0.3f)));


                                            } else if ("rate".equals(actor.getName())) {

                                                if (instance.game != null) {
                                                    Gdx.net.openURI(instance.game.getStoreUrl());
                                                }

                                                stage.addAction(sequence(fadeOut(0.3f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogOpen = false;
                                                        if (resultPanel != null) {
                                                            resultPanel.clear();
                                                            resultPanel.remove();
                                                            resultPanel = null;
                                                        }
                                                        instance.setScreen(new MenuScreen(stage, assets));
                                                    }
                                                }), fadeIn(0.3f)));

                                            }
                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });

                }
            })));
        }
    }

   /**
    * Reveals a box for currentPlayer. The box takes that player's colour, and its label shows
    * their short name in the other player's colour. A null cell is ignored.
    */
   public void fillBox(LabeledCell cell){
        if(cell != null) {
            cell.setVisible(true);
            cell.updateLabel(players[currentPlayer].shortName, (currentPlayer == 0 ?playerColors[1] : playerColors[0]));
            cell.setColor(playerColors[currentPlayer]);
        }
   }

   // sorts edges by how many sides of the box they start (the edge itself included) are still undrawn
   public void collectFreeEdges(){
       // Each edge is counted against the box below it (slot 1) or to its right (slot 2). t starts
       // at 1 if the edge itself is undrawn and rises once per undrawn side, so it runs from 0 to
       // 4. On a fresh board every candidate lands in freeEdges4. A box with three sides drawn
       // puts its last edge in freeEdges1.
       freeEdges4.clear();
       freeEdges3.clear();
       freeEdges2.clear();
       freeEdges1.clear();
       for(byte i=0; i < rowCount; i++){
           for(byte j=0;j < columnCount; j++) {
               Piece vert = findEdge(edgeGroup, i, j, (byte) 1);
               Piece hori = findEdge(edgeGroup, i, j, (byte) 2);
               // Slot 1 edges in the last row have no box below them, so they never become
               // candidates here. The same holds for slot 2 edges in the last column, further
               // down.
               if(vert != null && i < rowCount-1) {
                   byte t = 0;
                   if(vert.slot == 1) {
                       Piece import1 = findEdge(edgeGroup, (byte) (vert.kind + 1), vert.level, (byte) 1);
                       Piece import2 = findEdge(edgeGroup, vert.kind, vert.level, (byte) 2);
                       Piece import3 = findEdge(edgeGroup, vert.kind, (byte) (vert.level + 1), (byte) 2);
                       if (!vert.active) t = 1;
                       if(import1 != null && !import1.active) ++t;
                       if(import2 != null && !import2.active) ++t;
                       if(import3 != null && !import3.active) ++t;
                       if (t == 4) freeEdges4.add(vert);
                       else if (t == 3) freeEdges3.add(vert);
                       else if (t == 2) freeEdges2.add(vert);
                       else if (t == 1) freeEdges1.add(vert);
                       else if (t == 0) freeEdges0.add(vert);
                   }
               }
               if(hori != null && j < columnCount -1) {
                   byte t = 0;
                   if(hori.slot == 2) {
                       // A slot 1 piece exists at (i, j) whenever j < columnCount-1. So vert was
                       // found at the same (i, j) as hori, and its kind and level give hori's
                       // cell.
                       Piece import1 = findEdge(edgeGroup, vert.kind, (byte) (vert.level + 1), (byte) 2);
                       Piece import2 = findEdge(edgeGroup, vert.kind, vert.level, (byte) 1);
                       Piece import3 = findEdge(edgeGroup, (byte) (vert.kind + 1), vert.level, (byte) 1);
                       if (!hori.active) t = 1;
                       if(import1 != null && !import1.active) ++t;
                       if(import2 != null && !import2.active) ++t;
                       if(import3 != null && !import3.active) ++t;
                       if (t == 4) freeEdges4.add(hori);
                       else if (t == 3) freeEdges3.add(hori);
                       else if (t == 2) freeEdges2.add(hori);
                       else if (t == 1) freeEdges1.add(hori);
                       else if (t == 0) freeEdges0.add(hori);
                   }
               }
           }
       }

    }

    /**
     * Pause and resume only toggle paused. While it is set, render() stops running actions but
     * keeps drawing.
     */
    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Builds the HUD, the board and the back button, then takes input. players, scoreLabels,
     * turnLabel and helpText must exist before buildBoard(), because its startTurn() reads them.
     * The owner names set here decide isHumanTurn().
     */
    @Override
    public void show() {

        if (instance.game != null) instance.game.setState(false, true);
        UiBuilder.addNamedImage(this.backgroundGroup, assetPath +"bg2.jpg",  0.0f, 0.0f, designHeight, designWidth, 1.0f, true, Touchable.disabled, assets, null);

        players = new PlayerTag[2];
        scoreLabels = new Label[2];

        // Player 0 is You against the computer or Player 1 in two-player mode. Player 1 is Cpu or
        // Player 2.
        players[0] = new PlayerTag(hudGroup, UiBuilder.loadTexture(assetPath +"rect.png", assets), gameMode == 0 ? "You": "Player 1", designHeight * 0.05f, designWidth * 0.154f, designHeight * 0.90f, designHeight * 0.1f, 1.0f, true, Touchable.disabled);
        players[0].setColor(playerColors[0]);

        players[1] = new PlayerTag(hudGroup, UiBuilder.loadTexture(assetPath +"rect.png", assets), gameMode == 0 ? "Cpu": "Player 2", designHeight * 0.05f, designWidth * 0.829f, designHeight * 0.9f, designHeight * 0.1f, 1.0f, true, Touchable.disabled);
        players[1].setColor(playerColors[1]);

        UiBuilder.addWrappedSquareLabel(hudGroup, players[0].owner, fontHeading, Color.WHITE, designHeight * 0.130f , designWidth * 0.17f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
        scoreLabels[0] = UiBuilder.addWrappedSquareLabel(hudGroup, ""+players[0].score, fontHeading, Color.WHITE, designHeight * 0.7f , designWidth * 0.17f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


        UiBuilder.addWrappedSquareLabel(hudGroup, players[1].owner, fontHeading, Color.WHITE, designHeight * 0.770f, designWidth * 0.845f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
        scoreLabels[1] = UiBuilder.addWrappedSquareLabel(hudGroup, ""+players[1].score, fontHeading, Color.WHITE, designHeight * 0.2f , designWidth * 0.845f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


        turnLabel = UiBuilder.addWrappedSquareLabel(hudGroup, "", fontHeading, Color.WHITE, designHeight * 0.05f , designWidth * 0.4f, designHeight * 0.1f, true, Touchable.disabled, false, 2);
        helpText = UiBuilder.addWrappedSquareLabel(hudGroup, "The goal of Dots and Boxes game is to make the square." +
                "At each round, a player chooses where to draw a line between two adjacent points. The player scores a point when he closes a square. Player with more number of squares will be the winner.", fontHeading, Color.WHITE, designHeight * 0.475f , designWidth * 0.92f, designHeight * 0.1f, true, Touchable.disabled, false, 2);


        buildBoard();

        // The back button opens the same menu as the back key. It sets dialogOpen and closes its
        // own group until the menu's Not button reopens it.
        final Image backButtonBg = UiBuilder.addNamedImageAlt(backButtonGroup, assetPath +"playbtn.png", designHeight * 0.01f, designWidth * 0.94f, designHeight * 0.175f, designHeight * 0.1f, 1.0f, true, Touchable.enabled, "back", assets);
        Container cont = UiBuilder.addNamedWrappedLabelContainer(backButtonGroup, "Back", fontNormal, Color.WHITE, backButtonBg.getX() + backButtonBg.getWidth()*0.35f, backButtonBg.getY() + backButtonBg.getHeight()*0.52f, designHeight * 0.05f,  true, Touchable.disabled, false, 2, "");
        backButtonBg.setUserObject(cont);
        backButtonGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor target = backButtonGroup.hit(x, y, true);
                    if (target != null && target.getName() != null) {
                        dialogOpen = true;
                        backButtonGroup.setTouchable(Touchable.disabled);
                        if (!soundOn) tapSound.play();
                        final Container container = (Container) target.getUserObject();
                        if(container != null) container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                        target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if ("back".equalsIgnoreCase(target.getName())) {
                                    showMenu();
                                }
                            }
                        })));
                    }
                }
                return false;
            }
        });


        // Because this comes before stage, keyDown sees keys first, and it returns false so the
        // stage still gets them. Catching the back key stops Android's default back action and
        // sends the key to keyDown instead.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Updates the viewport, then pins the camera centre to (360, 640) whatever the window size.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    /**
     * Clears each group and detaches it from its stage. menuPanel and backButtonGroup are also set
     * to null.
     */
    public void dispose(){
            if(hudGroup != null) {
                hudGroup.clear();
                hudGroup.remove();
            }
            if (edgeGroup != null) {
                edgeGroup.clear();
                edgeGroup.remove();
            }

            if (dotGroup != null) {
                dotGroup.clear();
                dotGroup.remove();
            }
            if (boxGroup != null) {
                boxGroup.clear();
                boxGroup.remove();
            }

            if (resultPanel != null) {
                resultPanel.clear();
                resultPanel.remove();
            }

            if (backgroundGroup != null) {
                backgroundGroup.clear();
                backgroundGroup.remove();
            }

            if (menuPanel != null) {
                menuPanel.clear();
                menuPanel.remove();
                menuPanel = null;
            }
            if (backButtonGroup != null) {
                backButtonGroup.clear();
                backButtonGroup.remove();
                backButtonGroup = null;
            }

    }

    /**
     * Clears to black, then advances both stages unless paused. uiStage is drawn first, so its
     * background stays under the board.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            uiStage.act();
            stage.act();
        }
        uiStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // back key or escape
        if((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) && !dialogOpen) {
            // dialogOpen is set before showMenu(), so further presses are ignored until the menu
            // closes. Returning false lets the stage see the key too.
            dialogOpen = true;
            showMenu();
        }
        return false;
    }

}
