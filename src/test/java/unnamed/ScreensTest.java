/*
 * Drives the running app with key presses through Phone and checks which form is current after
 * each step. Tests that need the main form show it first, so each one holds whatever screen an
 * earlier test left open. Back, on the left soft key, must return the very same main form object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScreensTest
{
  @Test
  public void aTipsItemShowsItsTipsAndBackReturns() throws Exception
  {
    Phone.showMain();
    ContentForm main = Phone.current();
    // DOWN focuses the second item, the weight-gain tips, and FIRE opens its page.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    ContentForm tips = Phone.current();
    assertEquals("Weight Gaining Tips", tips.getTitle());
    assertTrue(((TextElement) tips.get(0)).getText().startsWith("1. Eat five or six smaller meals"));

    Phone.press(Phone.LEFT_SOFT);
    assertSame(main, Phone.current());
  }

  @Test
  public void aboutShowsTheNameAndVersionAndBackReturns() throws Exception
  {
    Phone.showMain();
    ContentForm main = Phone.current();
    Phone.press(Phone.LEFT_SOFT);
    assertEquals("About", Phone.current().getTitle());
    assertTrue(((TextElement) Phone.current().get(0)).getText().startsWith("TipOTip\nVersion 1.0.0\n"));

    Phone.press(Phone.LEFT_SOFT);
    assertSame(main, Phone.current());
  }

  @Test
  public void exitDestroysTheMidletAndTellsTheHost() throws Exception
  {
    TipOTip app = Phone.start();
    Phone.showMain();
    // Exit ends the app, so the press does not wait on its display. The loop then polls up to 100
    // times, 50 ms apart, for the host to drop it.
    Phone.pressAndGo(Phone.RIGHT_SOFT);

    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++)
    {
      Thread.sleep(50);
    }

    assertNotSame(app, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void textWrapsAtSpacesAndNewlinesAndALongWordTakesItsOwnLine() throws Exception
  {
    Phone.start();
    TextElement text = new TextElement("aa bb\ncc Supercalifragilistic dd");
    FontBase font = text.getTheme().getFont();
    // Leaves room for "aa bb" plus 8 for margins, so "cc Supercalifragilistic" cannot share a
    // line.
    text.setWidth(font.measureWidth("aa bb") + 8);
    assertEquals(4, text.getLineCount());
    assertEquals("aa bb", text.getLine(0));
    assertEquals("cc", text.getLine(1));
    assertEquals("Supercalifragilistic", text.getLine(2));
    assertEquals("dd", text.getLine(3));
    // Offset 9 is just past "aa bb\ncc ".
    assertEquals(9, text.getLineStarts()[2]);
    assertEquals(0, new TextElement("").getLineCount());
  }

  @Test
  public void aLongPageScrollsToItsEndAndStops() throws Exception
  {
    Phone.start();
    StringBuffer text = new StringBuffer();

    for (int i = 1; i <= 40; i++)
    {
      text.append("Line " + i + "\n");
    }

    new HelpListener(Phone.app, "Long", text.toString()).onCommand(null);
    ContentForm form = Phone.current();
    Element page = form.get(0);
    // The largest scroll: how much taller the page is than the form.
    int end = page.getHeight() - form.getHeight();
    assertTrue(end > 0);

    // Sixty presses go past the end, so the scroll must stop at the end rather than pass it.
    for (int i = 0; i < 60; i++)
    {
      Phone.press(Phone.DOWN);
    }

    assertEquals(end, form.getScroll());

    for (int i = 0; i < 60; i++)
    {
      Phone.press(Phone.UP);
    }

    assertEquals(0, form.getScroll());
  }
}
