/*
 * Holds one parsed poll with its options.
 */
package com.tibco.gse.sports.model;

import java.util.ArrayList;

public class VoteEntity {
	public int id;
	public String title;
	public String type;
	public boolean locked;

	public static class VoteOptionEntity {
		public int id;
		public String label;
		public int votes;
		
	}

	public ArrayList<VoteOptionEntity> options;
	/**
	 * Sum of every option's votes, added up by the parser as options are read.
	 */
	public long totalVoteNumber=0;



}
