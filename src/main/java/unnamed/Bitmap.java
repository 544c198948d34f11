/*
 * Wraps an lcdui Image so the program can load a bitmap, build one from ARGB pixels, scale it and
 * read its pixels back. PaintContext draws the wrapped image through the package-private field.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Bitmap
{
  final Image image;

  private Bitmap(Image image)
  {
    this.image = image;
  }

  public static Bitmap load(String path) throws IOException
  {
    return new Bitmap(Image.createImage(path));
  }

  public static Bitmap create(int[] argb, int width, int height)
  {
    // Passing true keeps each pixel's alpha channel.
    return new Bitmap(Image.createRGBImage(argb, width, height, true));
  }

  // nearest-neighbour scaling
  public Bitmap scale(int width, int height)
  {
    int[] source = toPixels();
    int[] pixels = new int[width * height];

    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        // Each target pixel takes the source pixel at the proportional row and column, rounded
        // down. For example, when a 4-wide row is scaled to 2, target x 1 reads source column
        // 1*4/2 = 2.
        pixels[y * width + x] = source[y * getHeight() / height * getWidth() + x * getWidth() / width];
      }
    }

    return create(pixels, width, height);
  }

  public int getWidth()
  {
    return image.getWidth();
  }

  public int getHeight()
  {
    return image.getHeight();
  }

  public void readPixels(int[] argb, int offset, int x, int y, int width, int height)
  {
    // The scan length equals width, so rows are packed width apart from offset.
    image.getRGB(argb, offset, width, x, y, width, height);
  }

  public int[] toPixels()
  {
    int[] pixels = new int[getWidth() * getHeight()];
    readPixels(pixels, 0, 0, 0, getWidth(), getHeight());
    return pixels;
  }
}
