/*
 * Stand-in for the ad service's request. The ad service is not rebuilt here: the request only
 * keeps the keywords that the app gives it.
 */
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	private final List<String> keywords = new ArrayList<String>();

	public void addKeyword(String keyword) {
		// Kept only; unlike the real request, nothing sends these keywords.
		keywords.add(keyword);
	}
}
