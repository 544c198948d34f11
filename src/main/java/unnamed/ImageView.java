package unnamed;

import java.util.Timer;
import java.util.TimerTask;

// a bitmap and/or a text; the text scrolls sideways while the view has focus and does not fit
public class ImageView extends Element
{
  Bitmap bitmap;
  private final String text;
  private int spacing = 2;
  private int majorAlign = 1;
  private int minorAlign = 3;
  private int textAlign = 4;
  private boolean ellipsisEnabled = true;
  private int scrollOffset;
  /**
   * Not null only while an animation runs; isScrollable reads it.
   */
  private Timer scrollTimer;
  private Renderable renderable;

  public ImageView(Bitmap bitmap)
  {
    this(bitmap, null, "label");
  }

  ImageView(Bitmap bitmap, String text, String kind)
  {
    super(kind);
    this.bitmap = bitmap;
    this.text = text;
  }

  public Bitmap getBitmap()
  {
    return bitmap;
  }

  public String getText()
  {
    return text;
  }

  public int getSpacing()
  {
    return spacing;
  }

  public int getMajorAlign()
  {
    return majorAlign;
  }

  public int getMinorAlign()
  {
    return minorAlign;
  }

  public int getTextAlign()
  {
    return textAlign;
  }

  public boolean isEllipsisEnabled()
  {
    return ellipsisEnabled;
  }

  public int getScrollOffset()
  {
    return scrollOffset;
  }

  public void setScrollOffset(int scrollOffset)
  {
    this.scrollOffset = scrollOffset;
  }

  public boolean isScrollable()
  {
    return scrollTimer != null;
  }

  // whether the text is wider than the room the renderer leaves it
  public boolean canScrollTo()
  {
    Theme theme = getTheme();
    // The room is the view's width less its left and right margins and the bitmap's width.
    int room = getWidth() - theme.getMargin(false, 1) - theme.getMargin(false, 3)
        - (bitmap != null ? bitmap.getWidth() : 0);
    return text != null && theme.getFont().measureWidth(text) > room;
  }

  // starts the text at position; animated, it moves left on a timer until stopScrolling
  public void scrollTo(int position, boolean animate)
  {
    // Any running timer is cancelled first so two never move the text at once; stopScrolling also
    // zeroes the offset, which position then replaces.
    stopScrolling();
    scrollOffset = position;

    if (animate)
    {
      scrollTimer = new Timer();
      scrollTimer.schedule(new TimerTask()
      {
        public void run()
        {
          // Moves 2 pixels every 100 ms after a first 100 ms delay and keeps decreasing until
          // stopScrolling. This runs on the timer's thread and repaints the whole canvas.
          scrollOffset -= 2;
          DisplayHelper.getInstance().repaint();
        }
      }, 100, 100);
    }
  }

  public void stopScrolling()
  {
    if (scrollTimer != null)
    {
      scrollTimer.cancel();
      scrollTimer = null;
    }

    scrollOffset = 0;
  }

  // the renderable is told when this view gains or loses focus
  public void accept(Renderable renderable)
  {
    this.renderable = renderable;
  }

  void setFocused(boolean focused)
  {
    super.setFocused(focused);

    // Focus lost is reported too, even when setFocused(false) is repeated.
    if (renderable != null && focused)
    {
      renderable.onFocusGained(this);
    }
    else if (renderable != null)
    {
      renderable.onFocusLost(this);
    }
  }

  Size preferredSize()
  {
    // Sized by the shared renderer, so the size follows the current theme.
    return AppSettings.getInstance().getRenderer().preferredItemSize(this);
  }

  public void paint(PaintContext context)
  {
    AppSettings.getInstance().getRenderer().paintItem(context, this);
  }
}
