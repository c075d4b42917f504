/*
 * A scene2d image that records its grid row, column and tint and carries a text label drawn over
 * it. The label is created in the same group as the image, and this class keeps the label's
 * visibility in step with its own.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ui.UiBuilder;
import com.badlogic.gdx.graphics.Texture;

public class LabeledCell extends Image {
	public int row, column;
	public Color color;
	public Label label;

	public LabeledCell(Group group, Texture texture, Color color, int row,
			int col, float x, float y, float width, float height, float scale,
			boolean visible, Touchable touchability, BitmapFont font) {

		super(texture);

		this.setPosition(x, y);
		this.setSize(width, height);
		this.setScale(scale);
		setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.setTouchable(touchability);

		this.row = row;
		this.column = col;
		this.color = color;

		group.addActor(this);

		this.setColor(color);
		// The label is 0.25 of the cell's width and height. Its left edge is at 0.375 of the
		// width, so it sits centred horizontally, and it occupies the top quarter of the cell. For
		// example, a cell at x 0 that is 100 wide gets a label spanning 37.5 to 62.5.
		label = UiBuilder.addLabel(group, "hi", font, Color.WHITE, x+(width*0.375f), y
				+(height*0.75f), width*0.25f, height*0.25f, true, Touchable.disabled, false, 2);
		

		// Visibility is set only after the label exists, so the override below can pass it on to
		// the label.
		this.setVisible(visible);

	}
	public void updateLabel(String text,Color color){
		label.setText(text);
		label.setColor(color);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// The null check covers any call made before the label field is assigned.
		if (label != null)
			label.setVisible(this.isVisible());
	}

	@Override
	public String toString() {
		return "[ " + row + column + " ] ";
	}

}
