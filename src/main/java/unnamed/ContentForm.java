/*
 * Holds one screen's elements, commands and command listeners. It lays the elements out, tracks
 * the focused element and the scroll offset, and paints the title bar, the visible elements and
 * the soft-key bar. DisplayHelper routes soft keys to fireCommand and other keys to keyPressed and
 * keyReleased. Layout runs again before each key press and each paint, so positions and
 * contentHeight are current when focus, scrolling and clipping use them. show must be called for
 * the form to become current and get its first focus.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

// a screen: a title bar, its elements placed by its layout, and its commands on the soft keys
public class ContentForm
{
  private final String title;
  private final Vector elements = new Vector();
  private final Vector commands = new Vector();
  private final Vector listeners = new Vector();
  /**
   * A column by default, so each element is as wide as the form.
   */
  private LayoutStyle layout = new LayoutStyle(2);
  /**
   * -1 means no element has focus.
   */
  private int focus = -1;
  private int scroll;
  /**
   * Total height of the laid-out elements, set by layout() and used to bound scrolling.
   */
  private int contentHeight;

  public ContentForm(String title)
  {
    this.title = title;
  }

  // the content area, between the title bar and the soft-key bar
  public int getWidth()
  {
    return DisplayHelper.getInstance().getWidth();
  }

  public int getHeight()
  {
    // For example, a 320-high display with a 20-pixel title bar and a 20-pixel soft-key bar leaves
    // 280.
    return DisplayHelper.getInstance().getHeight() - barHeight("title") - barHeight("softkey");
  }

  public void addCommand(MenuCommand command)
  {
    commands.addElement(command);
  }

  public void add(Element element)
  {
    elements.addElement(element);
    AppSettings.getInstance().getRenderer().accept(element);
  }

  public void addCommandListener(ActionListener listener)
  {
    listeners.addElement(listener);
  }

  public void setLayout(LayoutStyle layout)
  {
    this.layout = layout;
  }

  public void show()
  {
    DisplayHelper display = DisplayHelper.getInstance();

    if (display.getCurrent() != null)
    {
      // Unfocuses the replaced form's element, so that element gets setFocused(false).
      display.getCurrent().setFocus(-1);
    }

    // Layout runs before focusing, so the first focused element already has its position and size.
    layout();
    scroll = 0;
    // Focuses the first focusable element, or none if no element can take focus.
    setFocus(next(-1, 1));
    display.setCurrent(this);
  }

  String getTitle()
  {
    return title;
  }

  int size()
  {
    return elements.size();
  }

  Element get(int index)
  {
    return (Element) elements.elementAt(index);
  }

  // the command of a soft key: 0 the left one, 1 the right one; null where there is none
  MenuCommand getCommand(int index)
  {
    // The first added command goes on the left key and the second on the right; later ones have no
    // key.
    return index < commands.size() ? (MenuCommand) commands.elementAt(index) : null;
  }

  private void layout()
  {
    contentHeight = layout.layout(elements, getWidth());
  }

  // the next focusable element from index on in the direction of step, or -1
  private int next(int index, int step)
  {
    // Starting at index + step lets index -1 with step 1 begin at element 0.
    for (int i = index + step; i >= 0 && i < elements.size(); i += step)
    {
      if (get(i).isFocusable())
      {
        return i;
      }
    }

    return -1;
  }

  private void setFocus(int index)
  {
    // The old element is unfocused first, so at most one element is focused.
    if (focus >= 0)
    {
      get(focus).setFocused(false);
    }

    focus = index;

    if (focus >= 0)
    {
      get(focus).setFocused(true);
    }
  }

  void fireCommand(int index)
  {
    // A soft key with no command does nothing.
    if (getCommand(index) != null)
    {
      CommandEvent event = new CommandEvent(getCommand(index));

      for (int i = 0; i < listeners.size(); i++)
      {
        ((ActionListener) listeners.elementAt(i)).onCommand(event);
      }
    }
  }

  // UP and DOWN move the focus, or scroll where no element takes it; FIRE presses the focused item
  void keyPressed(int action)
  {
    layout();

    if (action == Canvas.UP || action == Canvas.DOWN)
    {
      int step = action == Canvas.DOWN ? 1 : -1;
      int next = next(focus, step);

      if (next < 0)
      {
        // With nothing further to focus, scrolls by one text line; a 16-pixel line moves scroll by
        // 16.
        scrollTo(scroll + step * AppSettings.getInstance().getTheme("text", false).getFont().getLineHeight());
        return;
      }

      setFocus(next);
      Element element = get(next);

      // Brings the new focus into view. An element above the view is scrolled to its top; one
      // below the view is scrolled so its bottom meets the view's bottom.
      if (element.getY() < scroll)
      {
        scrollTo(element.getY());
      }
      else if (element.getY() + element.getHeight() > scroll + getHeight())
      {
        // Example: y 300, height 40 and a view 280 high give scroll 60.
        scrollTo(element.getY() + element.getHeight() - getHeight());
      }
    }
    else if (action == Canvas.FIRE && focus >= 0 && get(focus) instanceof MenuItem)
    {
      ((MenuItem) get(focus)).press();
    }
  }

  void keyReleased(int action)
  {
    if (action == Canvas.FIRE && focus >= 0 && get(focus) instanceof MenuItem)
    {
      ((MenuItem) get(focus)).release();
    }
  }

  private void scrollTo(int position)
  {
    // Clamps to 0 through contentHeight minus the view height. The outer max keeps content shorter
    // than the view at 0. For example, contentHeight 500, view 280 and position 300 give 220.
    scroll = Math.max(0, Math.min(position, contentHeight - getHeight()));
  }

  int getScroll()
  {
    return scroll;
  }

  void paint(PaintContext context)
  {
    int width = getWidth();
    int top = barHeight("title");
    layout();
    context.setColor(AppSettings.getInstance().getTheme("form", false).getBackground());
    context.fillRect(0, 0, width, DisplayHelper.getInstance().getHeight());
    paintBar(context, "title", 0, title, null);
    // Elements are clipped to the content area, so they never draw over the bars.
    context.setClip(0, top, width, getHeight());
    // Element coordinates start at the top of the content, so this shift places them below the
    // title bar and moves them up by the scroll.
    context.translate(0, top - scroll);

    for (int i = 0; i < elements.size(); i++)
    {
      Element element = get(i);

      // The clip is read back in translated coordinates, so elements outside the visible part of
      // the content are skipped.
      if (HitTest.contains(element.getX(), element.getY(), element.getWidth(), element.getHeight(),
          context.getClipX(), context.getClipY(), context.getClipWidth(), context.getClipHeight()))
      {
        element.paint(context);
      }
    }

    // Undoes the translation so the soft-key bar is painted in screen coordinates.
    context.translate(0, scroll - top);
    context.setClip(0, 0, width, DisplayHelper.getInstance().getHeight());
    paintBar(context, "softkey", top + getHeight(), label(0), label(1));
  }

  private String label(int index)
  {
    return getCommand(index) != null ? getCommand(index).getLabel() : null;
  }

  private int barHeight(String kind)
  {
    Theme theme = AppSettings.getInstance().getTheme(kind, false);
    // One font line plus margins 0 and 2. paintBar uses margin 0 above the text, and margins 1 and
    // 3 at its left and right.
    return theme.getFont().getLineHeight() + theme.getMargin(false, 0) + theme.getMargin(false, 2);
  }

  // a bar across the screen with one text at its left and one at its right
  private void paintBar(PaintContext context, String kind, int y, String left, String right)
  {
    Theme theme = AppSettings.getInstance().getTheme(kind, false);
    context.setColor(theme.getBackground());
    context.fillRect(0, y, getWidth(), barHeight(kind));
    context.setFont(theme.getFont());
    context.setColor(theme.getForeground());
    y += theme.getMargin(false, 0);

    if (left != null)
    {
      context.drawString(left, theme.getMargin(false, 1), y);
    }

    if (right != null)
    {
      // Right-aligns the text: its x is the width minus margin 3 minus the text's measured width.
      context.drawString(right, getWidth() - theme.getMargin(false, 3) - theme.getFont().measureWidth(right), y);
    }
  }
}
