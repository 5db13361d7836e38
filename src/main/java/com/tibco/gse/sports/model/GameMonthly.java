/*
 * Groups the games of one month under its year and month numbers; the list passed in is kept by
 * reference, not copied.
 */
package com.tibco.gse.sports.model;

import java.util.List;

public class GameMonthly {
	public int year;
	public int month;
	public List<Game> gameList;
	
	public GameMonthly(int year,int month,List<Game> gameList){
		this.year=year;
		this.month=month;
		this.gameList=gameList;
	}
}
