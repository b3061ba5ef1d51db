/*
 * Reuses Federation's screen for clubs by setting its layout, list name and feed when the activity
 * is constructed.
 */
package com.zaltenor.qoc;

/**
 * The sports clubs: the intro and a grid of clubs, each opening FederationDetails, as Federation
 * shows its federations.
 */
public class Club extends Federation {
	{
		layout = R.layout.club;
		listName = "Club";
		listUrl = "http://iphone.sportscommittee.example//Requests/GetClubsList.ashx";
	}
}
