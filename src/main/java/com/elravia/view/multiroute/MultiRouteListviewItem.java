/*
 * An immutable pair of a step name and a move-type string, which the route list adapter reads.
 */
package com.elravia.view.multiroute;

public class MultiRouteListviewItem {

	private String curStep;
	private String moveType;

	public String getCurStep() {
		return curStep;
	}
	public String getMoveType() {
		return moveType;
	}
	
	public MultiRouteListviewItem(String curStep, String moveType) {

		this.curStep = curStep;
		this.moveType = moveType;

	}

}
