/*
 * Shows a loading screen: a background, a progress bar and a percentage label, while an
 * AssetManager works through queued textures. show() loads the loading screen's own images
 * synchronously, builds the widgets and then queues the rest. Each render advances the loading
 * unless paused, then updates the bar and the percentage. The first frame that reports full
 * progress starts a fade that swaps to the menu screen. The overlay lives on the shared
 * GameScreen.uiStage, while the other widgets live on the stage passed in. dispose() removes both
 * groups.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;
import app.ui.FillBar;
import app.ui.UiBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

public class LoadingScreen extends InputAdapter implements Screen {

	private AssetManager assets;
	private Stage stage;
	private Group rootGroup, overlayGroup;
	private InputMultiplexer inputRouter;
	private FillBar progressBar;
	public Label percentLabel;
	float progress;
	boolean paused;
	private boolean finished;

	public static String[] preloadFiles = { "transparent.png", "playbtn.png",
			"zero.png", "rect.png", "cir.png", "hori.png", "vert.png",
			"rect.png", };

	/**
	 * The stage is placed ahead of this adapter in the multiplexer, so UI actors get first chance
	 * at each event.
	 */
	public LoadingScreen(AssetManager assets, Stage stage) {
		this.stage = stage;
		this.assets = assets;
		rootGroup = new Group();
		this.stage.addActor(rootGroup);
		inputRouter = new InputMultiplexer();
		inputRouter.addProcessor(this.stage);
		inputRouter.addProcessor(this);

		overlayGroup = new Group();
		GameScreen.uiStage.addActor(overlayGroup);
	}

	/**
	 * The directory is prefixed to each name exactly as given, so it must end with a path
	 * separator.
	 */
	public static void queueTextures(String dir, String[] fileNames,
			AssetManager assets) {
		for (int i = 0; i < fileNames.length; i++) {
			assets.load(dir + fileNames[i], Texture.class);
		}

	}

	/**
	 * Blocks until every queued asset has loaded before the groups are torn down, so nothing is
	 * still pending when the next screen takes over.
	 */
	@Override
	public void hide() {
		assets.finishLoading();
		dispose();
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void show() {
		this.stage.addAction(Actions.moveTo(0, 0));
		Gdx.input.setInputProcessor(inputRouter);
		Gdx.input.setCatchBackKey(true);

		// These three textures are needed to draw this screen itself, so they are loaded
		// synchronously before any widget uses them.
		assets.load(GameScreen.assetPath + "bg2.jpg", Texture.class);
		assets.load(GameScreen.assetPath + "poutside.png", Texture.class);
		assets.load(GameScreen.assetPath + "pinside.png", Texture.class);
		assets.finishLoading();
		assets.update();

		UiBuilder.addImage(overlayGroup, GameScreen.assetPath + "bg2.jpg", 0, 0,
				GameScreen.designHeight, GameScreen.designWidth, 1, true,
				Touchable.disabled, assets);
		UiBuilder.addImageScaled(rootGroup, GameScreen.assetPath + "pinside.png",
				GameScreen.designHeight * 0.155f, GameScreen.designWidth * 0.55f,
				GameScreen.designHeight * 0.69f, GameScreen.designHeight * 0.07f,
				1, 1, true, Touchable.disabled, assets);
		progressBar = new FillBar(rootGroup,
				UiBuilder.loadTexture(GameScreen.assetPath + "poutside.png", assets),
				GameScreen.designHeight * 0.16f, GameScreen.designWidth * 0.552f,
				GameScreen.designHeight * 0.68f, GameScreen.designHeight * 0.063f);

		percentLabel = UiBuilder.addLabel(rootGroup, "0 %",
				GameScreen.fontLarge, Color.WHITE, GameScreen.designHeight
						* (0.425f), GameScreen.designWidth * 0.46f,
				GameScreen.designHeight * 0.2f, GameScreen.designHeight * (0.2f),
				true, Touchable.disabled, false, 2);

		// The remaining files are queued only now, so the progress shown covers just these files.
		queueTextures(GameScreen.assetPath, preloadFiles, assets);

	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		// After every viewport update, the camera is pinned to the fixed point (360, 640).
		stage.getCamera().position.x = 360.0f;
		stage.getCamera().position.y = 640.0f;

		stage.getCamera().update();
	}

	public void dispose() {
		if (rootGroup != null) {
			rootGroup.clear();
			rootGroup.remove();
		}
		if (overlayGroup != null) {
			overlayGroup.clear();
			overlayGroup.remove();
		}
	}

	@Override
	public void render(float dt) {

		Gdx.gl.glClearColor(0, 0, 0, 1f);
		// clear the color buffer
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While paused, actions and loading do not advance, but the last frame is still drawn.
		if (!paused) {
			GameScreen.uiStage.act();
			stage.act();
			assets.update();

		}

		GameScreen.uiStage.draw();

		stage.draw();
		progress = assets.getProgress();
		if (percentLabel != null) {

			// The progress fraction is truncated to a whole percent. For example, 0.427 becomes
			// "42 % ".
			percentLabel.setText((int) (assets.getProgress() * 100) + " % ");

			if (progressBar != null) {
				// The bar's x is set to progress times its width. For example, half done with a
				// 200-wide bar gives x 100.
				progressBar.moveTo(progress * (progressBar.getWidth()),
						progressBar.getY());
			}
		}
		// The finished flag makes sure the fade and screen switch are queued only once, even
		// though progress stays at 1 on later frames.
		if (assets.getProgress() == 1 && !finished) {
			finished = true;

			// The stage fades out over 0.35 s, then the loading widgets are cleared and the menu
			// screen is set on the same stage and assets, then the stage fades back in.
			stage.addAction(Actions.sequence(Actions.fadeOut((0.35f)),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							rootGroup.clear();
							GameScreen.instance
									.setScreen(new MenuScreen(stage,
											assets));
						}
					}), Actions.fadeIn((0.35f))));

		}

	}

	@Override
	public boolean keyDown(int keycode) {
		// Returning false leaves key events, including the caught back key, unconsumed.
		return false;
	}

}
