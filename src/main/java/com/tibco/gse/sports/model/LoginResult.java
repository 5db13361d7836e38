package com.tibco.gse.sports.model;

/**
 * Plain holder for the fields returned by a login attempt, including the status, token and error
 * message.
 */
public class LoginResult {
	public String status;
	public String token;
	public String firstname;
	public String lastname;
	public String tibbrUserId;
	public String email;
	public String error_message;
	public String userId;
}
