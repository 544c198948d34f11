/*
 * Launches the app fresh, then checks the splash, the step to the main menu, and focus movement
 * over the menu's six items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
  @Test
  public void startsOnTheSplashAndOkShowsTheMainMenu() throws Exception
  {
    TipOTip app = Phone.launch();
    ContentForm splash = Phone.current();
    assertEquals("TipOTip", splash.getTitle());
    // The splash offers only Ok, on the right soft key.
    assertEquals("", splash.getCommand(0).getLabel());
    assertEquals("Ok", splash.getCommand(1).getLabel());
    assertTrue(splash.get(0) instanceof ImageView);

    Phone.press(Phone.RIGHT_SOFT);
    ContentForm main = Phone.current();
    assertSame(TipOTip.getMainForm(app), main);
    assertEquals(6, main.size());
    // Focus starts on the first item, and DOWN moves it one item.
    assertTrue(main.get(0).isFocused());

    Phone.press(Phone.DOWN);
    assertFalse(main.get(0).isFocused());
    assertTrue(main.get(1).isFocused());
  }

  @Test
  public void focusStopsAtBothEndsAndFireReachesTheItem() throws Exception
  {
    Phone.showMain();
    ContentForm main = Phone.current();
    // UP on the first item keeps focus there. Six DOWN presses stop on the sixth item, which opens
    // Help.
    Phone.press(Phone.UP);
    assertTrue(main.get(0).isFocused());

    for (int i = 0; i < 6; i++)
    {
      Phone.press(Phone.DOWN);
    }

    assertTrue(main.get(5).isFocused());
    Phone.press(Phone.FIRE);
    assertEquals("Help", Phone.current().getTitle());

    Phone.press(Phone.LEFT_SOFT);
    assertSame(main, Phone.current());
  }
}
