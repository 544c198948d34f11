/*
 * Base of every element a form shows. It holds the position and size that the layout sets and the
 * focus flag that ContentForm sets, and it looks up its theme in AppSettings by kind and focus.
 * Subclasses supply preferredSize, which the layout reads through preferredWidth and
 * preferredHeight, and paint.
 */
package unnamed;

// anything a form shows; kind names its theme in AppSettings
public abstract class Element
{
  private final String kind;
  private int x;
  private int y;
  private int width;
  private int height;
  private boolean focused;

  Element(String kind)
  {
    this.kind = kind;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public void setX(int x)
  {
    this.x = x;
  }

  public void setY(int y)
  {
    this.y = y;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public boolean isMirrored()
  {
    return AppSettings.getInstance().isMirrored();
  }

  public Theme getTheme()
  {
    return AppSettings.getInstance().getTheme(kind, focused);
  }

  /**
   * Only subclasses that override this can take focus; ContentForm's focus search skips the rest.
   */
  public boolean isFocusable()
  {
    return false;
  }

  public boolean isFocused()
  {
    return focused;
  }

  void setFocused(boolean focused)
  {
    this.focused = focused;
  }

  /**
   * Each call computes preferredSize anew, so a layout pass computes it twice per element.
   */
  public int preferredWidth()
  {
    return preferredSize().getWidth();
  }

  public int preferredHeight()
  {
    return preferredSize().getHeight();
  }

  abstract Size preferredSize();

  public abstract void paint(PaintContext context);
}
