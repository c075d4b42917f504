/*
 * Builds a scene2d main menu on the shared stage: title labels, two mode buttons, and sound, exit,
 * board-size and color toggles, plus two tinted preview squares. Each button image carries its
 * caption container as its user object, so a touch can pulse both. One touch listener on the menu
 * group picks its action by the hit actor's name, and the name also stores each toggle's current
 * state. Shared static settings (gameMode, rowCount, columnCount, colorIndex, playerColors,
 * soundOn) are written here. The busy flag and group touchability lock input while an animation or
 * the exit dialog runs, and back/escape keys, seen by keyDown ahead of the stage, open the same
 * exit dialog.
 */
package app.menu;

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
import app.ui.UiBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static app.game.GameScreen.*;

public class MenuScreen extends InputAdapter implements Screen {
    public Stage stage;
    public AssetManager assets;
    /**
     * exitGroup is non-null only while the exit dialog exists; showExitDialog checks this so it
     * never builds a second dialog, and closing the dialog nulls it again.
     */
    Group exitGroup, menuGroup;
    /**
     * paused stops render from acting the stages, though they are still drawn. busy is set while a
     * tap animation or the exit dialog is in progress, and it makes keyDown ignore back and
     * escape.
     */
    boolean paused, busy;
    /**
     * Two swatches tinted with the current player colors. They are filled in show() and recolored
     * each time the color button cycles.
     */
    private Image[] boardPreviews;
    /**
     * Attached to uiStage rather than stage, so render draws it before and therefore beneath the
     * menu.
     */
    private Group backgroundGroup;

    /**
     * The groups are attached to their stages here, but their children are only added in show().
     */
    public MenuScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        menuGroup = new Group();
        this.stage.addActor(menuGroup);
        boardPreviews = new Image[2];
        backgroundGroup = new Group();
        uiStage.addActor(backgroundGroup);
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void show() {
        // Any running game gets setState(false, true) when the menu appears, the same call each
        // menu tap makes.
        if (instance.game != null) {
            instance.game.setState(false, true);
        }
        UiBuilder.addImageScaled(backgroundGroup,
                assetPath + "bg2.jpg",
                0, 0,
                designHeight, designWidth,
                1, 1, true, Touchable.disabled, assets);

        Container c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                " Dots  &  Boxes ",
                fontHuge, Color.WHITE,
                designHeight * .465f, designWidth * .92f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                " Board Game ",
                fontNormal, Color.WHITE,
                designHeight * .7f, designWidth * .843f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        String[] playerNames = new String[]{"Single Player", "Double Player"};
        // Two mode buttons, each placed designHeight*.3f lower than the previous one. Their
        // lowercased names, "single player" and "double player", are what the touch handler
        // matches with endsWith("player") and startsWith.
        for (byte i = 0; i < 2; i++) {
            Image image = UiBuilder.addNamedImageAlt(menuGroup,
                    assetPath + "playbtn.png",
                    designHeight * .2f, designWidth * .59f - i * (designHeight * .3f),
                    designHeight * .6f, designHeight * .25f,
                    1, true, Touchable.enabled, playerNames[i].toLowerCase(), assets);
            // The caption container is stored as the image's user object, and the touch handler
            // casts it back to Container to pulse it and recolor or retext its label.
            image.setUserObject(UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                    playerNames[i],
                    fontBig, Color.WHITE,
                    image.getX() + image.getWidth() * .46f,
                    image.getY() + image.getHeight() * .6f,
                    designHeight * .05f, true, Touchable.disabled, false, 2, ""));
        }
        Image imageSound, imageExit, imageBoardSize, imageColor;

        // The name encodes state: "soff" when soundOn is true, "son" otherwise. Each tap swaps the
        // name and flips soundOn.
        imageSound = UiBuilder.addNamedImageAlt(menuGroup,
                assetPath + "playbtn.png",
                designHeight * .175f, designWidth * .59f - designHeight * .25f * 3,
                designHeight * .3f, designHeight * .15f,
                1, true, Touchable.enabled, soundOn ? "soff" : "son", assets);
        c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                "Sound",
                fontLarge, Color.WHITE,
                imageSound.getX() + imageSound.getWidth() * .39f,
                imageSound.getY() + imageSound.getHeight() * .6f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        imageSound.setUserObject(c);
        // Graying here matches the look the "son" branch gives when soundOn becomes true, so the
        // button looks the same before and after a toggle.
        if (soundOn) {
            imageSound.setColor(Color.DARK_GRAY);
            c.getActor().setColor(Color.DARK_GRAY);
        }

        imageExit = UiBuilder.addNamedImageAlt(menuGroup,
                assetPath + "playbtn.png",
                designHeight * .525f, designWidth * .59f - designHeight * .25f * 3,
                designHeight * .3f, designHeight * .15f,
                1, true, Touchable.enabled, "exit", assets);
        c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                "Exit", fontLarge, Color.WHITE,
                imageExit.getX() + imageExit.getWidth() * .39f,
                imageExit.getY() + imageExit.getHeight() * .6f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        imageExit.setUserObject(c);

        // Named with rowCount as text, for example "7". The handler recognizes only "7", "8" and
        // "9", cycling 7 to 8 to 9 to 7.
        imageBoardSize = UiBuilder.addNamedImageAlt(menuGroup,
                assetPath + "playbtn.png",
                designHeight * .175f, designWidth * .59f - designHeight * .235f * 2,
                designHeight * .3f, designHeight * .15f,
                1, true, Touchable.enabled, "" + rowCount, assets);

        c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                rowCount + " x " + rowCount,
                fontLarge, Color.WHITE,
                imageBoardSize.getX() + imageBoardSize.getWidth() * .39f,
                imageBoardSize.getY() + imageBoardSize.getHeight() * .6f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        imageBoardSize.setUserObject(c);


        // Named "color" plus colorIndex. Taps cycle the index 0 to 1 to 2 to 0.
        imageColor = UiBuilder.addNamedImageAlt(menuGroup,
                assetPath + "playbtn.png",
                designHeight * .525f, designWidth * .59f - designHeight * .235f * 2,
                designHeight * .3f, designHeight * .15f,
                1, true, Touchable.enabled, "color" + colorIndex, assets);
        c = UiBuilder.addNamedWrappedLabelContainer(menuGroup,
                "Color",
                fontLarge, Color.WHITE,
                imageColor.getX() + imageColor.getWidth() * .39f,
                imageColor.getY() + imageColor.getHeight() * .6f,
                designHeight * .05f, true, Touchable.disabled, false, 2, "");
        imageColor.setUserObject(c);

        // Both swatches share one y and sit side by side, tinted with the current playerColors
        // pair.
        boardPreviews[0] = UiBuilder.addTintedImage(menuGroup,
                assetPath + "rect.png", playerColors[0],
                designHeight * .6f, designWidth * .59f - designHeight * .25f * 2,
                designHeight * .07f, designHeight * .07f,
                1, true, Touchable.disabled, assets);
        boardPreviews[1] = UiBuilder.addTintedImage(menuGroup,
                assetPath + "rect.png", playerColors[1],
                designHeight * .675f, designWidth * .59f - designHeight * .25f * 2,
                designHeight * .07f, designHeight * .07f,
                1, true, Touchable.disabled, assets);
        // A single listener on the whole group; x and y arrive in the group's local coordinates,
        // which is what menuGroup.hit expects.
        this.menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer counts, so a second finger cannot trigger a button.
                if (pointer != 0) return false;
                final Actor hit = menuGroup.hit(x, y, true);
                // hit with touchable=true skips the disabled labels and images, and unnamed actors
                // are ignored, so only the named button images act.
                if (hit == null) return false;
                if (hit.getName() == null) return false;
                System.out.println(" touch down common group actor " + hit.getName());
                // Input stays locked until the pulse's runnable finishes. Every toggle branch
                // clears busy and re-enables the group. The mode branches leave it locked while
                // the screen changes, and the exit branch leaves it locked for the dialog.
                busy = true;
                menuGroup.setTouchable(Touchable.disabled);
                // The tap sound plays only when soundOn is false.
                if (!soundOn) {
                    tapSound.play();
                }
                if (instance.game != null) {
                    instance.game.setState(false, true);
                }
                // Every named actor in this group is expected to hold a Container or null as its
                // user object.
                final Container container = (Container) hit.getUserObject();
                if (container != null) {
                    container.addAction(sequence(scaleTo(.95f, .95f, .1f), scaleTo(1f, 1f, .1f)));
                }
                // The image shrinks to 95% over 0.1s and returns over 0.1s, and only then does the
                // chosen branch run, so each setting changes about 0.2s after the touch.
                hit.addAction(sequence(scaleTo(.95f, .95f, .1f), scaleTo(1f, 1f, .1f), run(new Runnable() {
                    @Override
                    public void run() {
                        if (hit.getName().endsWith("player")) {
                            if (hit.getName().startsWith("single")) {
                                gameMode = 0;
                            } else if (hit.getName().startsWith("double")) {
                                gameMode = 1;
                            }
                            // The stage fades out over 0.5s, the screen is replaced by a new
                            // GameScreen sharing this stage and asset manager, and the stage then
                            // fades back in over 0.5s.
                            stage.addAction(sequence(fadeOut(.5f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            instance.setScreen(new GameScreen(stage, assets));
                                        }
                                    }), fadeIn(.5f)));
                        } else if ("soff".equals(hit.getName())) {
                            // The name is swapped so the next tap takes the opposite branch.
                            hit.setName("son");
                            soundOn = false;
                            hit.setColor(Color.WHITE);
                            ((Label) container.getActor()).setColor(Color.WHITE);
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);

                        } else if ("son".equals(hit.getName())) {
                            hit.setName("soff");
                            soundOn = true;
                            hit.setColor(Color.DARK_GRAY);
                            ((Label) container.getActor()).setColor(Color.DARK_GRAY);
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);

                        } else if ("rate".equalsIgnoreCase(hit.getName())) {
                            Gdx.net.openURI(instance.game.getStoreUrl());
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);
                        } else if ("exit".equalsIgnoreCase(hit.getName())) {
                            showExitDialog();
                        } else if ("7".equals(hit.getName())) {
                            columnCount = 8;
                            rowCount = 8;
                            hit.setName("8");
                            ((Label) container.getActor()).setText("8 x 8");
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);
                        } else if ("8".equals(hit.getName())) {
                            columnCount = 9;
                            rowCount = 9;
                            hit.setName("9");
                            ((Label) container.getActor()).setText("9 x 9");
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);
                        } else if ("9".equals(hit.getName())) {
                            columnCount = 7;
                            rowCount = 7;
                            hit.setName("7");
                            ((Label) container.getActor()).setText("7 x 7");
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);
                        } else if (hit.getName().startsWith("color")) {
                            if ("color0".equals(hit.getName())) {
                                colorIndex = 1;
                            } else if ("color1".equals(hit.getName())) {
                                colorIndex = 2;
                            } else if ("color2".equals(hit.getName())) {
                                colorIndex = 0;
                            }
                            // Renaming keeps the name in step with colorIndex for the next tap.
                            hit.setName("color" + colorIndex);
                            playerColors[0] = palette[colorIndex * 2];
                            playerColors[1] = palette[colorIndex * 2 + 1];
                            boardPreviews[0].setColor(playerColors[0]);
                            boardPreviews[1].setColor(playerColors[1]);
                            busy = false;
                            menuGroup.setTouchable(Touchable.enabled);
                        }
                    }
                })));
                // Returning false means this listener gets no touchUp or drag for the touch; all
                // work starts here.
                return false;
            }
        });
        // This screen comes first in the multiplexer, so keyDown sees keys before the stage. Since
        // keyDown returns false, the stage still receives them.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Catching the back key stops Android's back button from closing the app directly, so
        // keyDown can show the exit dialog instead.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Builds the exit dialog only when none exists. It locks the menu, slides the dialog in from
     * the left over 0.51s with swingOut, and enables the dialog's buttons only once the slide
     * ends.
     */
    void showExitDialog() {
        if (exitGroup == null) {
            busy = true;
            exitGroup = new Group();
            stage.addActor(exitGroup);
            menuGroup.setTouchable(Touchable.disabled);
            exitGroup.setTouchable(Touchable.disabled);
            // The dialog starts shifted left by designHeight*zoomFactor, the same offset it
            // returns to when dismissed.
            exitGroup.setPosition(-designHeight * zoomFactor, 0);
            // Overlay spanning twice the scaled design size from a negative origin. It is made
            // visible when the slide-in ends and hidden as soon as any choice is made.
            final Image background = UiBuilder.addNamedImageAlt(exitGroup, assetPath + "transparent.png",
                    -designHeight * zoomFactor,
                    -designWidth * zoomFactor, designHeight * 2 * zoomFactor,
                    designWidth * 2 * zoomFactor, 1, false, Touchable.disabled,
                    null, assets);
            UiBuilder.addTintedNamedImageScaled(exitGroup, assetPath + "bg2.jpg", Color.WHITE,
                    designHeight * .08f, designWidth * .45f, designHeight * .84f,
                    designHeight * .4f, 1, true, Touchable.disabled, null, assets);
            UiBuilder.addSquareLabel(exitGroup, " Do You Want To Exit ? ",
                    fontLarge, Color.WHITE, designHeight * .47f, designWidth * .64f,
                    designHeight * .05f, 1, true, Touchable.disabled);
            // Lowercased, these give the names "yes", "rate" and "not" that the dialog handler
            // compares. Each button is offset by designHeight*.275f from the previous one.
            String[] buttonNames = new String[]{"Yes", "Rate", "Not"};
            for (byte i = 0; i < buttonNames.length; i++) {
                Image image = UiBuilder.addNamedImageAlt(exitGroup,
                        assetPath + "playbtn.png",
                        designHeight * .1f + i * (designHeight * .275f), designWidth * .46f,
                        designHeight * .25f, designHeight * .135f,
                        1, true, Touchable.enabled, buttonNames[i].toLowerCase(), assets);
                Container c = UiBuilder.addNamedWrappedLabelContainer(exitGroup,
                        buttonNames[i],
                        fontBody, Color.WHITE,
                        image.getX() + image.getWidth() * .38f,
                        image.getY() + image.getHeight() * .54f,
                        designHeight * .05f, true, Touchable.disabled, false, 2, "");
                image.setUserObject(c);
            }
            exitGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer != 0) return false;
                    final Actor hit = exitGroup.hit(x, y, true);
                    if (hit == null) return false;
                    if (hit.getName() == null) return false;
                    // Only the dialog is disabled here; menuGroup stays disabled from when the
                    // dialog opened.
                    exitGroup.setTouchable(Touchable.disabled);
                    if (!soundOn) {
                        tapSound.play();
                    }
                    final Container c = (Container) hit.getUserObject();
                    if (c != null) {
                        c.addAction(sequence(scaleTo(.95f, .95f, .1f), scaleTo(1f, 1f, .1f)));
                    }
                    hit.addAction(sequence(scaleTo(.95f, .95f, .1f), scaleTo(1f, 1f, .1f), run(new Runnable() {
                        @Override
                        public void run() {
                            background.setVisible(false);
                            // "yes" fades both stages to alpha 0 over 0.25s and exits the app
                            // after the stage's fade completes.
                            if ("yes".equalsIgnoreCase(hit.getName())) {
                                uiStage.addAction(sequence(alpha(0, .25f)));
                                stage.addAction(sequence(alpha(0, .25f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        busy = false;
                                        Gdx.app.exit();
                                    }
                                })));
                            } else {
                                // "rate" opens the store page when a game exists and then closes
                                // the dialog exactly like "not".
                                if ("rate".equals(hit.getName())) {
                                    if (instance.game != null) {
                                        Gdx.net.openURI(instance.game.getStoreUrl());
                                    }
                                }
                                // The dialog slides back left, then is cleared, removed and
                                // nulled, so the next call builds a fresh one. The menu gets
                                // childrenOnly, which lets its buttons receive touches again.
                                exitGroup.addAction(sequence(moveTo(-designHeight * zoomFactor, 0, .51f,
                                        Interpolation.swingOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (exitGroup != null) {
                                            exitGroup.clear();
                                            exitGroup.remove();
                                            exitGroup = null;
                                        }
                                        menuGroup.setTouchable(Touchable.childrenOnly);
                                        busy = false;
                                    }
                                })));
                            }
                        }
                    })));
                    return false;
                }
            });
            // The slide-in; the runnable shows the overlay and enables touches only after the
            // movement ends.
            exitGroup.addAction(
                    sequence(moveTo(0, 0, .51f, Interpolation.swingOut), run(new Runnable() {
                        @Override
                        public void run() {
                            background.setVisible(true);
                            exitGroup.setTouchable(Touchable.childrenOnly);
                        }
                    })));
        }
    }

    /**
     * Each group is removed only if it exists, so calling this before show() or after the exit dialog
     * closed is harmless.
     */
    public void dispose() {
        if (this.menuGroup != null) {
            // clear drops the group's children, actions and listeners before it is detached, so
            // pending pulses or fades on it no longer run.
            this.menuGroup.clear();
            this.menuGroup.remove();
        }
        if (this.exitGroup != null) {
            this.exitGroup.clear();
            this.exitGroup.remove();
        }
        if (this.backgroundGroup != null) {
            this.backgroundGroup.clear();
            this.backgroundGroup.remove();
        }
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        // The camera is centered on a fixed point after every viewport update, regardless of the
        // new window size.
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    @Override
    public void render(float deltaTime) {
        // The screen is cleared to opaque black each frame.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused, neither stage advances its actions, but both are still drawn, so the last
        // frame stays on screen.
        if (!this.paused) {
            uiStage.act();
            this.stage.act();
        }
        // uiStage is drawn first, so its background lies under everything on stage.
        uiStage.draw();
        this.stage.draw();
    }

    @Override
    public void hide() {
        // The dismiss hook runs first; then busy is cleared and every group is torn down via
        // dispose().
        onDismiss();
        busy = false;
        dispose();
    }

    /**
     * Empty hook, called from hide() before the groups are removed.
     */
    public void onDismiss() {

    }

    @Override
    public boolean keyDown(int keyCode) {
        // back (4) or escape (111)
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            // Presses are ignored while busy, so a back press during a tap animation or while the
            // dialog is open does nothing more.
            if (busy) return false;
            busy = true;
            System.out.println(" back has been pressed ");
            showExitDialog();
        }
        // Returning false lets the stage and other processors still see the key.
        return false;
    }

}
