package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A text resource of numbered entries: a line "[n]" starts entry n, and each "key=value" line after
 * it goes into that entry's table. The value of a key named font, or ending in .font, is the path
 * of a glyph sheet; the keys .charset, .offsets and .advances after its name give its glyphs, and
 * the entry holds a BitmapFont in its place.
 */
public final class ResourceFile
{
  /**
   * Entry numbers in the order their headers appear, because the Hashtable keeps no order.
   */
  private final Vector names = new Vector();
  private final Hashtable entries = new Hashtable();

  public static ResourceFile open(String path) throws IOException
  {
    InputStream in = ResourceFile.class.getResourceAsStream(path);

    if (in == null)
    {
      throw new IOException("No resource " + path);
    }

    InputStreamReader reader = new InputStreamReader(in, "UTF-8");
    StringBuffer text = new StringBuffer();

    // Reads one char at a time until the stream ends.
    for (int c = reader.read(); c != -1; c = reader.read())
    {
      text.append((char) c);
    }

    reader.close();
    ResourceFile file = new ResourceFile();
    Hashtable entry = null;
    String lines = text.toString();

    for (int start = 0; start < lines.length();)
    {
      int end = lines.indexOf('\n', start);
      end = end < 0 ? lines.length() : end;
      String line = lines.substring(start, end);
      start = end + 1;
      int equals = line.indexOf('=');

      if (line.startsWith("["))
      {
        entry = new Hashtable();
        // A header that is not "[number]" throws. A repeated number is added to names again, and
        // its new table replaces the old one in entries.
        Integer name = new Integer(Integer.parseInt(line.substring(1, line.indexOf(']'))));
        file.names.addElement(name);
        file.entries.put(name, entry);
      }
      else if (entry != null && equals > 0 && !line.startsWith("#"))
      {
        // Lines before the first header are dropped, as are lines that start with '#' or '=' or
        // have no '='. The value is everything after the first '=', so it may hold more '='. A
        // later key overwrites an earlier one.
        entry.put(line.substring(0, equals), line.substring(equals + 1));
      }
    }

    // Fonts are built only after all lines are read, so a font's .charset, .offsets and .advances
    // keys may come before or after it. Only existing keys get new values, so no key is added
    // while they are enumerated.
    for (Enumeration e = file.entries.elements(); e.hasMoreElements();)
    {
      entry = (Hashtable) e.nextElement();

      for (Enumeration keys = entry.keys(); keys.hasMoreElements();)
      {
        String key = (String) keys.nextElement();

        if (key.equals("font") || key.endsWith(".font"))
        {
          // A font key without its .offsets or .advances key makes toInts throw a
          // NullPointerException.
          entry.put(key, new BitmapFont(Bitmap.load((String) entry.get(key)),
              toInts((String) entry.get(key + ".offsets")), toInts((String) entry.get(key + ".advances")),
              (String) entry.get(key + ".charset")));
        }
      }
    }

    return file;
  }

  // "1,2,3" as numbers
  static int[] toInts(String text)
  {
    // One more value than commas: "0, 2,5" gives {0, 2, 5}. Spaces around numbers are trimmed, and
    // an empty field throws a NumberFormatException.
    int count = 1;

    for (int i = 0; i < text.length(); i++)
    {
      count += text.charAt(i) == ',' ? 1 : 0;
    }

    int[] values = new int[count];

    for (int i = 0, start = 0; i < count; i++)
    {
      int end = text.indexOf(',', start);
      end = end < 0 ? text.length() : end;
      values[i] = Integer.parseInt(text.substring(start, end).trim());
      start = end + 1;
    }

    return values;
  }

  /**
   * Header order, with a repeated number listed each time it appears.
   */
  public int[] getEntryNames()
  {
    int[] result = new int[names.size()];

    for (int i = 0; i < result.length; i++)
    {
      result[i] = ((Integer) names.elementAt(i)).intValue();
    }

    return result;
  }

  /**
   * Null for a number that no header named.
   */
  public Hashtable getEntry(int name)
  {
    return (Hashtable) entries.get(new Integer(name));
  }
}
