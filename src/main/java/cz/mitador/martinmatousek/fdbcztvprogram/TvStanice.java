/*
 * Serializable record of ids, name and logo file name; getLogo returns the logo under
 * FdbHelper.getCestaData() plus tv112/, or null.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class TvStanice implements Serializable{
	public int id;		
	public int type;		
	public int position;
	public int fastscan;
	public String name;
	public String logo;	
	
	public void setLogo(String logo) {
		this.logo = logo;		
	}
	public String getLogo() {
		if (logo==null) return null;
		return FdbHelper.getCestaData()+"tv112/"+logo;
	}		
}
