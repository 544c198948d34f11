/*
 * Adapts the device's default lcdui font to the program's font calls. Metrics and widths pass
 * straight to the Font, and PaintContext draws text through drawChars.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// the device's own font; BitmapFont is the other kind
public class FontBase
{
  private final Font font = Font.getDefaultFont();

  public static FontBase defaultFont()
  {
    return new FontBase();
  }

  public int getLineHeight()
  {
    return font.getHeight();
  }

  public int getAscent()
  {
    return font.getBaselinePosition();
  }

  public int getDescent()
  {
    // The descent is whatever lies below the baseline within the font's height.
    return font.getHeight() - font.getBaselinePosition();
  }

  // the height of an lcdui font already holds its leading
  public int getLeading()
  {
    return 0;
  }

  public int charWidth(char chr)
  {
    return font.charWidth(chr);
  }

  public int measureChars(char[] chars, int offset, int length)
  {
    return font.charsWidth(chars, offset, length);
  }

  public int measureRange(String str, int offset, int length)
  {
    return font.substringWidth(str, offset, length);
  }

  public int measureWidth(String str)
  {
    return font.stringWidth(str);
  }

  void drawChars(PaintContext context, char[] chars, int offset, int length, int x, int y)
  {
    context.graphics.setFont(font);
    // The font is set on the Graphics on every draw because PaintContext.setFont only stores the
    // FontBase. The top-left anchor makes y the top of the line.
    context.graphics.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
