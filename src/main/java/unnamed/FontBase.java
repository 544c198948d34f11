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

  public int getHeight()
  {
    return font.getHeight();
  }

  public int getAscent()
  {
    return font.getBaselinePosition();
  }

  public int getDescent()
  {
    return font.getHeight() - font.getBaselinePosition();
  }

  // the height of an lcdui font already holds its leading
  public int getLeading()
  {
    return 0;
  }

  public int charAdvance(char chr)
  {
    return font.charWidth(chr);
  }

  public int measureChars(char[] chars, int offset, int length)
  {
    return font.charsWidth(chars, offset, length);
  }

  public int measureString(String str, int offset, int length)
  {
    return font.substringWidth(str, offset, length);
  }

  public int measureText(String str)
  {
    return font.stringWidth(str);
  }

  void drawChars(PaintContext context, char[] chars, int offset, int length, int x, int y)
  {
    context.graphics.setFont(font);
    context.graphics.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
  }

  // the renderer's names for the same measures
  public final int getLineHeight()
  {
    return getHeight();
  }

  public final int measureWidth(String str)
  {
    return measureText(str);
  }

  public final int charWidth(char chr)
  {
    return charAdvance(chr);
  }

  public final int measureRange(String str, int offset, int length)
  {
    return measureString(str, offset, length);
  }
}
