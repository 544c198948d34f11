/*
 * Draws and measures text from one glyph sheet, where each character of the charset string indexes
 * an x offset into the sheet and an advance width. The constructor turns the sheet's red channel
 * into an alpha mask. Drawing then tints that mask with the paint color through applyColor, which
 * keeps recolored bitmaps under weak references, pruning the cache toward about twenty colors.
 * Each character is drawn by clipping to a cell as wide as its advance and blitting the whole
 * sheet shifted left by its offset. The pixel array behind the bitmap is held weakly and read back
 * from the bitmap once collected; recoloring and embolden both edit it in place.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

final class BitmapFont extends FontBase
{
  public BitmapFont(Bitmap glyphs, int[] offsets, int[] advances, String charset)
  {
    this.offsets = offsets;
    this.advances = advances;
    
    this.charset = charset;
    
    width = glyphs.getWidth();
    height = glyphs.getHeight();

    int[] pixels = new int[width * height];
    glyphs.readPixels(pixels, 0, 0, 0, width, height);
    
    // the red channel of the glyph sheet becomes the alpha channel
    for(int i = 0; i < pixels.length; i++)
    {
      // Moves bits 16-23 to 24-31 and zeroes RGB, so 0x00800000 becomes 0x80000000: black at half
      // opacity, which matches the initial color of 0.
      pixels[i] = (pixels[i] & 0x00FF0000) << 8;
    }
    
    bitmap = Bitmap.create(pixels, width, height);
    pixelsRef = new WeakReference(pixels);
  }

  public final int charWidth(char chr)
  {
    int index = charset.indexOf(chr);
    // Characters missing from the charset measure 0 wide.
    return index < 0 ? 0 : advances[index];
  }

  @Override
  public final int getLineHeight()
  {
    return height;
  }
  
  // recolors the glyph bitmap, reusing cached bitmaps per color where still alive
  private void applyColor(PaintContext context)
  {
    int newColor = context.getColor();
    
    if(newColor != color)
    {
      Integer oldColorKey = new Integer(color);
      Integer newColorKey = new Integer(newColor);
      
      // The outgoing bitmap is cached under its color unless an entry exists, so a freshly tinted
      // bitmap only enters the cache when the color next changes.
      if(glyphCache.get(oldColorKey) == null)
      {
        glyphCache.put(oldColorKey, new WeakReference(bitmap));
      }
      
      color = newColor;
      
      WeakReference ref = (WeakReference)glyphCache.get(newColorKey);
      Bitmap newBitmap;
      
      if(ref == null || (newBitmap = (Bitmap)ref.get()) == null)
      {
        if(ref != null)
        {
          // Drops an entry whose bitmap has already been collected.
          glyphCache.remove(newColorKey);
        }
        
        if(glyphCache.size() > 20)
        {
          // Evicts one key in Hashtable enumeration order, which is unspecified.
          glyphCache.remove(glyphCache.keys().nextElement());
        }
        
        // Only RGB bits are written and each alpha is kept; tint 0x00FF0000 turns 0x80000000 into
        // 0x80FF0000.
        color &= 0x00FFFFFF;
        
        int[] pixels = loadPixels();
        int pn = pixels.length;
        
        for(int n = 0; n < pn; n++)
        {
          pixels[n] &= 0xFF000000;
          pixels[n] |= color;
        }
        
        bitmap = Bitmap.create(pixels, width, height);
      }
      else
      {
        bitmap = newBitmap;
        
        if(glyphCache.size() > 20)
        {
          glyphCache.remove(glyphCache.keys().nextElement());
        }
      }
    }
  }
  
  /**
   * Returns the weakly held array while alive, otherwise reads it back from the current bitmap, so
   * callers get the last applied color and may change the array in place.
   */
  private int[] loadPixels()
  {
    int[] pixels;
    
    if(pixelsRef != null && (pixels = (int[])pixelsRef.get()) != null)
    {
      return pixels;
    }
    
    pixels = bitmap.toPixels();
    pixelsRef = new WeakReference(pixels);
    return pixels;
  }
  
  public final void embolden(byte param)
  {
    int[] pixels = loadPixels();
    int pn = pixels.length;
    
    for(int n = 0; n < pn; n++)
    {
      int alpha = pixels[n] >>> 24;

      if(alpha != 0)
      {
        pixels[n] &= 0x00FFFFFF;
        // Raises each non-transparent alpha by 30, capped at 255: 128 becomes 158, 240 becomes
        // 255. Transparent pixels stay transparent, and repeated calls add up.
        alpha = Math.min(alpha + 30, 255);
        pixels[n] |= (alpha << 24);

        // RGB is reset to the current color.
        pixels[n] &= 0xFF000000;
        pixels[n] |= color;
      }
    }
    
    // Rebuilds the drawn bitmap and drops the bitmaps cached for other colors, which are not bold.
    bitmap = Bitmap.create(pixels, width, height);
    glyphCache.clear();
  }

  final void drawChars(PaintContext graphics, char[] chars, int offset, int length, int x, int y)
  {
    if(DisplayHelper.getInstance().isTransformEnabled())
    {
      for(int i = 0; i < length; i++)
      {
        // One character needing transformation causes the whole run to be transformed.
        if(DisplayHelper.getInstance().needsTransform(chars[offset + i]))
        {
          // The transformed run replaces chars, so it is drawn from index 0.
          String transformed = DisplayHelper.getInstance().transform(new String(chars, offset, length));

          chars = transformed.toCharArray();
          offset = 0;
          length = transformed.length();

          break;
        }
      }
    }
    
    applyColor(graphics);
    
    int oldClipX = graphics.getClipX();
    int oldClipY = graphics.getClipY();
    int oldClipWidth = graphics.getClipWidth();
    int oldClipHeight = graphics.getClipHeight();
    
    // Nothing is drawn when the clip lies wholly above or below the row from y to y+height.
    if(oldClipY > y + height || oldClipY + oldClipHeight < y)
    {
      return;
    }

    for(int i = 0; i < length; i++)
    {
      char chr = chars[offset + i];
      
      int index = charset.indexOf(chr);
      
      // Unknown characters are skipped without moving x, matching the 0 width that measureChars
      // gives them.
      if(index < 0)
        continue;
     
      graphics.clipRect(x, y, advances[index], height);
      
      if(graphics.getClipWidth() > 0 && graphics.getClipHeight() > 0)
      {
        // Shifts the sheet so its column offsets[index] lands at x; with offset 40 and x 10 the
        // sheet is drawn at -30, and the clip shows columns 40 to 40 plus the advance.
        graphics.drawBitmap(bitmap, x - offsets[index], y);
      }
      
      x += advances[index];
      // clipRect narrows the clip, so the caller's clip is restored before the next cell.
      graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }
  }

  public final String getCharacters()
  {
    return charset;
  }

  @Override
  public final int measureChars(char[] chars, int offset, int length)
  {
    int total = 0;

    for(int i = 0; i < length; i++)
    {
      total += charWidth(chars[i + offset]);
    }

    return total;
  }

  public final int measureRange(String str, int offset, int length)
  {
    return measureChars(str.toCharArray(), offset, length);
  }

  @Override
  public final int measureWidth(String str)
  {
    // Null or empty strings measure 0.
    return (str != null && str.length() != 0) ? measureRange(str, 0, str.length()) : 0;
  }

  @Override
  public final int getAscent()
  {
    return 0;
  }

  @Override
  public final int getDescent()
  {
    return 0;
  }

  @Override
  public final int getLeading()
  {
    return 0;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    else if (o != null && o.getClass() == getClass())
    {
      BitmapFont f = (BitmapFont)o;

      // Fonts match on charset and offsets, read over this font's offsets length; advances, sheet
      // pixels and color are not compared.
      if (charset.equals(f.charset))
      {
        for (int n = 0; n < offsets.length; n++)
        {
          if (offsets[n] != f.offsets[n])
            return false;
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Parallel to charset, with entry i belonging to charset.charAt(i), as are advances.
   */
  private int[] offsets;
  private int[] advances;
  private String charset;
  
  private int width;
  private int height;
  
  private Bitmap bitmap;
  private int color;
  
  /**
   * Maps Integer colors to weak references of tinted bitmaps.
   */
  private Hashtable glyphCache = new Hashtable();
  private WeakReference pixelsRef;
}
