/*
 * Holds a fixed text and draws it either as wrapped lines or as a one-line input field. wrap()
 * builds the line list and each line's start offset the first time a line is asked for, and keeps
 * them until the element's width changes. The room for text is the width minus the theme's left
 * and right margins. Painting and preferred size go to the shared renderer, which reads the lines,
 * caret and flags back through the getters. The caret always sits after the last character, so it
 * needs no state of its own.
 */
package unnamed;

import java.util.Vector;

// multi-line text wrapped to its width, or a single-line text field with its caret at the end
public class TextElement extends Element
{
  /**
   * Flag bit tested by getMeasureMode. The renderer test shows a masked "abc" painting the same as
   * "***".
   */
  static final int MASKED = 0x10000;

  private final String text;
  private final boolean singleLine;
  private final int flags;
  private final String placeholder;
  private int lineSpacing = 2;
  private int textAlign = 1;
  private boolean scrollable = true;
  private boolean placeholderHidden;
  private boolean underlined;
  private int barAlign;
  private int baselineOffset;
  private boolean showLastChar;
  /**
   * Cache filled by wrap(). lines holds each line's text without its break character, lineStarts
   * holds the matching offsets into text, and wrappedWidth holds the width they were computed for.
   */
  private Vector lines;
  private int[] lineStarts;
  private int wrappedWidth;

  public TextElement(String text)
  {
    this(text, false, 0, "");
  }

  // a single-line field; placeholder is its input-mode label and flag 0x10000 masks the text
  public TextElement(String text, String placeholder, int flags)
  {
    this(text, true, flags, placeholder);
  }

  private TextElement(String text, boolean singleLine, int flags, String placeholder)
  {
    super("text");
    this.text = text;
    this.singleLine = singleLine;
    this.flags = flags;
    this.placeholder = placeholder;
  }

  public static char getMaskChar()
  {
    return '*';
  }

  public String getText()
  {
    return text;
  }

  public boolean isSingleLine()
  {
    return singleLine;
  }

  public int getFlags()
  {
    return flags;
  }

  public String getPlaceholder()
  {
    return placeholder;
  }

  public int getLineSpacing()
  {
    return lineSpacing;
  }

  public int getTextAlign()
  {
    return textAlign;
  }

  public boolean isScrollable()
  {
    return scrollable;
  }

  public boolean isPlaceholderHidden()
  {
    return placeholderHidden;
  }

  public boolean isUnderlined()
  {
    return underlined;
  }

  public int getBarAlign()
  {
    return barAlign;
  }

  public int getBaselineOffset()
  {
    return baselineOffset;
  }

  public boolean showLastChar()
  {
    return showLastChar;
  }

  // 1 measures the text itself; masked text measures as mask characters
  public int getMeasureMode()
  {
    return (flags & MASKED) != 0 ? 0 : 1;
  }

  public int getCharCount()
  {
    return text.length();
  }

  public int getLineCount()
  {
    wrap();
    return lines.size();
  }

  public String getLine(int index)
  {
    wrap();
    return (String) lines.elementAt(index);
  }

  public int[] getLineStarts()
  {
    wrap();
    return lineStarts;
  }

  public int getVisibleLines()
  {
    return singleLine ? 1 : getLineCount();
  }

  public int getCaretOffset()
  {
    return text.length();
  }

  public int getCaretLine()
  {
    // Multi-line empty text has no lines, so this gives 0, and getCaretColumn checks the count
    // before reading a line.
    return Math.max(0, getLineCount() - 1);
  }

  public int getCaretColumn()
  {
    return getLineCount() == 0 ? 0 : getLine(getCaretLine()).length();
  }

  public boolean isFocusable()
  {
    return singleLine;
  }

  // breaks at spaces and at '\n'; a word wider than the room takes a line of its own
  private void wrap()
  {
    // Only a width change clears the cache, since text is final.
    if (lines != null && wrappedWidth == getWidth())
    {
      return;
    }

    wrappedWidth = getWidth();
    lines = new Vector();
    Vector starts = new Vector();
    Theme theme = getTheme();
    int room = getWidth() - theme.getMargin(false, 1) - theme.getMargin(false, 3);
    int length = text.length();
    int lineStart = 0;

    // Runs only for multi-line text with characters. The word <= length test lets a text ending in
    // '\n' add one last empty line; empty text adds no lines.
    for (int word = 0; !singleLine && length > 0 && word <= length;)
    {
      int end = word;

      while (end < length && text.charAt(end) != ' ' && text.charAt(end) != '\n')
      {
        end++;
      }

      // Measures from the line start through this word, and breaks before the word only when an
      // earlier word shares the line, so one overlong word stays whole. With "aa bb\ncc
      // Supercalifragilistic dd", "cc Supercalifragilistic" overflows, so "cc" ends at 8 and the
      // long word starts at 9.
      if (word > lineStart && theme.getFont().measureWidth(text.substring(lineStart, end)) > room)
      {
        // word - 1 leaves out the space before the word.
        addLine(starts, lineStart, word - 1);
        lineStart = word;
      }

      if (end == length || text.charAt(end) == '\n')
      {
        addLine(starts, lineStart, end);
        // The + 1 steps over the '\n'.
        lineStart = end + 1;
      }

      word = end + 1;
    }

    if (singleLine)
    {
      // A field is never wrapped: it is one line spanning the whole text, even when the text is
      // empty.
      addLine(starts, 0, length);
    }

    lineStarts = new int[starts.size()];

    for (int i = 0; i < lineStarts.length; i++)
    {
      lineStarts[i] = ((Integer) starts.elementAt(i)).intValue();
    }
  }

  private void addLine(Vector starts, int start, int end)
  {
    starts.addElement(new Integer(start));
    lines.addElement(text.substring(start, end));
  }

  Size preferredSize()
  {
    return AppSettings.getInstance().getRenderer().preferredTextSize(this);
  }

  public void paint(PaintContext context)
  {
    WidgetRenderer renderer = AppSettings.getInstance().getRenderer();

    // Multi-line text gets no caret. Only a focused field paints one, after its text.
    if (!singleLine)
    {
      renderer.paintTextLines(context, this);
      return;
    }

    renderer.paintEditableText(context, this);

    if (isFocused())
    {
      renderer.paintCaret(context, this);
    }
  }
}
