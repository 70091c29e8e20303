/*
 * Plain data holder for one gallery entry, with public fields set directly.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

public class GalerieItem
{
 public String author;
 public String image;
 public String source;
 public String film;
 public String herci;

 public GalerieItem()
 {

 }

}
