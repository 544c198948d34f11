package unnamed;

import java.util.Hashtable;

// the themes in force and the renderer that paints with them
public final class AppSettings
{
  private static AppSettings instance;
  private final WidgetRenderer renderer = new WidgetRenderer();
  /**
   * Themes already built, keyed by kind or kind.focused; load empties it so the next getTheme
   * builds from the new entry.
   */
  private final Hashtable themes = new Hashtable();
  private Hashtable table = new Hashtable();

  public static AppSettings getInstance()
  {
    if (instance == null)
    {
      instance = new AppSettings();
    }

    return instance;
  }

  // puts the theme of a resource entry in force; what the entry leaves out keeps its default
  public void load(Hashtable table)
  {
    this.table = table;
    // Without this clear, themes built from the previous entry would stay in force after loading.
    themes.clear();
  }

  public WidgetRenderer getRenderer()
  {
    return renderer;
  }

  // right-to-left
  public boolean isMirrored()
  {
    // Only the exact string "true" turns mirroring on; a missing key reads as false.
    return "true".equals(table.get("rtl"));
  }

  // the theme of a kind of element: form, title, softkey, label, menuitem or text
  public Theme getTheme(String kind, boolean focused)
  {
    String name = focused ? kind + ".focused" : kind;
    Theme theme = (Theme) themes.get(name);

    if (theme == null)
    {
      Object font = value(kind, focused, "font");
      // A font entry must already be a FontBase; colours are hex strings without a prefix, so
      // "3366CC" gives 0x3366CC.
      theme = new Theme(font != null ? (FontBase) font : FontBase.defaultFont(),
          color(kind, focused, "background", focused ? 0x3366CC : 0xFFFFFF),
          color(kind, focused, "foreground", focused ? 0xFFFFFF : 0x000000),
          color(kind, focused, "accent", 0x3366CC), sides(kind, focused, "margin", "2"),
          sides(kind, focused, "inset", "0"));
      themes.put(name, theme);
    }

    return theme;
  }

  // kind.focused.name, then focused.name, for the focused theme; then kind.name, then name
  private Object value(String kind, boolean focused, String name)
  {
    String prefix = focused ? "focused." : "";
    Object value = table.get(kind + "." + prefix + name);

    if (value == null)
    {
      value = table.get(prefix + name);
    }

    // A focused lookup that finds nothing falls back to the plain one, so for menuitem's
    // foreground the order is menuitem.focused.foreground, focused.foreground,
    // menuitem.foreground, foreground.
    return value == null && focused ? value(kind, false, name) : value;
  }

  private int color(String kind, boolean focused, String name, int color)
  {
    Object value = value(kind, focused, name);
    // A value with a prefix such as "#FF0000" throws NumberFormatException here.
    return value != null ? Integer.parseInt((String) value, 16) : color;
  }

  private int[] sides(String kind, boolean focused, String name, String sides)
  {
    Object value = value(kind, focused, name);
    // The default is a string so it is parsed the same way as a table value.
    return ResourceFile.toInts(value != null ? (String) value : sides);
  }
}
