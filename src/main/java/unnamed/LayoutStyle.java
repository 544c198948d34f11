package unnamed;

import java.util.Vector;

public class LayoutStyle
{
  private final int type;

  // 1 places the elements in a row, 2 in a column
  public LayoutStyle(int type)
  {
    this.type = type;
  }

  // places the elements from the top left corner and returns the height they take
  int layout(Vector elements, int width)
  {
    int x = 0;
    int y = 0;
    int height = 0;

    for (int i = 0; i < elements.size(); i++)
    {
      Element element = (Element) elements.elementAt(i);
      element.setX(x);
      element.setY(y);
      // In a row each element takes its preferred width; in a column it takes the full width.
      element.setWidth(type == 1 ? element.preferredWidth() : width);
      element.setHeight(element.preferredHeight());

      // Any type other than 1 lays out as a column.
      if (type == 1)
      {
        x += element.getWidth();
        // A row's height is its tallest element, and x never wraps to a new line.
        height = Math.max(height, element.getHeight());
      }
      else
      {
        y += element.getHeight();
        height = y;
      }
    }

    return height;
  }
}
