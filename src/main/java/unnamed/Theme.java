package unnamed;

public class Theme
{
  private final FontBase font;
  private final int background;
  private final int foreground;
  private final int accent;
  private final int[] margins;
  private final int[] insets;

  // margins and insets are top, left, bottom, right; one value stands for all four
  Theme(FontBase font, int background, int foreground, int accent, int[] margins, int[] insets)
  {
    this.font = font;
    this.background = background;
    this.foreground = foreground;
    this.accent = accent;
    this.margins = sides(margins);
    this.insets = sides(insets);
  }

  private static int[] sides(int[] values)
  {
    // Any other length is kept as passed, so it needs at least four values.
    return values.length == 1 ? new int[] {values[0], values[0], values[0], values[0]} : values;
  }

  // sides are 0 top, 1 leading, 2 bottom, 3 trailing; mirrored, the leading side is the right one
  private static int side(boolean mirrored, int side)
  {
    // Only the odd sides swap: mirrored, 1 becomes 3 and 3 becomes 1. Top and bottom stay.
    return mirrored && (side & 1) == 1 ? 4 - side : side;
  }

  public FontBase getFont()
  {
    return font;
  }

  public int getBackground()
  {
    return background;
  }

  public int getForeground()
  {
    return foreground;
  }

  public int getAccent()
  {
    return accent;
  }

  // inside the element
  public int getMargin(boolean mirrored, int side)
  {
    return margins[side(mirrored, side)];
  }

  // outside the element
  public int getInset(boolean mirrored, int side)
  {
    return insets[side(mirrored, side)];
  }
}
