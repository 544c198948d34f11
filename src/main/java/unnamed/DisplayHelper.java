package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// the full-screen canvas that shows the current form and hands it its keys; it also puts
// right-to-left text into visual order
public final class DisplayHelper extends Canvas
{
  /**
   * Set by init; null before it is called.
   */
  private static DisplayHelper instance;
  private ContentForm current;
  private boolean hidingText;

  private DisplayHelper()
  {
    // Full screen so the form draws its own title and soft-key bars.
    setFullScreenMode(true);
  }

  public static void init(MIDlet midlet)
  {
    instance = new DisplayHelper();
    Display.getDisplay(midlet).setCurrent(instance);
  }

  public static DisplayHelper getInstance()
  {
    return instance;
  }

  ContentForm getCurrent()
  {
    return current;
  }

  void setCurrent(ContentForm form)
  {
    current = form;
    repaint();
  }

  protected void paint(Graphics graphics)
  {
    if (current != null)
    {
      current.paint(new PaintContext(graphics));
    }
  }

  // -6 and -7 are the left and right soft keys
  protected void keyPressed(int keyCode)
  {
    // Soft keys fire their command on press; every other key is turned into a game action.
    if (current != null && (keyCode == -6 || keyCode == -7))
    {
      current.fireCommand(keyCode == -6 ? 0 : 1);
    }
    else if (current != null)
    {
      current.keyPressed(getGameAction(keyCode));
    }

    // Repaints after every key, whether or not anything changed.
    repaint();
  }

  protected void keyReleased(int keyCode)
  {
    // Soft keys have no release handling, since their command already fired on press.
    if (current != null && keyCode != -6 && keyCode != -7)
    {
      current.keyReleased(getGameAction(keyCode));
    }

    repaint();
  }

  // whether the device hides an element's input-mode label
  public boolean isHidingText()
  {
    return hidingText;
  }

  public boolean isTransformEnabled()
  {
    return AppSettings.getInstance().isMirrored();
  }

  public boolean isWordSelection()
  {
    return isTransformEnabled();
  }

  // a Hebrew or Arabic letter
  public boolean needsTransform(char chr)
  {
    // Covers 0x0590 to 0x06FF and the presentation forms 0xFB1D to 0xFEFC.
    return chr >= 0x0590 && chr <= 0x06FF || chr >= 0xFB1D && chr <= 0xFEFC;
  }

  public boolean isWordChar(char chr)
  {
    return needsTransform(chr);
  }

  // the end of the right-to-left run that starts at start; spaces between its letters belong to it
  private int runEnd(String text, int start)
  {
    int end = start;

    // Spaces are taken in, but end only moves past a letter, so spaces at the end of a run stay
    // outside it.
    for (int i = start; i < text.length() && (needsTransform(text.charAt(i)) || text.charAt(i) == ' '); i++)
    {
      if (needsTransform(text.charAt(i)))
      {
        end = i + 1;
      }
    }

    return end;
  }

  // logical order to visual order: each right-to-left run is reversed in place
  public String transform(String text)
  {
    StringBuffer visual = new StringBuffer(text.length());

    for (int i = 0; i < text.length();)
    {
      // Other characters are copied one at a time; a run is appended backwards. With A to D
      // standing for right-to-left letters, "hi AB CD" becomes "hi DC BA".
      int end = needsTransform(text.charAt(i)) ? runEnd(text, i) : i + 1;

      for (int j = end - 1; j >= i; j--)
      {
        visual.append(text.charAt(j));
      }

      i = end;
    }

    return visual.toString();
  }

  public String normalize(String text)
  {
    return transform(text);
  }

  // where logical index in text stands in transform(text), or -1 outside the text
  public int findWordBreak(String text, int index)
  {
    if (index < 0 || index >= text.length())
    {
      return -1;
    }

    int start = 0;
    int end = 0;

    while (end <= index)
    {
      start = end;
      end = needsTransform(text.charAt(start)) ? runEnd(text, start) : start + 1;
    }

    // Inside the run from start to end, index maps to its mirror: for a run from 3 to 6, index 3
    // maps to 5. Outside a run end is start + 1, so index maps to itself.
    return start + end - 1 - index;
  }
}
