package obvovik.gui;

import obvovik.demo.SingleAvoiderDemo;

/**
 * <p>Titre : Test pour le mode fond</p>
 *
 */

public class TestBackgroundMode2 extends SingleAvoiderDemo
{
  public static void main(String args[])
  {
    new Obvovik(new TestBackgroundMode2(), true);
  }
}
