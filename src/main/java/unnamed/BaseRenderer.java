package unnamed;

// what elements call to paint and size themselves
public abstract class BaseRenderer
{
  private int scrollPosition;

  // paints the element's background and takes the font and colour of its theme
  public void paintBase(PaintContext context, Element element)
  {
    // The background is filled before the colour changes to the foreground, so whatever the
    // element draws after this call uses the foreground.
    Theme theme = element.getTheme();
    context.setColor(theme.getBackground());
    context.fillRect(element.getX(), element.getY(), element.getWidth(), element.getHeight());
    context.setFont(theme.getFont());
    context.setColor(theme.getForeground());
  }

  // the scroll offset that a focused item's text starts scrolling from
  public int getScrollPosition()
  {
    return scrollPosition;
  }
}
