/*
 * Wraps an lcdui Graphics for elements and renderers. Most calls pass straight through, and text
 * is drawn by the FontBase last set. It adds gradient, shaded-ellipse and translucent fills. The
 * gradient and ellipse helpers save and restore the current colour, and blend interpolates each
 * RGB channel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PaintContext
{
  final Graphics graphics;
  /**
   * Uses the device default font until setFont is called.
   */
  private FontBase font = FontBase.defaultFont();

  public PaintContext(Graphics graphics)
  {
    this.graphics = graphics;
  }

  public int getColor()
  {
    return graphics.getColor();
  }

  public void setColor(int color)
  {
    graphics.setColor(color);
  }

  public void setFont(FontBase font)
  {
    this.font = font;
  }

  public void translate(int x, int y)
  {
    graphics.translate(x, y);
  }

  public void clipRect(int x, int y, int width, int height)
  {
    graphics.clipRect(x, y, width, height);
  }

  public void setClip(int x, int y, int width, int height)
  {
    graphics.setClip(x, y, width, height);
  }

  public int getClipX()
  {
    return graphics.getClipX();
  }

  public int getClipY()
  {
    return graphics.getClipY();
  }

  public int getClipWidth()
  {
    return graphics.getClipWidth();
  }

  public int getClipHeight()
  {
    return graphics.getClipHeight();
  }

  public void drawBitmap(Bitmap bitmap, int x, int y)
  {
    graphics.drawImage(bitmap.image, x, y, Graphics.TOP | Graphics.LEFT);
  }

  // draws in the current font
  public void drawString(String str, int x, int y)
  {
    // The whole string is drawn with its top-left corner at x, y.
    font.drawChars(this, str.toCharArray(), 0, str.length(), x, y);
  }

  public void drawLine(int x1, int y1, int x2, int y2)
  {
    graphics.drawLine(x1, y1, x2, y2);
  }

  public void drawRect(int x, int y, int width, int height)
  {
    graphics.drawRect(x, y, width, height);
  }

  public void fillRect(int x, int y, int width, int height)
  {
    graphics.fillRect(x, y, width, height);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    graphics.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  // fills with a gradient from one colour to the other, top to bottom, or left to right when
  // horizontal; the current colour stays
  public void paintBevel(int from, int to, int x, int y, int width, int height, boolean horizontal)
  {
    int color = getColor();
    // Draws one line for each pixel along the gradient's direction.
    int steps = horizontal ? width : height;

    for (int i = 0; i < steps; i++)
    {
      // blend(0x000000, 0xFFFFFF, 5, 10) gives 255*5/10 = 127 per channel, so 0x7F7F7F. The last
      // step, steps-1, stops one step short of the end colour.
      setColor(blend(from, to, i, steps));

      if (horizontal)
      {
        graphics.drawLine(x + i, y, x + i, y + height - 1);
      }
      else
      {
        graphics.drawLine(x, y + i, x + width - 1, y + i);
      }
    }

    setColor(color);
  }

  // fills an ellipse shaded from one colour at its rim to the other at its centre
  public void drawArc(int from, int to, int x, int y, int width, int height)
  {
    int color = getColor();
    // Each step shrinks the ellipse by one pixel on every side. For example, 40x20 gives 10 steps
    // and 11 fills, the last one 20 wide and 0 high.
    int steps = Math.min(width, height) / 2;

    for (int i = 0; i <= steps; i++)
    {
      setColor(blend(from, to, i, steps + 1));
      // Each inner fill paints over the outer ones, leaving a one-pixel ring of each colour.
      graphics.fillArc(x + i, y + i, width - 2 * i, height - 2 * i, 0, 360);
    }

    setColor(color);
  }

  // fills the box with the current colour at the given opacity
  public void fillWithAlpha(int x, int y, int width, int height, byte alpha)
  {
    int[] pixels = new int[width * height];
    // Masking the byte makes -1 full opacity 0xFF. For example, alpha 0x80 with colour 0x3366CC
    // gives 0x803366CC.
    int argb = (alpha & 0xFF) << 24 | (getColor() & 0xFFFFFF);

    for (int i = 0; i < pixels.length; i++)
    {
      pixels[i] = argb;
    }

    // With processAlpha true, the pixels blend with what is already drawn.
    graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
  }

  private static int blend(int from, int to, int step, int steps)
  {
    int color = 0;

    for (int shift = 0; shift < 24; shift += 8)
    {
      // Shifts 0, 8 and 16 take blue, green and red; the top byte is not blended and stays zero.
      int a = from >> shift & 0xFF;
      int b = to >> shift & 0xFF;
      // Integer division truncates toward zero. For example, a 200, b 100 and step 1 of 3 give 200
      // + (-100)/3 = 167.
      color |= (a + (b - a) * step / steps) << shift;
    }

    return color;
  }
}
