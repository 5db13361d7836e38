/*
 * Gson fills these private fields by name through reflection, so each field and the lower-case
 * nested class must keep the spelling of its JSON key; absent keys leave nulls.
 */
package com.tibco.gse.sports.model;

/**
 * Ride vendors answer, read with Gson: {"status":"OK","values":[{"name","clientId","serverToken"}]}.
 */
public class GoToKingCast {
	private String status;
	private values[] values;

	public String getStatus() {
		return status;
	}

	public values[] getValues() {
		return values;
	}

	public static class values {
		private String name;
		private String clientId;
		private String serverToken;

		public String getName() {
			return name;
		}

		public String getClientId() {
			return clientId;
		}

		public String getServerToken() {
			return serverToken;
		}
	}
}
