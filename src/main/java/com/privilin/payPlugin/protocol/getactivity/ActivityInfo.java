/*
 * Holds one activity as filled by PreferentialActivityProtocol.parseResult: titles, VIP text, an
 * activity price list, the plain top-up options and a PropsInfo. Strings start as "" and both
 * lists start empty; props stays null until setProps is called. Each list entry is a String[3],
 * and the list setters store the given reference rather than a copy.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.util.ArrayList;

public final class ActivityInfo {
	private String title;
	private String longTitle;
	private String vipPrivilege;
	private ArrayList actPrices;
	private ArrayList priceOptions;
	private PropsInfo props;

	public ActivityInfo()
	{
		title = "";
		longTitle = "";
		vipPrivilege = "";
		actPrices = new ArrayList();
		priceOptions = new ArrayList();
	}

	public final void setActPrices(ArrayList actPricess){ actPrices = actPricess;}
	public final PropsInfo getProps(){return props;}
	public final void setVipPrivilege(String vipPrivileges){
		vipPrivilege = vipPrivileges;
	}
	public final void setLongTitle(String lTitle){longTitle = lTitle;}
	public final void setProps(PropsInfo prop){props = prop;}
	public final void setPriceOptions(ArrayList prices){priceOptions = prices;}

	public final String getVipPrivilege(){
		return vipPrivilege;
	}
	public final String getLongTitle(){return longTitle;}
	public final ArrayList getActPrices(){return actPrices;}
	public final ArrayList getPriceOptions(){return priceOptions;}
	public final String getTitle(){ return title;}

	public final void setTitle(String titles){
		title = titles;
	}
}
