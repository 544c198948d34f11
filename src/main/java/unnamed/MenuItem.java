package unnamed;

import java.util.Vector;

// a selectable item; FIRE presses it and its listeners are told when FIRE is let go
public class MenuItem extends ImageView
{
  private final Vector listeners = new Vector();
  private Bitmap hoverBitmap;
  private Bitmap pressedBitmap;
  private boolean checked;
  private boolean pressed;

  public MenuItem(String text)
  {
    super(null, text, "menuitem");
  }

  public void addActionListener(ActionListener listener)
  {
    listeners.addElement(listener);
  }

  // the bitmaps of the normal, focused and pressed states
  public void setBitmaps(Bitmap bitmap, Bitmap hoverBitmap, Bitmap pressedBitmap)
  {
    // Sets the inherited bitmap field, so getBitmap returns the normal state.
    this.bitmap = bitmap;
    this.hoverBitmap = hoverBitmap;
    this.pressedBitmap = pressedBitmap;
  }

  public Bitmap getHoverBitmap()
  {
    return hoverBitmap;
  }

  public Bitmap getPressedBitmap()
  {
    return pressedBitmap;
  }

  // the bitmap of the state the item is in; a state with no bitmap shows the normal one
  public Bitmap getIcon()
  {
    // Pressed wins over focused; a state whose bitmap is null shows the normal one.
    Bitmap icon = pressed ? pressedBitmap : isFocused() ? hoverBitmap : null;
    return icon != null ? icon : getBitmap();
  }

  public boolean isChecked()
  {
    return checked;
  }

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }

  public boolean isFocusable()
  {
    return true;
  }

  void press()
  {
    // Only marks the state; listeners are not told until release.
    pressed = true;
  }

  void release()
  {
    // A release with no press before it does nothing.
    if (pressed)
    {
      pressed = false;
      // The event carries no command, so a listener cannot tell which item sent it unless it was
      // added to only one.
      CommandEvent event = new CommandEvent(null);

      for (int i = 0; i < listeners.size(); i++)
      {
        ((ActionListener) listeners.elementAt(i)).onCommand(event);
      }
    }
  }

  Size preferredSize()
  {
    return AppSettings.getInstance().getRenderer().preferredCheckSize(this);
  }

  public void paint(PaintContext context)
  {
    AppSettings.getInstance().getRenderer().paintFrame(context, this);
  }
}
