/*
 * Plain holder for a participant's name, image URL and email.
 */
package com.tibco.gse.sports.activity;

class JoinGamePeople{
	String firstname;
	String lastname;
	String imgURL;
	String email;
}
