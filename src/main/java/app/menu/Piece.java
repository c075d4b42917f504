/*
 * A scene2d image for a game piece that records its slot, kind, level, tint and an active flag.
 * The constructor positions and scales it about its centre and adds it to the given group. Active
 * is not set here, so it starts false.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;

public class Piece extends Image {

	public byte kind, level, slot;
	public boolean active;
	public Color color;

	public Piece(Group group, Texture texture, Color color, byte slot,
			byte kind, byte level, float x, float y, float width, float height,
			float scale, boolean visible, Touchable touchability) {

		super(texture);

		this.setPosition(x, y);
		this.setSize(width, height);
		this.setScale(scale);
		setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.setVisible(visible);
		this.setTouchable(touchability);

		this.kind = kind;
		this.level = level;
		this.slot = slot;
		this.color = color;

		group.addActor(this);

		this.setColor(color);

	}
	@Override
	public String toString(){
		// Kind and level are joined with no separator. For example, kind 1 with level 2 prints as
		// "12".
		return "[ "+kind+level+" "+slot+"  "+active+" ]";
	}

}
