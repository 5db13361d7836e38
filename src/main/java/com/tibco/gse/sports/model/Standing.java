package com.tibco.gse.sports.model;

/**
 * Plain holder for one team's row in the standings, ordered by its pct field.
 */
public class Standing implements Comparable<Standing> {
	public String team;
	public String conf;
	public String div;
	public String win;
	public String loss;
	public String pct;
	public String gb;
	public String l10;
	public String strk;
	public String conference;
	public String division;

	@Override
	public int compareTo(Standing another) {// 胜率越大，排名越前
		// Negating the string comparison gives descending order by the text of pct. For example,
		// ".750" sorts before ".500". This matches numeric order only when values share one
		// format, and a null pct on either side throws.
		return -pct.compareTo(another.pct);
	}
}
