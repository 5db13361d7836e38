/*
 * Gson maps this JSON by field name, so each private field and nested type must match its key
 * exactly. A key missing from the answer leaves its field null.
 */
package com.tibco.gse.sports.model;

/**
 * Directions web-service answer, read with Gson:
 * {"status":"OK","routes":[{"summary","warnings":[],"legs":[{"steps":[{"html_instructions"}]}]}]}.
 */
public class TransportRoute {
	private String status;
	private routes[] routes;

	public String getStatus() {
		return status;
	}

	public routes[] getRoutes() {
		return routes;
	}

	/**
	 * Static nested classes let Gson create them without an enclosing TransportRoute.
	 */
	public static class routes {
		private String summary;
		private String[] warnings;
		private legs[] legs;

		public String getSummary() {
			return summary;
		}

		public String[] getWarnings() {
			return warnings;
		}

		public legs[] getLegs() {
			return legs;
		}
	}

	public static class legs {
		private steps[] steps;

		public steps[] getSteps() {
			return steps;
		}
	}

	public static class steps {
		/**
		 * Holds the step text as HTML, as the key's name says.
		 */
		private String html_instructions;

		public String getHtml_instructions() {
			return html_instructions;
		}
	}
}
