/*
 * Gson sets these private fields by name, so field and nested class names must equal the JSON
 * keys. Missing keys leave null, and the getters return the fields as they are.
 */
package com.tibco.gse.sports.model;

/**
 * Products of one ride vendor, read with Gson: {"status":"OK","values":[{"id","display","priceEstimate"}]}.
 */
public class UberOrTaxi {
	private String status;
	private values[] values;

	public String getStatus() {
		return status;
	}

	public values[] getValues() {
		return values;
	}

	public static class values {
		private String id;
		private String display;
		/**
		 * Kept as text, so Gson does no number parsing on it.
		 */
		private String priceEstimate;

		public String getId() {
			return id;
		}

		public String getDisplay() {
			return display;
		}

		public String getPriceEstimate() {
			return priceEstimate;
		}
	}
}
