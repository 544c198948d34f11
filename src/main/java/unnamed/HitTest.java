package unnamed;

public final class HitTest
{
  // whether the box x, y, w, h meets the clip
  public static boolean contains(int x, int y, int w, int h, int clipX, int clipY, int clipW, int clipH)
  {
    // Boxes whose edges only touch the clip do not count as meeting it.
    return x < clipX + clipW && clipX < x + w && y < clipY + clipH && clipY < y + h;
  }
}
