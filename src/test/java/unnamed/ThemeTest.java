/*
 * Checks how settings loaded from a resource table shape themes, and how BitmapFont measures,
 * tints, caches and mirrors glyphs. AppSettings is one shared instance, so each test that loads
 * another table reloads the venkat() table in a finally block; later tests expect that theme. The
 * font tests build a tiny two-glyph font and read back single pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ThemeTest
{
  /**
   * Entry 1 of the bundled resource file, the table the app starts with. Callers may add keys to
   * the returned table before loading it.
   */
  private static Hashtable venkat() throws IOException
  {
    return ResourceFile.open("/venkat.res").getEntry(1);
  }

  // two glyphs, 2 x 2: the first fully covered, the second half
  private static BitmapFont twoGlyphs(String charset)
  {
    // Glyph one is columns 0-1 and glyph two is columns 2-3. Their offsets are 0 and 2, and each
    // advances 2 pixels.
    return new BitmapFont(Bitmap.create(new int[] {0xFF0000, 0xFF0000, 0x800000, 0x800000,
        0xFF0000, 0xFF0000, 0x800000, 0x800000}, 4, 2), new int[] {0, 2}, new int[] {2, 2}, charset);
  }

  @Test
  public void theStartTakesItsThemeFromVenkatRes() throws Exception
  {
    Phone.showMain();
    ContentForm main = Phone.current();
    Image image = Image.createImage(main.getWidth(), DisplayHelper.getInstance().getHeight());
    main.paint(new PaintContext(image.getGraphics()));
    int[] pixel = new int[1];
    Element focused = main.get(0);
    // venkat.res gives the title bar and the soft-key bar one height
    int top = (image.getHeight() - main.getHeight()) / 2;
    image.getRGB(pixel, 0, 1, 1, top + focused.getY() + 1, 1, 1);
    // One pixel inside the focused first item must be this background colour from the resource.
    assertEquals(0xF28C28, pixel[0] & 0xFFFFFF);
    assertTrue(focused.getTheme().getFont() instanceof BitmapFont);
  }

  @Test
  public void aMissingResourceLeavesTheDefaultsAndUnknownKeysAreIgnored() throws Exception
  {
    Phone.start();

    try
    {
      ResourceFile.open("/missing.res");
      fail();
    }
    catch (IOException expected)
    {
    }

    Hashtable table = new Hashtable();
    table.put("menuitem.background", "102030");
    table.put("unknown", "key");

    try
    {
      // Only the menu item background changes. The text theme keeps its defaults (white
      // background, left margin 2, a non-bitmap font), and the unknown key is ignored.
      AppSettings.getInstance().load(table);
      assertEquals(0x102030, AppSettings.getInstance().getTheme("menuitem", false).getBackground());
      Theme text = AppSettings.getInstance().getTheme("text", false);
      assertEquals(0xFFFFFF, text.getBackground());
      assertEquals(2, text.getMargin(false, 1));
      assertFalse(text.getFont() instanceof BitmapFont);
    }
    finally
    {
      AppSettings.getInstance().load(venkat());
    }
  }

  @Test
  public void bitmapFontMeasuresDrawsInColoursFromItsCacheAndEmboldens() throws Exception
  {
    Phone.start();
    BitmapFont font = twoGlyphs("ab");
    // 'a' and 'b' advance 2 each. '?' is not in the charset and adds nothing, giving 4.
    assertEquals(4, font.measureWidth("a?b"));

    Image image = Image.createImage(10, 2);
    PaintContext context = new PaintContext(image.getGraphics());
    context.setColor(0);
    context.fillRect(0, 0, 10, 2);
    context.setFont(font);
    context.setColor(0xFF0000);
    context.drawString("a", 0, 0);
    // Reads the private tinted sheet by reflection. After red, blue, then red again, the cached
    // object must be the same one, so a repeated colour reuses it.
    Field bitmap = BitmapFont.class.getDeclaredField("bitmap");
    bitmap.setAccessible(true);
    Object red = bitmap.get(font);
    context.setColor(0x0000FF);
    context.drawString("a", 2, 0);
    context.setColor(0xFF0000);
    context.drawString("a", 4, 0);
    assertSame(red, bitmap.get(font));

    context.setColor(0xFFFFFF);
    context.drawString("b", 6, 0);
    // After emboldening, the half-covered 'b' drawn in white at column 8 must be more than 20
    // levels brighter in blue than the one at column 6.
    font.embolden((byte) 0);
    context.drawString("b", 8, 0);

    int[] pixels = new int[10];
    image.getRGB(pixels, 0, 10, 0, 0, 10, 1);
    assertEquals(0xFF0000, pixels[0] & 0xFFFFFF);
    assertEquals(0x0000FF, pixels[2] & 0xFFFFFF);
    assertEquals(0xFF0000, pixels[4] & 0xFFFFFF);
    assertTrue((pixels[8] & 0xFF) > (pixels[6] & 0xFF) + 20);
  }

  @Test
  public void bitmapFontMeasuresAndDrawsFromTheOffsetAndTurnsOnlyThatSlice() throws Exception
  {
    Phone.start();
    BitmapFont font = twoGlyphs("\u05d0\u05d1");
    // Offset 1, length 1 measures only the alef, which is 2 wide.
    assertEquals(2, font.measureRange("x\u05d0", 1, 1));

    Image image = Image.createImage(6, 2);
    PaintContext context = new PaintContext(image.getGraphics());
    context.setColor(0);
    context.fillRect(0, 0, 6, 2);
    context.setColor(0xFFFFFF);
    Hashtable table = venkat();
    table.put("rtl", "true");

    try
    {
      AppSettings.getInstance().load(table);
      // With right-to-left on, the two glyphs from offset 2 draw reversed: bet at 0, alef at 2.
      font.drawChars(context, "xy\u05d0\u05d1".toCharArray(), 2, 2, 0, 0);
    }
    finally
    {
      AppSettings.getInstance().load(venkat());
    }

    // The default settings are back, so this draws bet alone at x 4.
    font.drawChars(context, "\u05d0\u05d1".toCharArray(), 1, 1, 4, 0);
    int[] pixels = new int[6];
    image.getRGB(pixels, 0, 6, 0, 0, 6, 1);
    // bet, then alef, then bet
    assertEquals(0x80, pixels[0] & 0xFF, 8);
    assertEquals(0xFFFFFF, pixels[2] & 0xFFFFFF);
    assertEquals(0x80, pixels[4] & 0xFF, 8);
  }

  @Test
  public void rightToLeftRunsTurnIntoVisualOrder() throws Exception
  {
    Phone.start();
    DisplayHelper display = DisplayHelper.getInstance();
    String text = "ab \u05d0\u05d1 \u05d2 cd";
    // The Hebrew words and the space between them reverse as one run. The Latin text and the
    // spaces around the run stay in place.
    assertEquals("ab \u05d2 \u05d1\u05d0 cd", display.transform(text));
    assertEquals(6, display.findWordBreak(text, 3));
    assertEquals(1, display.findWordBreak(text, 1));
    // A start at or past the end, or below zero, gives -1.
    assertEquals(-1, display.findWordBreak(text, text.length()));
    assertEquals(-1, display.findWordBreak(text, -1));
  }

  @Test
  public void aMirroredItemPlacesItsTextFromTheTrailingSide() throws Exception
  {
    Phone.start();
    MenuItem item = new MenuItem("Hi");
    // Left to right, the text begins in the left half of the 120-pixel item; mirrored, it begins
    // in the right half.
    assertTrue(firstInkColumn(Phone.paint(item, 120, 28)) < 60);
    Hashtable table = venkat();
    table.put("rtl", "true");

    try
    {
      AppSettings.getInstance().load(table);
      assertTrue(firstInkColumn(Phone.paint(item, 120, 28)) > 60);
    }
    finally
    {
      AppSettings.getInstance().load(venkat());
    }
  }

  /**
   * The smallest column of any non-white pixel, over all rows of a 120-pixel-wide image, or 120
   * when there is none.
   */
  private static int firstInkColumn(int[] pixels)
  {
    int column = 120;

    for (int i = 0; i < pixels.length; i++)
    {
      column = (pixels[i] & 0xFFFFFF) != 0xFFFFFF ? Math.min(column, i % 120) : column;
    }

    return column;
  }
}
