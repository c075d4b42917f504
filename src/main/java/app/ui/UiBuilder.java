/*
 * Static helpers that create scene2d actors, configure them and add them to a given group in one
 * call. Textures come from an AssetManager that must already have loaded them. Every image and
 * label gets its origin at its centre, so later scaling or rotation pivots around the middle. The
 * image helpers differ only in whether they set a name, a tint or separate x and y scales, and in
 * argument order. The label helpers differ in box shape, wrapping and whether the label sits in a
 * container.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

public class UiBuilder
{
    /**
     * Fetches a texture that has already been loaded, since AssetManager.get throws for a file
     * that is not loaded yet. Linear filtering smooths the texture when the viewport stretches it.
     */
    public static Texture loadTexture(String file, AssetManager assets)
    {
        Texture texture = assets.get(file, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Builds a new BitmapFont on every call, so the caller owns each returned font and must
     * dispose it. A scale of 0.864, for example, draws glyphs at 86.4% of their size in the file.
     */
    public static BitmapFont loadFont(String file, float scale)
    {
        BitmapFont font = new BitmapFont(Gdx.files.internal(file));
        font.getData().setScale(scale, scale);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    /**
     * Scale leaves the width and height used for layout unchanged and only enlarges or shrinks the
     * drawn image around its centred origin.
     */
    public static Image addImageScaled(Group group, String source, float x, float y, float width, float height,
                                       float scaleX, float scaleY, boolean isVisible, Touchable touch, AssetManager assets)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scaleX, scaleY);

        image.setVisible(isVisible);
        image.setTouchable(touch);

        group.addActor(image);

        return image;
    }

    /**
     * Same as addNamedImage except for argument order: here the actor name comes before the asset
     * manager.
     */
    public static Image addNamedImageAlt(Group group, String source, float x, float y, float width, float height,
                                         float scale, boolean isVisible, Touchable touch, String actorName, AssetManager assets)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);
        image.setName(actorName);

        group.addActor(image);

        return image;
    }

    public static Image addImage(Group group, String source, float x, float y, float width, float height, float scale,
                                 boolean isVisible, Touchable touch, AssetManager assets)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);

        group.addActor(image);

        return image;
    }

    /**
     * The name lets the image be found later through Group.findActor.
     */
    public static Image addNamedImage(Group group, String source, float x, float y, float width, float height, float scale,
                                      boolean isVisible, Touchable touch, AssetManager assets, String actorName)
    {
        Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);
        image.setName(actorName);

        group.addActor(image);

        return image;
    }

    /**
     * The tint multiplies the texture's colours, so a white tint leaves the image as drawn.
     */
    public static Image addTintedNamedImageScaled(Group group, String source, Color tint, float x, float y, float width,
                                                  float height, float scale, boolean isVisible, Touchable touch, String actorName, AssetManager assets)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);

        image.setColor(tint);
        image.setName(actorName);

        group.addActor(image);

        return image;
    }

    public static Image addTintedImage(Group group, String source, Color tint, float x, float y, float width,
                                       float height, float scale, boolean isVisible, Touchable touch, AssetManager assets)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);
        image.setColor(tint);

        group.addActor(image);

        return image;
    }

    public static Image addTintedNamedImage(Group group, String source, Color tint, float x, float y, float width,
                                            float height, float scale, boolean isVisible, Touchable touch, AssetManager assets, String actorName)
    {
        final Image image = new Image(loadTexture(source, assets));
        image.setPosition(x, y);
        image.setSize(width, height);

        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(isVisible);
        image.setTouchable(touch);
        image.setColor(tint);
        image.setName(actorName);

        group.addActor(image);

        return image;
    }

    /**
     * Each label gets its own LabelStyle built from font and color. align takes scene2d Align
     * flags and places the text inside the width by height box.
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y,
                                 float width, float height, boolean isVisible, Touchable touch, boolean wrap, int align)
    {
        final Label label = new Label(text, new Label.LabelStyle(font, color));

        label.setPosition(x, y);
        label.setSize(width, height);

        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(isVisible);
        label.setTouchable(touch);
        label.setWrap(wrap);
        label.setAlignment(align);
        group.addActor(label);

        return label;
    }

    /**
     * Square box with sides of the given length; unlike addWrappedSquareLabel, it leaves wrapping
     * at the Label default.
     */
    public static Label addSquareLabel(Group group, String text, BitmapFont font, Color color, float x, float y,
                                       float length, int align, boolean isVisible,
                                       Touchable touch)
    {
        final Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setPosition(x, y);
        label.setSize(length, length);

        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(isVisible);
        label.setTouchable(touch);
        label.setAlignment(align);
        group.addActor(label);

        return label;
    }

    /**
     * Square box like addSquareLabel, except that wrapping is set by the caller, so wrapped lines
     * break at the box's side length.
     */
    public static Label addWrappedSquareLabel(Group group, String text, BitmapFont font, Color color, float x, float y,
                                              float length, boolean isVisible, Touchable touch, boolean wrap, int align)
    {
        final Label label = new Label(text, new Label.LabelStyle(font, color));

        label.setPosition(x, y);
        label.setSize(length, length);

        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(isVisible);
        label.setTouchable(touch);
        label.setWrap(wrap);
        label.setAlignment(align);
        group.addActor(label);

        return label;
    }

    /**
     * Returns the container rather than the label. Position, size, visibility and touchability
     * apply to the container, while wrap, alignment and name apply to the label, so findActor with
     * actorName yields the inner Label.
     */
    public static Container<Label> addNamedWrappedLabelContainer(Group group, String text, BitmapFont font, Color color,
                                                                 float x, float y, float length, boolean isVisible, Touchable touch, boolean wrap, int align, String actorName)
    {
        final Label label = new Label(text, new Label.LabelStyle(font, color));
        final Container<Label> container = new Container<>(label);

        // Transform lets the container's own scale and rotation, pivoting on its centred origin,
        // apply to the label it holds.
        container.setTransform(true);
        container.setPosition(x, y);
        container.setSize(length, length);

        container.setOrigin(container.getWidth() / 2.0f, container.getHeight() / 2.0f);

        container.setVisible(isVisible);
        container.setTouchable(touch);
        label.setWrap(wrap);
        // A wrapping label has no preferred width of its own, so it fills the box to wrap at its width.
        container.fill(wrap);
        label.setAlignment(align);
        label.setName(actorName);
        group.addActor(container);

        return container;
    }

}
