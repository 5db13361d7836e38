package com.tibco.gse.sports.model;

/**
 * Pickup-time estimates of the ride service, read with Gson: {"times":[{"estimate":seconds}]}.
 * getTimes returns the backing array, which callers sort in place.
 */
public class UberMinTimeBean {
	private times[] times;

	public times[] getTimes() {
		return times;
	}

	public static class times {
		private int estimate;

		public int getEstimate() {
			return estimate;
		}
	}
}
