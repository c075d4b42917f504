/*
 * Draws a horizontal bar whose visible width grows with how far it has been moved from its
 * starting x. moveTo sets the target offset. Each frame, act recomputes the fill fraction and
 * captures the current rotation and scale. draw then renders the left part of the texture, cropped
 * to that fraction and anchored at the starting position.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Texture;

public class FillBar extends Actor
{

    float progress;
    Texture texture;
    int regionWidth, regionHeight;
    int srcX, srcY;
    public float currentRotation, currentScaleX, currentScaleY;
    public float barWidth, barHeight;
    public float startX, startY;
    public float targetX, targetY;
    public float imageWidth, imageHeight;

    public FillBar(Group background, Texture backgroundTexture, float x, float y, float barWidth, float barHeight)
    {
        this.texture = backgroundTexture;
        this.targetX = x;
        this.targetY = y;
        this.barWidth = barWidth;
        this.barHeight = barHeight;

        this.startX = x;
        this.startY = y;

        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.addActor(this);

        setScale(1.0f);

        setRotation(0);
        setSize(barWidth, barHeight);
        setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);

        regionWidth = 0;
        regionHeight = backgroundTexture.getHeight();

        imageWidth = 0;
        imageHeight = barHeight;

        updateProgress();

        setPosition(x, y);
        setSize(barWidth, barHeight);

    }

    // Fill fraction is how far the bar has moved from its start, relative to its width
    private void updateProgress()
    {
        this.progress = (targetX - startX) / barWidth;

        // For example, barWidth 200 and moveTo(50, y) give progress 0.25, so a quarter of the
        // texture's pixel width is sampled and drawn 50 units wide. Offsets of 200 or more clamp
        // to the whole texture.
        if (progress >= 1)
        {
            regionWidth = texture.getWidth();
            progress = 1;

        }
        else
        {
            regionWidth = (int)(texture.getWidth() * progress);
        }

        imageWidth = progress * barWidth;

        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        currentRotation = getRotation();
        currentScaleX = getScaleX();
        currentScaleY = getScaleY();

        updateProgress();
    }

    public void moveTo(float x, float y)
    {
        // x is an offset from startX, not an absolute position, while y is used as given and does
        // not affect the fill.
        targetX = startX + x;
        setPosition(targetX, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Drawing is anchored at startX and startY, so the actor's moved position does not shift
        // the bar; only its width grows.
        batch.draw(texture, startX, startY, barWidth / 2, barHeight / 2, imageWidth, imageHeight,
            currentScaleX, currentScaleY, currentRotation, srcX, srcY, regionWidth, regionHeight, false, false);
    }

}
