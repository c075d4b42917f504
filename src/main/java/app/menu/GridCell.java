/*
 * A scene2d image that records its grid row, column and tint. The constructor places, sizes and
 * scales it about its own centre, applies visibility and touchability, adds it to the given group
 * and then tints it.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;

public class GridCell extends Image {
	public int row, column;
	public Color color;

	public GridCell(Group group, Texture texture, Color color, int row,
			int col, float x, float y, float width, float height, float scale,
			boolean visible, Touchable touchability) {

		super(texture);

		this.setPosition(x, y);
		this.setSize(width, height);
		this.setScale(scale);
		setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.setVisible(visible);
		this.setTouchable(touchability);

		this.row = row;
		this.column = col;
		this.color = color;

		group.addActor(this);

		this.setColor(color);

	}
	@Override
	public String toString() {
		// Row and column are joined with no separator, so row 1 column 12 and row 11 column 2 both
		// print "[ 112 ] ".
		return "[ " + row + column + " ] ";
	}

}
