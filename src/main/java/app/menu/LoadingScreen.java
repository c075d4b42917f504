package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.GameScreen;
import app.ui.FillBar;
import app.ui.UiBuilder;
import x0.i_2;
import x0.l_2;
import x0.m_2;
import x0.r_2;
import y0.d_2;

public class LoadingScreen extends l_2 implements r_2 {

	private d_2 assets;
	private Stage stage;
	private Group rootGroup, overlayGroup;
	private m_2 inputRouter;
	private FillBar progressBar;
	public Label percentLabel;
	float progress;
	boolean paused;
	private boolean finished;

	public static String[] preloadFiles = { "transparent.png", "playbtn.png",
			"zero.png", "rect.png", "cir.png", "hori.png", "vert.png",
			"rect.png", };

	public LoadingScreen(d_2 assets, Stage stage) {
		this.stage = stage;
		this.assets = assets;
		rootGroup = new Group();
		this.stage.addActor(rootGroup);
		inputRouter = new m_2();
		inputRouter.a(this.stage);
		inputRouter.a(this);

		overlayGroup = new Group();
		// The background goes on the shared UI stage, which is drawn before this screen's stage in
		// the render method.
		GameScreen.uiStage.addActor(overlayGroup);
	}

	public static void queueTextures(String dir, String[] fileNames,
			d_2 assets) {
		for (int i = 0; i < fileNames.length; i++) {
			assets.V(dir + fileNames[i], f1.l_2.class);
		}

	}

	@Override
	public void E() {
		assets.E();
		dispose();
	}

	@Override
	public void a() {
		paused = false;
	}

	@Override
	public void b() {
		paused = true;
	}

	@Override
	public void c() {
		this.stage.addAction(Actions.moveTo(0, 0));
		i_2.d.i(inputRouter);
		i_2.d.c(true);

		// These three textures are loaded synchronously so the bar and background can be built at
		// once. The remaining files are queued afterwards and drive the visible progress.
		assets.V(GameScreen.assetPath + "bg2.jpg", f1.l_2.class);
		assets.V(GameScreen.assetPath + "poutside.png", f1.l_2.class);
		assets.V(GameScreen.assetPath + "pinside.png", f1.l_2.class);
		assets.E();
		assets.d0();

		UiBuilder.addImage(overlayGroup, GameScreen.assetPath + "bg2.jpg", 0, 0,
				GameScreen.designWidth, GameScreen.designHeight, 1, true,
				Touchable.disabled, assets);
		UiBuilder.addImageScaled(rootGroup, GameScreen.assetPath + "pinside.png",
				GameScreen.designWidth * 0.155f, GameScreen.designHeight * 0.55f,
				GameScreen.designWidth * 0.69f, GameScreen.designWidth * 0.07f,
				1, 1, true, Touchable.disabled, assets);
		progressBar = new FillBar(rootGroup,
				UiBuilder.loadTexture(GameScreen.assetPath + "poutside.png", assets),
				GameScreen.designWidth * 0.16f, GameScreen.designHeight * 0.552f,
				GameScreen.designWidth * 0.68f, GameScreen.designWidth * 0.063f);

		percentLabel = UiBuilder.addLabel(rootGroup, "0 %",
				GameScreen.fontLarge, Color.WHITE, GameScreen.designWidth
						* (0.425f), GameScreen.designHeight * 0.46f,
				GameScreen.designWidth * 0.2f, GameScreen.designWidth * (0.2f),
				true, Touchable.disabled, false, 2);

		// rect.png is listed twice in preloadFiles; the loader receives it twice.
		queueTextures(GameScreen.assetPath, preloadFiles, assets);

	}

	@Override
	public void d(int width, int height) {
		stage.getViewport().p(width, height);
		// The camera is pinned to the centre of a 720 by 1280 view, whatever size is passed in.
		stage.getCamera().a.c = 360.0f;
		stage.getCamera().a.d = 640.0f;

		stage.getCamera().c();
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
	public void i(float dt) {

		i_2.g.d(0, 0, 0, 1f);
		// clear the color buffer
		i_2.g.b0(16384);

		if (!paused) {
			GameScreen.uiStage.act();
			stage.act();
			assets.d0();

		}

		GameScreen.uiStage.draw();

		stage.draw();
		// The bar slides right in proportion to progress, so at 0.5 a bar 100 wide moves to x =
		// 50.
		progress = assets.O();
		if (percentLabel != null) {

			percentLabel.setText((int) (assets.O() * 100) + " % ");

			if (progressBar != null) {
				progressBar.moveTo(progress * (progressBar.getWidth()),
						progressBar.getY());
			}
		}
		// The finished flag makes the transition run once, though progress stays at 1 on later
		// frames.
		if (assets.O() == 1 && !finished) {
			finished = true;

			stage.addAction(Actions.sequence(Actions.fadeOut((0.35f)),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							// The group is cleared before the screen change because the next
							// screen reuses the same stage.
							rootGroup.clear();
							GameScreen.instance
									.c(new MenuScreen(stage,
											assets));
						}
					}), Actions.fadeIn((0.35f))));

		}

	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

}
