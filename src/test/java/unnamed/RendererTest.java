/*
 * Paints widgets through the renderer into off-screen images, then checks their pixels and
 * preferred sizes. Each test first calls Phone.start, so the running app has loaded its settings
 * before AppSettings is asked for the renderer. Pixels come back as row-major ARGB arrays indexed
 * y * width + x. Colour checks drop alpha with 0xFFFFFF.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RendererTest
{
  /**
   * Paints a MenuItem with the given checked state as a radio button or a check box in a 120 x 28
   * image, and returns its pixels.
   */
  private static int[] paint(boolean radio, boolean checked)
  {
    MenuItem item = new MenuItem("Option");
    item.setChecked(checked);
    Image image = Image.createImage(120, 28);
    item.setWidth(120);
    item.setHeight(28);
    WidgetRenderer renderer = AppSettings.getInstance().getRenderer();

    if (radio)
    {
      renderer.paintRadioButton(new PaintContext(image.getGraphics()), item);
    }
    else
    {
      renderer.paintCheckBox(new PaintContext(image.getGraphics()), item);
    }

    int[] pixels = new int[120 * 28];
    image.getRGB(pixels, 0, 120, 0, 0, 120, 28);
    return pixels;
  }

  @Test
  public void checkBoxAndRadioButtonShowTheirCheckedState() throws Exception
  {
    Phone.start();
    // For the check box, the checked and unchecked images must differ somewhere.
    assertFalse(Arrays.equals(paint(false, false), paint(false, true)));

    // the circle is one line height across at the leading margin, centred in the item
    int accent = new MenuItem("").getTheme().getAccent();
    int center = 14 * 120 + 8 + new MenuItem("").getTheme().getFont().getLineHeight() / 2;
    // Row 14 is the middle of the 28-pixel item. The unchecked circle's centre shows the accent;
    // the checked one does not.
    assertEquals(accent, paint(true, false)[center] & 0xFFFFFF);
    assertNotEquals(accent, paint(true, true)[center] & 0xFFFFFF);
  }

  @Test
  public void aDropDownShowsTheSelectedItemAndItsButton() throws Exception
  {
    Phone.start();
    // Mode 2 is the drop-down. With "Two" selected it must paint exactly like a list holding only
    // "Two", so only the selected item shows, and it must paint differently from "One".
    int[] two = Phone.paint(new PanelElement(new ItemList(new Object[] {"One", "Two", "Three"}, 1), 2), 120, 28);
    assertArrayEquals(Phone.paint(new PanelElement(new ItemList(new Object[] {"Two"}, 0), 2), 120, 28), two);
    assertFalse(Arrays.equals(Phone.paint(new PanelElement(new ItemList(new Object[] {"One"}, 0), 2), 120, 28), two));

    int accent = new MenuItem("").getTheme().getAccent();
    boolean arrow = false;

    for (int i = 0; i < two.length; i++)
    {
      // The button counts as found if any pixel in columns 91 to 119 is the accent colour.
      arrow |= i % 120 > 90 && (two[i] & 0xFFFFFF) == accent;
    }

    assertTrue(arrow);
  }

  @Test
  public void maskedTextShowsStarsAndTheCaretStandsAfterTheText() throws Exception
  {
    Phone.start();
    // The masked field must paint exactly like a plain field holding three mask characters.
    assertArrayEquals(Phone.paint(new TextElement("***", "", 0), 120, 28),
        Phone.paint(new TextElement("abc", "", 0x10000), 120, 28));

    TextElement field = new TextElement("abc", "", 0);
    field.setFocused(true);
    Theme theme = field.getTheme();
    // The caret column is the left margin plus the width of "abc". At row 10 that column is accent
    // and the next is not, so the caret is one pixel wide there.
    int caretX = theme.getMargin(false, 1) + theme.getFont().measureWidth("abc");
    int[] pixels = Phone.paint(field, 120, 28);
    assertEquals(theme.getAccent(), pixels[10 * 120 + caretX] & 0xFFFFFF);
    assertNotEquals(theme.getAccent(), pixels[10 * 120 + caretX + 1] & 0xFFFFFF);
  }

  @Test
  public void preferredSizesFollowTheRenderersRules() throws Exception
  {
    Phone.start();
    WidgetRenderer renderer = AppSettings.getInstance().getRenderer();
    MenuItem item = new MenuItem("Text");
    Theme theme = item.getTheme();
    FontBase font = theme.getFont();
    int lineHeight = font.getLineHeight();
    // Horizontal and vertical margin totals, which each preferred size below adds.
    int across = theme.getMargin(false, 1) + theme.getMargin(false, 3);
    int down = theme.getMargin(false, 0) + theme.getMargin(false, 2);

    // a bitmap before the text: widths add with the spacing between them
    item.setBitmaps(Bitmap.create(new int[10 * 40], 10, 40), null, null);
    Size size = renderer.preferredCheckSize(item);
    assertEquals(10 + 2 + font.measureWidth("Text") + across, size.getWidth());
    // The 40-pixel bitmap, not the line height, sets the height.
    assertEquals(40 + down, size.getHeight());

    Size box = renderer.preferredBoxSize(new MenuItem("Text"));
    // A box one line height wide, plus 2 of spacing, sits beside the text.
    assertEquals(font.measureWidth("Text") + across + lineHeight + 2, box.getWidth());
    assertEquals(lineHeight + down, box.getHeight());

    // a column: the selected item, then each other item and the gap
    Size column = renderer.preferredPanelSize(new PanelElement(new ItemList(new Object[] {"a", "b", "c"}, 0), 0));
    assertEquals(lineHeight + (lineHeight + 2) * 2 + down, column.getHeight());
  }

  @Test
  public void aFocusedLongItemScrollsItsTextUntilTheFocusLeaves() throws Exception
  {
    Phone.start();
    ContentForm form = new ContentForm("Scroll");
    MenuItem wide = new MenuItem("A menu item whose text is far wider than the screen of the phone");
    MenuItem narrow = new MenuItem("Short");
    form.add(wide);
    form.add(narrow);
    form.show();
    // Gives the focused item's scrolling time to move before the check; sync then waits for
    // pending display work.
    Thread.sleep(500);
    Phone.sync();
    assertTrue(wide.isScrollable());
    // A negative offset means the text has moved toward the leading side.
    assertTrue(wide.getScrollOffset() < 0);

    // DOWN moves focus to the short item. The long one stops scrolling and returns to offset 0,
    // and text that fits never scrolls.
    Phone.press(Phone.DOWN);
    assertFalse(wide.isScrollable());
    assertEquals(0, wide.getScrollOffset());
    assertFalse(narrow.isScrollable());
  }
}
