/*
 * Abstract button placed by its center point; subclasses supply onClick.
 */
package app.game;

public abstract class Button
{
	public float width, height,defaultWidth, defaultHeight, x, y;
	public boolean enabled;

	public Button()
	{}

	public void resetSize()
	{
		width = defaultWidth;
		height = defaultHeight;
		throw null;
	}


	public boolean contains(float x, float y)
	{
		// Centered box test with strict bounds, so a point exactly on an edge misses.
		return Math.abs(x - this.x) < width/2&& Math.abs(y -this.y) < height/2;

	}

	public abstract void onClick();

	public void onRelease()
	{}
}
