/*
 * A scene2d image tagging a player. It derives a display name and a short name from the owner
 * string, then places and scales the image about its centre and adds it to the given group. The
 * score field is left at zero.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;

public class PlayerTag extends Image {
	public String owner, displayName, shortName;
	public byte score;

	public PlayerTag(Group group, Texture texture, String owner, float x,
			float y, float width, float height, float scale, boolean visible,
			Touchable touchability) {

		super(texture);

		this.owner = owner;
		// Matching ignores case, and owner must not be null. An owner other than the four listed
		// keeps its own name for display but leaves shortName null.
		if (owner.equalsIgnoreCase("you")) {
			displayName = "Your";
			shortName = "U";
		} else {
			displayName = owner;
			if (owner.equalsIgnoreCase("cpu")) {
				shortName = "A";
			} else if (owner.equalsIgnoreCase("player 1")) {
				shortName = "U1";
			} else if (owner.equalsIgnoreCase("player 2")) {
				shortName = "U2";
			}
		}

		this.setPosition(x, y);
		this.setSize(width, height);
		setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.setScale(scale, scale);
		this.setVisible(visible);
		this.setTouchable(touchability);

		group.addActor(this);

	}
}
