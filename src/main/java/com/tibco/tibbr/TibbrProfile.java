package com.tibco.tibbr;

/**
 * Changes to the session user's profile. Fields left null are not sent and stay as they are.
 */
public class TibbrProfile {

	String profileImageFilePath;
	String firstName;
	String lastName;

	public void setProfilImageFilePath(String profileImageFilePath) {
		this.profileImageFilePath = profileImageFilePath;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
