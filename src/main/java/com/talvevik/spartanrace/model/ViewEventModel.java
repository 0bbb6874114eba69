/*
 * Holds one Enums.ViewType given at construction, which the setter can replace later; there is no
 * no-argument constructor.
 */
package com.talvevik.spartanrace.model;

import com.talvevik.spartanrace.utils.Enums;

public class ViewEventModel {
	private Enums.ViewType viewType;

	public Enums.ViewType getViewType() {
		return viewType;
	}

	public void setViewType(Enums.ViewType viewType) {
		this.viewType = viewType;
	}

	public ViewEventModel(Enums.ViewType viewType){
		this.viewType=viewType;
	}
}
