/* Stand-in for ironSource's Placement: the placement a rewarded video was shown for. */
package com.ironsource.mediationsdk.model;

public class Placement {
	private final String placementId;

	public Placement(String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}
}
